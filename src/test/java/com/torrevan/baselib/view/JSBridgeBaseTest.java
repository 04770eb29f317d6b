/*
 * Tests JSBridgeBase the way a page's script reaches it. A DWebView is given a PageBridge, and the
 * injected "_dsbridge" object is called by reflection. Synchronous calls answer directly. An
 * asynchronous call answers later by evaluating a script on the page's callback name, so the main
 * looper is idled before that script is read.
 */
package com.torrevan.baselib.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torrevan.baselib.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JSBridgeBaseTest {

    /** A page bridge like the SDK's: an asynchronous method answers through returnString. */
    public static class PageBridge extends JSBridgeBase {
        PageBridge(Activity activity) {
            // "user-token" is the token that getSDKInfo reports back below.
            super(activity, "user-token", "", "42", "", "", "", "", "", "", false);
        }

        public String queryCoupon(String content) throws JSONException {
            // The method returns null at once. Its answer goes through returnString, which reaches
            // the page later as a callback script.
            returnString("queryCoupon", new JSONObject(content));
            return null;
        }

        @Override
        public void bottomButtonCall(String content) {
        }
    }

    /** What dsbridge.js does for the page: window._dsbridge.call(method, {data[, _dscbstub]}). */
    private static String pageCall(Object jsBridge, String method, Object data, String callback) throws Exception {
        // getMethod finds only public methods, but the injected object's class may not be public,
        // so access is opened before invoking.
        Method call = jsBridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // putOpt leaves _dscbstub out when callback is null, which makes the call synchronous from
        // the bridge's side. The reply's "data" is returned, or "" if absent.
        JSONObject arg = new JSONObject().put("data", data).putOpt("_dscbstub", callback);
        return new JSONObject((String) call.invoke(jsBridge, method, arg.toString())).optString("data");
    }

    private static String message(String method, Object content) throws JSONException {
        // putOpt also omits a null content, as for getSDKInfo.
        return new JSONObject().put("method", method).put("platform", "3").putOpt("content", content).toString();
    }

    @Test
    public void pageCallsSyncAndAsyncBridgeMethods() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DeviceUtils.init(activity);
        DWebView webView = new DWebView(activity);
        webView.addJavascriptObject(new PageBridge(activity), null);
        Object jsBridge = shadowOf(webView).getJavascriptInterface("_dsbridge");

        JSONObject info = new JSONObject(pageCall(jsBridge, "webCallNativeSyn", message("getSDKInfo", null), null));
        // The page sends platform "3", but the SDK reports its own platform as "1".
        assertEquals("1", info.getString("platform"));
        assertEquals("user-token", info.getJSONObject("content").getString("token"));
        assertEquals("http://127.0.0.1:18666", info.getJSONObject("content").getString("serverDomain"));
        assertEquals(activity.getPackageName(), info.getJSONObject("content").getJSONObject("common").getString("packageName"));

        // Encrypting a phone number and decrypting the result must give back the original string.
        String sealed = new JSONObject(pageCall(jsBridge, "webCallNativeSyn",
                message("encrptData", "{\"sourceData\":\"13800000000\"}"), null)).getJSONObject("content").getString("encrptData");
        JSONObject opened = new JSONObject(pageCall(jsBridge, "webCallNativeSyn",
                message("decrptData", new JSONObject().put("sourceData", sealed).toString()), null));
        assertEquals("13800000000", opened.getJSONObject("content").getString("decrptData"));

        // only the Android page platform "3" is served
        assertEquals("", pageCall(jsBridge, "webCallNativeSyn",
                new JSONObject(message("getSDKInfo", null)).put("platform", "2"), null));

        // cb7 is the callback stub. Idling the main looper lets the posted answer run so it can be
        // read as the last evaluated script.
        pageCall(jsBridge, "webCallNativeAsyn", message("queryCoupon", "{\"count\":2}"), "cb7");
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertEquals("cb7(", script.substring(0, 4));
        // The script is cb7(<JSON string literal>). Dropping the first 4 characters and the final
        // ")" leaves the literal. Wrapping it as {"a":...} lets the JSON parser unescape it, and
        // that string is parsed again into the answer object.
        JSONObject answer = new JSONObject(new JSONObject("{\"a\":" + script.substring(4, script.length() - 1) + "}").getString("a"));
        assertEquals("queryCoupon", answer.getString("method"));
        assertEquals(2, answer.getJSONObject("content").getInt("count"));
    }
}
