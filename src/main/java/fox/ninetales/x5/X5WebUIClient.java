/*
 * Receives page UI callbacks from the X5 WebView as its WebChromeClient and relays each one to an
 * engine FXWebUIClient, swapping the X5 view argument for the FXWebView given at construction. X5
 * argument types are rewrapped as Android webkit or engine types, so the engine handler never sees
 * X5 classes. Dialog answers flow back the other way: the engine handler calls confirm, cancel or
 * confirmWithResult on an FXJsResult, which forwards to the X5 result object.
 */
package fox.ninetales.x5;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import fox.ninetales.engine.FXJsResult;
import fox.ninetales.engine.FXWebUIClient;
import fox.ninetales.engine.FXWebView;

public class X5WebUIClient extends WebChromeClient {

    /**
     * The engine view passed to every handler call in place of the X5 WebView argument, so
     * handlers can call back into the engine API.
     */
    private FXWebView webView;

    private FXWebUIClient webUIClient;

    public X5WebUIClient(FXWebView webView, FXWebUIClient webUIClient) {
        this.webView = webView;
        this.webUIClient = webUIClient;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        webUIClient.onProgressChanged(webView, newProgress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();
        // Starts at DEBUG so any X5 level other than TIP, LOG, WARNING or ERROR keeps that value;
        // for example an X5 WARNING becomes a webkit WARNING.
        android.webkit.ConsoleMessage.MessageLevel msgLevel = android.webkit.ConsoleMessage.MessageLevel.DEBUG;

        if (ConsoleMessage.MessageLevel.TIP.equals(messageLevel)) {
            msgLevel = android.webkit.ConsoleMessage.MessageLevel.TIP;
        } else if (ConsoleMessage.MessageLevel.LOG.equals(messageLevel)) {
            msgLevel = android.webkit.ConsoleMessage.MessageLevel.LOG;
        } else if (ConsoleMessage.MessageLevel.WARNING.equals(messageLevel)) {
            msgLevel = android.webkit.ConsoleMessage.MessageLevel.WARNING;
        } else if (ConsoleMessage.MessageLevel.ERROR.equals(messageLevel)) {
            msgLevel = android.webkit.ConsoleMessage.MessageLevel.ERROR;
        }

        android.webkit.ConsoleMessage msg = new android.webkit.ConsoleMessage(
                consoleMessage.message(),
                consoleMessage.sourceId(),
                consoleMessage.lineNumber(),
                msgLevel
        );

        // The engine handler's boolean is returned to X5 as is, deciding whether the message
        // counts as handled.
        return webUIClient.onConsoleMessage(msg);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // An alert takes no input text, so confirmWithResult is left empty; the engine handler
        // answers the dialog with confirm or cancel.
        FXJsResult jsResult = new FXJsResult() {
            @Override
            public void confirmWithResult(String res) {

            }

            public void cancel() {
                result.cancel();
            }

            public void confirm() {
                result.confirm();
            }
        };
        return webUIClient.onJsAlert(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        FXJsResult jsResult = new FXJsResult() {
            @Override
            public void confirmWithResult(String res) {

            }

            public void cancel() {
                result.cancel();
            }

            public void confirm() {
                result.confirm();
            }
        };
        return webUIClient.onJsConfirm(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

        // Only the prompt wrapper implements confirmWithResult, passing the entered text back to
        // the page; plain confirm answers without a value.
        FXJsResult jsResult = new FXJsResult() {
            public void confirmWithResult(String res) {
                result.confirm(res);
            }

            public void cancel() {
                result.cancel();
            }

            public void confirm() {
                result.confirm();
            }
        };
        return webUIClient.onJsPrompt(webView, url, message, defaultValue, jsResult);
    }


    @Override
    public boolean onShowFileChooser(
            WebView view, ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {

        // Adapts X5's file chooser parameters to the abstract webkit FileChooserParams by
        // delegating each getter, so the engine handler can read mode and accept types and build
        // an intent.
        android.webkit.WebChromeClient.FileChooserParams params = new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() {
                return fileChooserParams.getMode();
            }

            public String[] getAcceptTypes() {
                return fileChooserParams.getAcceptTypes();
            }

            public boolean isCaptureEnabled() {
                return fileChooserParams.isCaptureEnabled();
            }

            public CharSequence getTitle() {
                return fileChooserParams.getTitle();
            }

            public String getFilenameHint() {
                return fileChooserParams.getFilenameHint();
            }

            public Intent createIntent() {
                return fileChooserParams.createIntent();
            }
        };

        // The X5 callback is passed through unwrapped; the engine handler delivers the chosen file
        // Uris through it.
        return webUIClient.onShowFileChooser(webView, filePathCallback, params);
    }


}
