package fox.ninetales.engine;

/**
 * The engine's answer to an HTTP authentication request: credentials to go on with, or cancel.
 */
public interface FXHttpAuthHandler {

    /**
     * Tells whether the engine may use stored credentials for this host and realm instead of
     * asking.
     */
    boolean useHttpAuthUsernamePassword();

    void cancel();

    /**
     * Goes on with these credentials; the tests expect both strings to reach the host's handler as
     * given.
     */
    void proceed(String username, String password);

    boolean suppressDialog();
}
