/*
 * Receives navigation, loading, error and security callbacks from the X5 WebView as its
 * WebViewClient and relays each to an engine FXWebClient, substituting the FXWebView given at
 * construction for the X5 view argument. X5 argument types are wrapped as Android webkit or engine
 * interfaces that delegate back to the X5 objects, so decisions the engine handler makes (proceed,
 * cancel, credentials, certificates) reach X5 through those wrappers. Intercepted responses travel
 * the other way, copied from a webkit response into a new X5 one.
 */
package fox.ninetales.x5;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import fox.ninetales.engine.FXHttpAuthHandler;
import fox.ninetales.engine.FXSslError;
import fox.ninetales.engine.FXWebClient;
import fox.ninetales.engine.FXWebView;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Map;

public class X5WebViewClient extends WebViewClient {

    private FXWebView webView;

    private FXWebClient webClient;

    public X5WebViewClient(FXWebView webView, FXWebClient webClient) {
        this.webView = webView;
        this.webClient = webClient;
    }

    /**
     * The X5 view parameter shadows the field, hence this.webView; the engine's boolean is
     * returned to X5 unchanged.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return webClient.shouldOverrideUrlLoading(this.webView, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The favicon is dropped; the engine callback takes only the view and URL.
        webClient.onPageStarted(this.webView, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webClient.onPageFinished(this.webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, final WebResourceRequest request) {

        // Read-only webkit view of the X5 request, each getter delegating live to the X5 object.
        android.webkit.WebResourceRequest webResourceRequest = new android.webkit.WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }

            @Override
            public boolean isRedirect() {
                return request.isRedirect();
            }

            @Override
            public boolean hasGesture() {
                return request.hasGesture();
            }

            @Override
            public String getMethod() {
                return request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return request.getRequestHeaders();
            }
        };

        android.webkit.WebResourceResponse webResourceResponse = this.webClient.shouldInterceptRequest(this.webView, webResourceRequest);
        // A non-null engine response is copied field by field, status, reason and headers
        // included, into an X5 response; null goes back to X5 as is, leaving the request to X5's
        // own loading.
        if (webResourceResponse != null) {
            return new WebResourceResponse(
                    webResourceResponse.getMimeType(),
                    webResourceResponse.getEncoding(),
                    webResourceResponse.getStatusCode(),
                    webResourceResponse.getReasonPhrase(),
                    webResourceResponse.getResponseHeaders(),
                    webResourceResponse.getData()
            );
        } else {
            return null;
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Flattens the error to code, description text and failing URL; description and URL are
        // converted with toString, so both must be non-null.
        webClient.onReceivedError(
                this.webView,
                error.getErrorCode(),
                error.getDescription().toString(),
                request.getUrl().toString()
        );
    }

    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler handler, final SslError error) {

        // The engine handler gets this wrapper and the error adapter below; calling proceed or
        // cancel on the wrapper answers X5's pending SSL decision.
        X5SslErrorHandler sslErrorHandler = new X5SslErrorHandler(handler);
        FXSslError sslError = new FXSslError() {
            @Override
            public SslCertificate getCertificate() {
                return error.getCertificate();
            }

            @Override
            public boolean addError(int errorCode) {
                // addError forwards to X5, so errors the engine adds are recorded on the X5 error
                // object itself.
                return error.addError(errorCode);
            }

            @Override
            public boolean hasError(int errorCode) {
                return error.hasError(errorCode);
            }

            @Override
            public int getPrimaryError() {
                return error.getPrimaryError();
            }
        };
        this.webClient.onReceivedSslError(this.webView, sslErrorHandler, sslError);
    }

    @Override
    public void onReceivedClientCertRequest(WebView webView, final ClientCertRequest request) {

        // Delegating webkit ClientCertRequest: proceed, ignore and cancel act directly on X5's
        // pending request.
        android.webkit.ClientCertRequest clientCertRequest = new android.webkit.ClientCertRequest() {
            @Override
            public String[] getKeyTypes() {
                return request.getKeyTypes();
            }

            @Override
            public Principal[] getPrincipals() {
                return request.getPrincipals();
            }

            @Override
            public String getHost() {
                return request.getHost();
            }

            @Override
            public int getPort() {
                return request.getPort();
            }

            @Override
            public void proceed(PrivateKey privateKey, X509Certificate[] cert) {
                request.proceed(privateKey, cert);
            }

            @Override
            public void ignore() {
                request.ignore();
            }

            @Override
            public void cancel() {
                request.cancel();
            }
        };

        webClient.onReceivedClientCertRequest(this.webView, clientCertRequest);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, final HttpAuthHandler handler, String host, String realm) {

        // Engine auth handler over X5's handler; suppressDialog is fixed at false and never asks
        // X5.
        FXHttpAuthHandler httpAuthHandler = new FXHttpAuthHandler() {
            @Override
            public boolean useHttpAuthUsernamePassword() {
                return handler.useHttpAuthUsernamePassword();
            }

            @Override
            public void cancel() {
                handler.cancel();
            }

            @Override
            public void proceed(String username, String password) {
                handler.proceed(username, password);
            }

            @Override
            public boolean suppressDialog() {
                return false;
            }
        };

        // Host and realm pass through unchanged so the engine handler can choose credentials for
        // them.
        webClient.onReceivedHttpAuthRequest(this.webView, httpAuthHandler, host, realm);
    }
}
