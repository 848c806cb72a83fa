package fox.ninetales.x5;

import android.webkit.WebView;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * The engine's part in the tests: creates the X5 view as the engine does, finds the system
 * WebView that the SDK runs on, and makes clients that record each call's arguments and give
 * the answers that a test sets.
 */
final class Engine {

    final Map<String, Object[]> calls = new HashMap<>();

    final Map<String, Object> answers = new HashMap<>();

    final X5WebView view = new X5WebView(RuntimeEnvironment.getApplication());

    /**
     * Relies on the SDK view being child 0 and, without the X5 core, wrapping the system WebView
     * that Robolectric shadows.
     */
    final WebView systemWebView = (WebView) ((com.tencent.smtt.sdk.WebView) view.getChildAt(0)).getView();

    <T> T client(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // equals compares proxies by identity; hashCode and toString come from this
                // Engine.
                return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
            }
            // Overwrites earlier calls of the same name, so args gives only the last one.
            calls.put(method.getName(), args);
            // A stored null is returned as null; boolean methods default to false because a proxy
            // cannot return null for a primitive.
            return answers.getOrDefault(method.getName(), method.getReturnType() == boolean.class ? false : null);
        }));
    }

    /** The arguments of the last call of that name, or null if there was none. */
    Object[] args(String method) {
        return calls.get(method);
    }
}
