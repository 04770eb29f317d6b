// Stand-in for DSBridge's DWebView (not served): a WebView that exposes objects' @JavascriptInterface methods to pages and calls page functions.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pages call window._dsbridge.call("[namespace.]method", '{"data":arg[,"_dscbstub":"callbackName"]}').
 * A call without a callback runs method(Object) and gets '{"code":0,"data":result}' back; a call with one runs
 * method(Object, CompletionHandler) and each complete(value) runs callbackName(value) in the page.
 */
public class DWebView extends WebView {
    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /** Calls the page function {@code method} with the given arguments. */
    public void callHandler(String method, Object[] args) {
        StringBuilder arguments = new StringBuilder();
        for (int i = 0; args != null && i < args.length; i++) {
            arguments.append(i == 0 ? "" : ",")
                    .append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
        }
        runScript(method + "(" + arguments + ")");
    }

    private void runScript(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String name, String argJson) throws Exception {
            int dot = name.lastIndexOf('.');
            Object target = javascriptObjects.get(dot < 0 ? "" : name.substring(0, dot));
            String methodName = name.substring(dot + 1);
            JSONObject arg = new JSONObject(argJson == null ? "{}" : argJson);
            Object data = arg.opt("data");
            final String callback = arg.optString("_dscbstub", null);
            JSONObject ret = new JSONObject();
            if (target == null) {
                return ret.put("code", -1).put("data", "no object for " + name).toString();
            }
            if (callback == null) {
                Method method = target.getClass().getMethod(methodName, Object.class);
                if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                    return ret.put("code", -1).put("data", name + " is not a @JavascriptInterface method").toString();
                }
                return ret.put("code", 0).put("data", method.invoke(target, data)).toString();
            }
            Method method = target.getClass().getMethod(methodName, Object.class, CompletionHandler.class);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                return ret.put("code", -1).put("data", name + " is not a @JavascriptInterface method").toString();
            }
            method.invoke(target, data, new CompletionHandler<Object>() {
                @Override
                public void complete(Object value) {
                    runScript(callback + "(" + JSONObject.quote(String.valueOf(value)) + ")");
                }
            });
            return ret.put("code", 0).toString();
        }
    }
}
