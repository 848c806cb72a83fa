/*
 * Exposes an X5 SDK WebSettings object through the engine's FXWebSettings interface so engine code
 * can configure a page without touching X5 types. Setters and most getters forward one-to-one to
 * the wrapped settings object. The wrapper keeps no state of its own, so a change lands at once on
 * the X5 WebView that owns those settings. X5WebView.getSettings builds a fresh wrapper around
 * that view's settings on every call.
 */
package fox.ninetales.x5;

import com.tencent.smtt.sdk.WebSettings;

import fox.ninetales.engine.FXWebSettings;

public class X5WebSettings implements FXWebSettings {

    /**
     * The X5 settings instance every call reads and writes; it is set once in the constructor and
     * no method checks it for null.
     */
    private WebSettings settings;

    public X5WebSettings(WebSettings settings) {
        this.settings = settings;
    }

    @Override
    public void setJavaScriptEnabled(boolean jsEnable) {
        settings.setJavaScriptEnabled(jsEnable);
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return settings.getJavaScriptEnabled();
    }

    @Override
    public void setDomStorageEnabled(boolean domStorageEnabled) {
        settings.setDomStorageEnabled(domStorageEnabled);
    }

    @Override
    public boolean getDomStorageEnabled() {
        return settings.getDomStorageEnabled();
    }

    @Override
    public void setDatabaseEnabled(boolean databaseEnabled) {
        settings.setDatabaseEnabled(databaseEnabled);
    }

    @Override
    public boolean getDatabaseEnabled() {
        return settings.getDatabaseEnabled();
    }

    @Override
    public void setCacheMode(int cacheMode) {
        // The mode value goes to X5 unchanged, with no range check, so callers must pass a
        // cache-mode value the X5 WebSettings accepts.
        settings.setCacheMode(cacheMode);
    }

    @Override
    public int getCacheMode() {
        return settings.getCacheMode();
    }

    @Override
    public void setAllowFileAccess(boolean allowFileAccess) {
        settings.setAllowFileAccess(allowFileAccess);
    }

    @Override
    public boolean getAllowFileAccess() {
        return settings.getAllowFileAccess();
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean allowFileAccessFromFileURLs) {
        settings.setAllowFileAccessFromFileURLs(allowFileAccessFromFileURLs);
    }

    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return false;
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allowUniversalAccessFromFileURLs) {
        settings.setAllowUniversalAccessFromFileURLs(allowUniversalAccessFromFileURLs);
    }

    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return false;
    }

    @Override
    public void setUserAgentString(String ua) {
        // The string is passed straight through, so the page sees exactly this user agent, and
        // getUserAgentString reads it back from X5.
        settings.setUserAgentString(ua);
    }

    @Override
    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    @Override
    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }

    @Override
    public void setUseWideViewPort(boolean useWideViewport) {
        settings.setUseWideViewPort(useWideViewport);
    }

    @Override
    public void setLoadWithOverviewMode(boolean loadWithOverviewMode) {
        settings.setLoadWithOverviewMode(loadWithOverviewMode);
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        settings.setMediaPlaybackRequiresUserGesture(require);
    }
}
