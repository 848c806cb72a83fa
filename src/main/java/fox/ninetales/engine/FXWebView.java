/*
 * Defines the abstract web view that the engine drives: a FrameLayout whose implementation puts
 * the core's view inside it and takes settings, both clients and the JavaScript bridge through
 * these calls. The clients later get this same object as their view argument.
 */
package fox.ninetales.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * The engine's web view: a layout that a concrete web view fills, driven through these calls
 * whatever browser core stands behind it.
 */
public abstract class FXWebView extends FrameLayout {

    public FXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void destroy();

    public abstract FXWebSettings getSettings();

    public abstract void setWebUIClient(FXWebUIClient webUIClient);

    public abstract void setWebClient(FXWebClient webClient);

    public abstract String getUrl();

    public abstract String getOriginalUrl();

    public abstract void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    public abstract void loadUrl(String url);

    public abstract void addJavascriptInterface(FXJsInterface jsInterface, String name);

    public abstract void removeJavascriptInterface(String name);

    /**
     * In the view test, a null callback is accepted and the script's result is then dropped.
     */
    public abstract void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    public abstract void setWebContentsDebuggingEnabled(boolean enabled);
}
