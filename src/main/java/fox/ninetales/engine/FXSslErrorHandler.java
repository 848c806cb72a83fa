package fox.ninetales.engine;

/**
 * The engine's decision on an SSL error: go on loading the page or stop.
 */
public interface FXSslErrorHandler {

    /**
     * Answers only the error that this handler came with; a later error brings a handler of its
     * own.
     */
    void proceed();

    void cancel();
}
