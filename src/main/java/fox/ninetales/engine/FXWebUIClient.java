package fox.ninetales.engine;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * The engine's receiver of a page's user-interface requests (progress, console, dialogs, file
 * chooser); the engine hands it in through FXWebView.setWebUIClient.
 */
public interface FXWebUIClient {

    void onProgressChanged(FXWebView view, int newProgress);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    /**
     * The boolean goes back to the host; the page's dialog is finished only through result.
     */
    boolean onJsAlert(FXWebView view, String url, String message, FXJsResult result);

    boolean onJsConfirm(FXWebView view, String url, String message, FXJsResult result);

    boolean onJsPrompt(FXWebView view, String url, String message, String defaultValue, FXJsResult result);

    /**
     * The chosen files go back through filePathCallback; the tests expect the same array to reach
     * the page.
     */
    boolean onShowFileChooser(FXWebView view, ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);
}
