package fox.ninetales.x5;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import fox.ninetales.engine.FXJsInterface;
import fox.ninetales.engine.FXWebClient;
import fox.ninetales.engine.FXWebUIClient;

/**
 * The start: plays the engine around an X5WebView and, with Robolectric as the Android host, the
 * page on the system WebView inside it, printing what each side gets. Not a test: it asserts
 * nothing. Run it with {@code mvn -q test -Dtest=X5Example [-Durl=...]}.
 */
@RunWith(RobolectricTestRunner.class)
public class X5Example {

    @Test
    public void run() throws Exception {
        // Pass -Durl to load another page; without it the example loads a page on localhost.
        String url = System.getProperty("url", "http://localhost/index.html");

        // The engine's part: create the view, hand in clients that print each callback, and load.
        X5WebView view = new X5WebView(RuntimeEnvironment.getApplication());
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebClient(printing(FXWebClient.class));
        view.setWebUIClient(printing(FXWebUIClient.class));
        FXJsInterface bridge = (service, action, rawArgs, callbackId) -> {
            System.out.println("engine: exec " + service + "." + action + "(" + rawArgs + ") #" + callbackId);
            return "{\"ok\":true}";
        };
        view.addJavascriptInterface(bridge, "fox");
        view.loadUrl(url);
        System.out.println("engine: getUrl() = " + view.getUrl());

        // The host's part, on the system WebView that the SDK runs on without the X5 core.
        WebView systemWebView = (WebView) ((com.tencent.smtt.sdk.WebView) view.getChildAt(0)).getView();
        ShadowWebView host = shadowOf(systemWebView);
        // Plays the host by calling its client directly, so the engine's printing client shows
        // what the page events turn into.
        host.getWebViewClient().onPageStarted(systemWebView, host.getLastLoadedUrl(), null);
        host.getWebViewClient().onPageFinished(systemWebView, host.getLastLoadedUrl());

        Object page = host.getJavascriptInterface("fox");
        Method exec = page.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        // Lets the reflective call through even when the bridge's class is not public.
        exec.setAccessible(true);
        // Calls exec as page script would, with a service, an action, raw JSON arguments and a
        // callback id.
        System.out.println("page: fox.exec answered " + exec.invoke(page, "Device", "getInfo", "[]", "1"));

        view.evaluateJavascript("document.title", value -> System.out.println("engine: script result " + value));
        System.out.println("page: ran " + host.getLastEvaluatedJavascript());
        // Script results come back as JSON, so a string result arrives with its quotes.
        host.getLastEvaluatedJavascriptCallback().onReceiveValue("\"Example page\"");

        view.destroy();
        // Shows whether destroying the engine's view reached the inner system WebView.
        System.out.println("engine: destroyed, inner view destroyed = " + host.wasDestroyCalled());
    }

    /** An engine client that prints each callback that it gets and answers with the defaults. */
    @SuppressWarnings("unchecked")
    private static <T> T printing(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println("engine: " + type.getSimpleName() + "." + method.getName() + Arrays.toString(args));
            // A proxy cannot return null for a primitive boolean, so boolean callbacks answer
            // false.
            return method.getReturnType() == boolean.class ? false : null;
        });
    }
}
