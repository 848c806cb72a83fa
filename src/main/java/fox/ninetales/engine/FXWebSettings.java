/*
 * Declares the web-view settings that the engine reads and writes; every setter pairs with a
 * getter except text zoom, wide viewport, overview mode and the media-gesture rule, which can only
 * be written through this interface.
 */
package fox.ninetales.engine;

/**
 * The settings of an FXWebView that the engine reads and writes, whatever browser core stands
 * behind it.
 */
public interface FXWebSettings {

    void setJavaScriptEnabled(boolean jsEnable);

    boolean getJavaScriptEnabled();

    void setDomStorageEnabled(boolean domStorageEnabled);

    boolean getDomStorageEnabled();

    void setDatabaseEnabled(boolean databaseEnabled);

    boolean getDatabaseEnabled();

    /**
     * Takes a cache-mode constant such as WebSettings.LOAD_NO_CACHE, which the settings test
     * writes and then reads back.
     */
    void setCacheMode(int cacheMode);

    int getCacheMode();

    void setAllowFileAccess(boolean allowFileAccess);

    boolean getAllowFileAccess();

    void setAllowFileAccessFromFileURLs(boolean allowFileAccessFromFileURLs);

    boolean getAllowFileAccessFromFileURLs();

    void setAllowUniversalAccessFromFileURLs(boolean allowUniversalAccessFromFileURLs);

    boolean getAllowUniversalAccessFromFileURLs();

    void setUserAgentString(String ua);

    String getUserAgentString();

    void setTextZoom(int textZoom);

    void setUseWideViewPort(boolean useWideViewport);

    void setLoadWithOverviewMode(boolean loadWithOverviewMode);

    void setMediaPlaybackRequiresUserGesture(boolean require);
}
