/*
 * Checks, on the system WebView under the X5WebView, how the engine's view is set up and torn down
 * and how loads, settings, the JavaScript bridge and script evaluation reach it. Each test builds
 * its own Engine and reads the host side through Robolectric's ShadowWebView, which records the
 * last load, headers, interface and script.
 */
package fox.ninetales.x5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import fox.ninetales.engine.FXJsInterface;
import fox.ninetales.engine.FXWebSettings;

/**
 * Jobs 1, 2, 3, 13 and 14: the view as the engine creates it, page loads, settings, the
 * JavaScript bridge and scripts, seen on the system WebView that the SDK runs on.
 */
@RunWith(RobolectricTestRunner.class)
public class X5WebViewTest {

    // The SDK starts X5 only once per class loader: a sandbox of its own keeps earlier tests from
    // having started it already.
    @Config(instrumentedPackages = "fox.ninetales.engine")
    @Test
    public void createStartsX5AndFillsTheFrameWithAZoomableWideView() {
        // Building the Engine creates the X5WebView, which is what starts X5 here; the assertion
        // right after depends on that.
        Engine engine = new Engine();

        assertTrue(QbSdk.getIsInitX5Environment());
        // The core's view is the first child of the frame and must fill it in both directions.
        ViewGroup.LayoutParams params = engine.view.getChildAt(0).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        WebSettings settings = engine.systemWebView.getSettings();
        assertTrue(settings.getUseWideViewPort());
        assertTrue(settings.getLoadWithOverviewMode());
        assertTrue(settings.supportZoom());

        // destroy on the engine's view must pass through to the system WebView, which the shadow
        // records.
        engine.view.destroy();
        assertTrue(shadowOf(engine.systemWebView).wasDestroyCalled());
    }

    @Test
    public void loadUrlReachesTheWebViewWithItsHeadersAndIsReported() {
        Engine engine = new Engine();
        ShadowWebView host = shadowOf(engine.systemWebView);

        // The header map is compared by value, so one lost or renamed header fails the check.
        engine.view.loadUrl("http://localhost/a.html", Collections.singletonMap("X-Fox", "1"));
        assertEquals("http://localhost/a.html", host.getLastLoadedUrl());
        assertEquals(Collections.singletonMap("X-Fox", "1"), host.getLastAdditionalHttpHeaders());

        engine.view.loadUrl("http://localhost/b.html");
        assertEquals("http://localhost/b.html", host.getLastLoadedUrl());
        // After a load, getUrl and getOriginalUrl both report the URL last loaded.
        assertEquals("http://localhost/b.html", engine.view.getUrl());
        assertEquals("http://localhost/b.html", engine.view.getOriginalUrl());
    }

    @Test
    public void settingsReadAndWriteTheLiveView() {
        Engine engine = new Engine();
        FXWebSettings fx = engine.view.getSettings();
        WebSettings live = engine.systemWebView.getSettings();

        // Each setter writes to the live system settings, so the checks below read both the live
        // object and the FXWebSettings getters.
        fx.setJavaScriptEnabled(true);
        fx.setDomStorageEnabled(true);
        fx.setDatabaseEnabled(true);
        fx.setCacheMode(WebSettings.LOAD_NO_CACHE);
        fx.setAllowFileAccess(false);
        fx.setUserAgentString("fox/1");
        fx.setTextZoom(150);
        fx.setUseWideViewPort(false);
        fx.setLoadWithOverviewMode(false);
        fx.setMediaPlaybackRequiresUserGesture(false);
        fx.setAllowFileAccessFromFileURLs(true);
        fx.setAllowUniversalAccessFromFileURLs(true);

        assertTrue(live.getJavaScriptEnabled() && fx.getJavaScriptEnabled());
        assertTrue(live.getDomStorageEnabled() && fx.getDomStorageEnabled());
        assertTrue(live.getDatabaseEnabled() && fx.getDatabaseEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, live.getCacheMode());
        assertEquals(WebSettings.LOAD_NO_CACHE, fx.getCacheMode());
        assertFalse(live.getAllowFileAccess() || fx.getAllowFileAccess());
        assertEquals("fox/1", live.getUserAgentString());
        assertEquals("fox/1", fx.getUserAgentString());
        assertEquals(150, live.getTextZoom());
        // Wide viewport and overview mode are on after creation, as the first test shows, so
        // reading false here proves these setters reach the live view.
        assertFalse(live.getUseWideViewPort() || live.getLoadWithOverviewMode());
        assertFalse(live.getMediaPlaybackRequiresUserGesture());
        assertFalse(fx.getAllowFileAccessFromFileURLs() || fx.getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void bridgeExposesExecUnderItsNameAndAnswersAsAString() throws Exception {
        Engine engine = new Engine();
        List<String> calls = new ArrayList<>();
        // Returns null for the raw argument "null" and the number 42 otherwise, so both a null and
        // a non-string answer are exercised.
        FXJsInterface fx = (service, action, rawArgs, callbackId) -> {
            calls.add(service + " " + action + " " + rawArgs + " " + callbackId);
            return "null".equals(rawArgs) ? null : 42;
        };

        engine.view.addJavascriptInterface(fx, "fox");
        // The page sees the object registered under fox; its exec is found by reflection and must
        // carry @JavascriptInterface, without which the page could not call it.
        Object page = shadowOf(engine.systemWebView).getJavascriptInterface("fox");
        Method exec = page.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        assertNotNull(exec.getAnnotation(JavascriptInterface.class));
        // The answer reaches the page as a string: 42 becomes "42", and a null answer becomes the
        // empty string.
        assertEquals("42", exec.invoke(page, "Device", "info", "[1]", "7"));
        assertEquals("", exec.invoke(page, "Device", "info", "null", "8"));
        assertEquals("Device info [1] 7", calls.get(0));

        engine.view.removeJavascriptInterface("fox");
        assertNull(shadowOf(engine.systemWebView).getJavascriptInterface("fox"));
    }

    @Test
    public void scriptsRunAndTheirResultReachesTheCallbackUnlessItIsNull() {
        Engine engine = new Engine();
        ShadowWebView host = shadowOf(engine.systemWebView);
        List<String> results = new ArrayList<>();

        // results::add gets whatever value the host passes to the recorded callback, here the
        // string 2.
        engine.view.evaluateJavascript("1 + 1", results::add);
        assertEquals("1 + 1", host.getLastEvaluatedJavascript());
        host.getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEquals(Collections.singletonList("2"), results);

        // With a null callback the host still runs the script, and its result, 4, must not reach
        // the earlier callback, so results keeps only 2.
        engine.view.evaluateJavascript("2 + 2", null);
        assertEquals("2 + 2", host.getLastEvaluatedJavascript());
        host.getLastEvaluatedJavascriptCallback().onReceiveValue("4");
        assertEquals(Collections.singletonList("2"), results);
    }
}
