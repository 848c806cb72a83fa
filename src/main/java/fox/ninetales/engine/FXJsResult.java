package fox.ninetales.engine;

/**
 * The answer to a page's JavaScript dialog: confirm, cancel, or confirm with a text.
 */
public interface FXJsResult {

    /**
     * Only a prompt takes the text; on an alert this leaves the dialog unanswered.
     */
    void confirmWithResult(String result);

    void cancel();

    void confirm();
}
