/*
 * Hosts an X5 SDK WebView inside an engine FXWebView container and implements the engine's view
 * API by delegating to it. The constructor starts X5 core initialisation, then creates the inner
 * view, applies fit-to-screen and zoom settings and adds it to fill the container. Client setters
 * wrap engine clients in X5WebUIClient or X5WebViewClient, passing this container so callbacks
 * reach the engine with the engine view. JavaScript bridges and script evaluation are wrapped the
 * same way, so no X5 type leaks out.
 */
package fox.ninetales.x5;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import fox.ninetales.engine.FXJsInterface;
import fox.ninetales.engine.FXWebClient;
import fox.ninetales.engine.FXWebSettings;
import fox.ninetales.engine.FXWebUIClient;
import fox.ninetales.engine.FXWebView;

import java.util.Map;

public class X5WebView extends FXWebView {

    /**
     * The inner X5 view that does the loading and rendering; it is created in the constructor, and
     * every delegating method relies on that.
     */
    private WebView webView;

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // X5 core initialisation reports through this callback; its result is only logged, and the
        // inner view is created below without waiting for it.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean flag) {
                if (flag) {
                    Log.e("fox x5", "加载内核成功");
                } else {
                    Log.e("fox x5", "加载内核失败");
                }
            }
        });

        webView = new WebView(context);

        // 打开页面时， 自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setSupportZoom(true);

        // Match-parent in both directions makes the inner view fill this container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.addView(webView, layoutParams);
    }

    @Override
    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public FXWebSettings getSettings() {
        // A new wrapper is built on each call; it holds no state, so every instance acts on the
        // inner view's X5 settings.
        WebSettings webSettings = webView.getSettings();
        return new X5WebSettings(webSettings);
    }

    @Override
    public void setWebUIClient(FXWebUIClient fxwebUIClient) {
        // Passing this, not the inner X5 view, means UI callbacks hand the engine handler the
        // FXWebView; each call replaces the previous client.
        X5WebUIClient webUIClient = new X5WebUIClient(this, fxwebUIClient);
        webView.setWebChromeClient(webUIClient);
    }

    @Override
    public void setWebClient(FXWebClient fxWebClient) {
        X5WebViewClient webViewClient = new X5WebViewClient(this, fxWebClient);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }


    @Override
    public void addJavascriptInterface(FXJsInterface fxJsInterface, String name) {

        WrapJsInterface wrapJsInterface = new WrapJsInterface(
                fxJsInterface
        );

        webView.addJavascriptInterface(wrapJsInterface, name);
    }

    private class WrapJsInterface {
        private FXJsInterface fxJsInterface;

        public WrapJsInterface(FXJsInterface fxJsInterface) {
            this.fxJsInterface = fxJsInterface;

        }

        @JavascriptInterface
        public String exec(String serviceName, String action, String rawArgs, String callbackId) {
            Object res = fxJsInterface.exec(serviceName, action, rawArgs, callbackId);
            // A null result becomes an empty string so scripts always get a string back; any other
            // result goes through toString.
            if (res == null) {
                return "";
            } else {
                return res.toString();
            }

        }

    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void evaluateJavascript(String script, final ValueCallback<String> resultCallback) {

        com.tencent.smtt.sdk.ValueCallback<String> callback = new com.tencent.smtt.sdk.ValueCallback<String>() {

            @Override
            public void onReceiveValue(String res) {
                // A null callback is allowed: the script still runs and its result is dropped.
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(res);
                }
            }
        };
        webView.evaluateJavascript(script, callback);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        // A static call, so it switches debugging for every X5 WebView in the process, not just
        // this one.
        WebView.setWebContentsDebuggingEnabled(enabled);
    }
}
