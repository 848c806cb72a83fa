/*
 * Checks that the SDK's web-view client on the system WebView forwards each page-loading callback
 * to a recording FXWebClient with the FXWebView in place of the host's view, and that the engine's
 * answers travel back. Returns such as the override flag and an intercepted response come back to
 * the host directly; handlers and requests reach the engine wrapped, and calls on the wrappers
 * reach the host objects, which log into the answers list. setUp installs the client before
 * reading the host client from the shadow.
 */
package fox.ninetales.x5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fox.ninetales.engine.FXHttpAuthHandler;
import fox.ninetales.engine.FXSslError;
import fox.ninetales.engine.FXSslErrorHandler;
import fox.ninetales.engine.FXWebClient;

/**
 * Jobs 4 to 9: the host's page-loading callbacks, through the SDK's client, reach the engine's
 * FXWebClient with the FXWebView, and the engine's answers go back to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class X5WebViewClientTest {

    private Engine engine;

    private WebViewClient host;

    /** What the host's handlers and requests were told, in order. */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        engine = new Engine();
        engine.view.setWebClient(engine.client(FXWebClient.class));
        host = shadowOf(engine.systemWebView).getWebViewClient();
    }

    @Test
    public void pageEventsReachTheEngineWithTheFXWebView() {
        // Setting the recorder's answer to true shows that the override decision comes from the
        // engine rather than the default false.
        engine.answers.put("shouldOverrideUrlLoading", true);
        assertTrue(host.shouldOverrideUrlLoading(engine.systemWebView, "http://localhost/next"));
        assertArrayEquals(new Object[]{engine.view, "http://localhost/next"}, engine.args("shouldOverrideUrlLoading"));

        // The host's favicon argument, null here, is not part of the engine's callback, which
        // takes only the view and the URL.
        host.onPageStarted(engine.systemWebView, "http://localhost/a", null);
        assertArrayEquals(new Object[]{engine.view, "http://localhost/a"}, engine.args("onPageStarted"));
        host.onPageFinished(engine.systemWebView, "http://localhost/a");
        assertArrayEquals(new Object[]{engine.view, "http://localhost/a"}, engine.args("onPageFinished"));
    }

    @Test
    public void interceptedRequestsAnswerWithTheEnginesResponseOrLoadThemselves() throws Exception {
        ByteArrayInputStream data = new ByteArrayInputStream(new byte[]{1});
        Map<String, String> headers = Collections.singletonMap("Cache-Control", "no-store");
        // Every field of the response has a distinct value (status 203, reason Cached, one header,
        // a one-byte stream), so the asserts below catch any field lost on the way back to the
        // host.
        engine.answers.put("shouldInterceptRequest", new WebResourceResponse("text/html", "utf-8", 203, "Cached", headers, data));

        WebResourceResponse response = host.shouldInterceptRequest(engine.systemWebView, request("http://localhost/app.js"));
        // The request the engine sees at index 1 must match the one built by request(): its URL,
        // POST method, headers and main-frame flag.
        WebResourceRequest seen = (WebResourceRequest) engine.args("shouldInterceptRequest")[1];
        assertSame(engine.view, engine.args("shouldInterceptRequest")[0]);
        assertEquals(Uri.parse("http://localhost/app.js"), seen.getUrl());
        assertEquals("POST", seen.getMethod());
        assertEquals(Collections.singletonMap("Accept", "*/*"), seen.getRequestHeaders());
        assertTrue(seen.isForMainFrame());
        assertEquals("text/html", response.getMimeType());
        assertEquals("utf-8", response.getEncoding());
        assertEquals(203, response.getStatusCode());
        assertEquals("Cached", response.getReasonPhrase());
        assertEquals(headers, response.getResponseHeaders());
        // Reading one byte returns 1, showing the same stream, not only the metadata, reached the
        // host.
        assertEquals(1, response.getData().read());

        // A null answer must come back as null, which leaves the request for the view to load
        // itself.
        engine.answers.put("shouldInterceptRequest", null);
        assertNull(host.shouldInterceptRequest(engine.systemWebView, request("http://localhost/b.js")));
    }

    @Test
    public void loadErrorsReachTheEngine() {
        // The host's request and WebResourceError reach the engine as four values: the view, the
        // error code, the description as a String and the request's URL.
        host.onReceivedError(engine.systemWebView, request("http://localhost/gone"), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "no such host";
            }
        });

        assertArrayEquals(new Object[]{engine.view, WebViewClient.ERROR_HOST_LOOKUP, "no such host", "http://localhost/gone"},
                engine.args("onReceivedError"));
    }

    @Test
    public void sslErrorsShowTheErrorAndTheEnginesDecisionReachesTheView() {
        // The certificate is kept so that getCertificate on the engine's FXSslError can be checked
        // to return this same object.
        SslCertificate certificate = new SslCertificate("CN=localhost", "CN=fox CA", "20260101000000Z", "20270101000000Z");
        SslError error = new SslError(SslError.SSL_EXPIRED, certificate, "https://localhost/");
        host.onReceivedSslError(engine.systemWebView, sslHandler(), error);

        FXSslErrorHandler handler = (FXSslErrorHandler) engine.args("onReceivedSslError")[1];
        FXSslError seen = (FXSslError) engine.args("onReceivedSslError")[2];
        assertEquals(SslError.SSL_EXPIRED, seen.getPrimaryError());
        // hasError is true for the primary code and false for a code the error never had.
        assertTrue(seen.hasError(SslError.SSL_EXPIRED));
        assertFalse(seen.hasError(SslError.SSL_UNTRUSTED));
        assertSame(certificate, seen.getCertificate());
        // Proceed on the first wrapper and cancel on a second one, made for a fresh host handler,
        // must log proceed then cancel in that order.
        handler.proceed();
        host.onReceivedSslError(engine.systemWebView, sslHandler(), error);
        ((FXSslErrorHandler) engine.args("onReceivedSslError")[1]).cancel();

        assertEquals(List.of("proceed", "cancel"), answers);
    }

    @Test
    public void clientCertificateRequestsReachTheEngineAndItsAnswersReachTheRequest() {
        // Each answer method logs its name, so the list shows which host call the engine's answer
        // reached.
        host.onReceivedClientCertRequest(engine.systemWebView, new ClientCertRequest() {
            @Override
            public String[] getKeyTypes() {
                return new String[]{"RSA", "EC"};
            }

            @Override
            public Principal[] getPrincipals() {
                return null;
            }

            @Override
            public String getHost() {
                return "localhost";
            }

            @Override
            public int getPort() {
                return 8443;
            }

            @Override
            public void proceed(PrivateKey privateKey, X509Certificate[] chain) {
                answers.add("proceed");
            }

            @Override
            public void ignore() {
                answers.add("ignore");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        });

        // The engine gets the request at index 1, after the view; its host, port and key types
        // must match the host's request.
        ClientCertRequest seen = (ClientCertRequest) engine.args("onReceivedClientCertRequest")[1];
        assertEquals("localhost", seen.getHost());
        assertEquals(8443, seen.getPort());
        assertArrayEquals(new String[]{"RSA", "EC"}, seen.getKeyTypes());
        // All three answers are driven in turn, and the log must show proceed, ignore, cancel, so
        // none is dropped or swapped.
        seen.proceed(null, null);
        seen.ignore();
        seen.cancel();
        assertEquals(List.of("proceed", "ignore", "cancel"), answers);
    }

    @Test
    public void httpAuthShowsHostAndRealmAndTheEnginesAnswerReachesTheHandler() {
        // Logs the credentials as given, so the answers list shows that username and password
        // arrive unchanged.
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.add("proceed " + username + ":" + password);
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        host.onReceivedHttpAuthRequest(engine.systemWebView, handler, "localhost", "fox realm");

        Object[] args = engine.args("onReceivedHttpAuthRequest");
        // Host and realm sit at indices 2 and 3, after the view and the handler wrapper.
        assertArrayEquals(new Object[]{"localhost", "fox realm"}, new Object[]{args[2], args[3]});
        FXHttpAuthHandler seen = (FXHttpAuthHandler) args[1];
        // The host handler does not override suppressDialog, and the wrapper must report false.
        assertFalse(seen.suppressDialog());
        seen.proceed("fox", "secret");
        seen.cancel();
        assertEquals(List.of("proceed fox:secret", "cancel"), answers);
    }

    /**
     * Builds a host SSL handler that logs each decision into answers; a new one per call keeps the
     * two decisions apart.
     */
    private SslErrorHandler sslHandler() {
        return new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
    }

    /**
     * Builds a host request with fixed values: main frame, no redirect or gesture, POST and a
     * single Accept header, so each field that reaches the engine can be checked.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "POST";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.singletonMap("Accept", "*/*");
            }
        };
    }
}
