package fox.ninetales.engine;

/**
 * The engine's JavaScript bridge: page scripts call exec with a service, an action, raw
 * arguments and a callback id; the engine hands it in through FXWebView.addJavascriptInterface.
 */
public interface FXJsInterface {

    /**
     * On the X5 view the page gets the answer as text: 42 comes back as "42", and null as an empty
     * string.
     */
    Object exec(String serviceName, String action, String rawArgs, String callbackId);
}
