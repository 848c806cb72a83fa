/*
 * Declares the page-loading callbacks that an FXWebView passes to the engine, each with that
 * FXWebView as its view; the boolean and response returns are the engine's answers, and the
 * handler arguments let it decide SSL and HTTP-auth cases.
 */
package fox.ninetales.engine;

import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * The engine's receiver of page-loading events of an FXWebView; the engine hands it in through
 * FXWebView.setWebClient.
 */
public interface FXWebClient {

    boolean shouldOverrideUrlLoading(FXWebView view, String url);

    void onPageStarted(FXWebView view, String url);

    void onPageFinished(FXWebView view, String url);

    /**
     * A null return, as the client tests show, lets the view load the request itself.
     */
    WebResourceResponse shouldInterceptRequest(FXWebView view, WebResourceRequest request);

    void onReceivedError(FXWebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(FXWebView view, FXSslErrorHandler handler, FXSslError error);

    void onReceivedClientCertRequest(FXWebView view, ClientCertRequest request);

    void onReceivedHttpAuthRequest(FXWebView view, FXHttpAuthHandler handler, String host, String realm);
}
