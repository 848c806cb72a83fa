/*
 * Checks that the SDK's chrome client on the system WebView passes progress, console messages,
 * JavaScript dialogs and file-chooser requests on to a recording FXWebUIClient. Each test calls
 * the host client directly, reads the recorded arguments from Engine, then drives the engine's
 * answer objects to see their effect reach the page's JsResult or callback.
 */
package fox.ninetales.x5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ConsoleMessage.MessageLevel;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.FileChooserParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fox.ninetales.engine.FXJsResult;
import fox.ninetales.engine.FXWebUIClient;

/**
 * Jobs 10 to 12: the host's progress, console, dialog and file-chooser callbacks, through the
 * SDK's client, reach the engine's FXWebUIClient, and the engine's answers go back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class X5WebUIClientTest {

    private Engine engine;

    private WebChromeClient host;

    /** The dialog results that the page got back, in order. */
    private final List<JsResult> completed = new ArrayList<>();

    @Before
    public void setUp() {
        engine = new Engine();
        // The UI client is set before the chrome client is read from the shadow, so host is the
        // one that forwards to this recorder.
        engine.view.setWebUIClient(engine.client(FXWebUIClient.class));
        host = shadowOf(engine.systemWebView).getWebChromeClient();
    }

    @Test
    public void progressReachesTheEngineWithTheFXWebView() {
        host.onProgressChanged(engine.systemWebView, 42);

        // The engine receives the FXWebView, not the system WebView the host was given, together
        // with the unchanged progress of 42.
        assertArrayEquals(new Object[]{engine.view, 42}, engine.args("onProgressChanged"));
    }

    @Test
    public void consoleMessagesKeepTheirFieldsAndLevelAndTheEnginesAnswerGoesBack() {
        // With the recorder answering true, the assertion below shows that the engine's return
        // value is what the host client returns.
        engine.answers.put("onConsoleMessage", true);
        // Runs once per level, and each pass overwrites the recorded arguments, so a remapped
        // level fails on that pass.
        for (MessageLevel level : MessageLevel.values()) {
            assertTrue(host.onConsoleMessage(new ConsoleMessage("hello", "http://localhost/app.js", 12, level)));

            ConsoleMessage seen = (ConsoleMessage) engine.args("onConsoleMessage")[0];
            assertEquals("hello", seen.message());
            assertEquals("http://localhost/app.js", seen.sourceId());
            assertEquals(12, seen.lineNumber());
            assertEquals(level, seen.messageLevel());
        }
    }

    @Test
    public void dialogsReachTheEngineAndOnlyAPromptTakesAText() {
        // JsResult's receiver adds the result to completed when it is confirmed or cancelled, so
        // the list shows what reached the page.
        JsResult alert = new JsResult(completed::add);
        host.onJsAlert(engine.systemWebView, "http://localhost/", "hi", alert);
        // Only the first three arguments are compared, because the fourth is the engine's
        // FXJsResult wrapper.
        assertArrayEquals(new Object[]{engine.view, "http://localhost/", "hi"}, first(3, engine.args("onJsAlert")));
        // An alert ignores a text answer: completed stays empty, and only the later plain confirm
        // finishes the dialog with a true result.
        answer("onJsAlert", 3).confirmWithResult("ignored");
        assertTrue(completed.isEmpty());
        answer("onJsAlert", 3).confirm();
        assertTrue(completed.contains(alert) && alert.getResult());

        JsResult confirm = new JsResult(completed::add);
        host.onJsConfirm(engine.systemWebView, "http://localhost/", "sure?", confirm);
        assertEquals("sure?", engine.args("onJsConfirm")[2]);
        answer("onJsConfirm", 3).cancel();
        assertTrue(shadowOf(confirm).wasCancelled());

        JsPromptResult prompt = new JsPromptResult(completed::add);
        host.onJsPrompt(engine.systemWebView, "http://localhost/", "name?", "fox", prompt);
        assertArrayEquals(new Object[]{engine.view, "http://localhost/", "name?", "fox"}, first(4, engine.args("onJsPrompt")));
        answer("onJsPrompt", 4).confirmWithResult("ninetails");
        assertEquals("ninetails", prompt.getStringResult());
    }

    @Test
    public void fileChooserShowsTheParamsAndTheChosenFilesReachThePage() {
        List<Uri[]> chosen = new ArrayList<>();
        // The page's callback adds each answer to chosen, so the list shows what reached the page.
        host.onShowFileChooser(engine.systemWebView, chosen::add, new FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN_MULTIPLE;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return true;
            }

            @Override
            public CharSequence getTitle() {
                return "Pick";
            }

            @Override
            public String getFilenameHint() {
                return "fox.png";
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        });

        // The params that the engine sees must report the same mode, accept types, capture flag,
        // title and filename hint as the host's.
        FileChooserParams seen = (FileChooserParams) engine.args("onShowFileChooser")[2];
        assertEquals(FileChooserParams.MODE_OPEN_MULTIPLE, seen.getMode());
        assertArrayEquals(new String[]{"image/*"}, seen.getAcceptTypes());
        assertTrue(seen.isCaptureEnabled());
        assertEquals("Pick", seen.getTitle().toString());
        assertEquals("fox.png", seen.getFilenameHint());
        Uri[] files = {Uri.parse("file:///sdcard/fox.png")};
        @SuppressWarnings("unchecked")
        ValueCallback<Uri[]> callback = (ValueCallback<Uri[]>) engine.args("onShowFileChooser")[1];
        // Answering through the recorded callback must hand the very same array object to the
        // page, which assertSame checks.
        callback.onReceiveValue(files);
        assertSame(files, chosen.get(0));
    }

    /**
     * Returns the FXJsResult at that index: 3 for alert and confirm, 4 for a prompt, whose default
     * value comes first.
     */
    private FXJsResult answer(String method, int index) {
        return (FXJsResult) engine.args(method)[index];
    }

    private static Object[] first(int count, Object[] args) {
        return Arrays.copyOf(args, count);
    }
}
