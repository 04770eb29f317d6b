package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.LoginManager;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CentreEndpoints;
import standin.LoginEndpoints;
import standin.StandIns;

/** The game's and the player's part in the centre tests: a new process, init with the privacy agreed, a tourist login, what pages do. */
public final class GameSteps extends ExternalResource {
    /** What the game hears through one callback. */
    public static final class Recorder<T> implements IGameCallBack<T> {
        /**
         * Successes are kept as delivered. Failures are kept as "code:msg" strings, so a test can
         * compare them as text.
         */
        public final List<T> ok = new ArrayList<>();
        public final List<String> failed = new ArrayList<>();

        @Override
        public void onSuccess(T data) {
            ok.add(data);
        }

        @Override
        public void onFailure(int code, String msg) {
            failed.add(code + ":" + msg);
        }

        public boolean answered() {
            return !ok.isEmpty() || !failed.isEmpty();
        }
    }

    public final SdkApiManager sdk = SdkApiManager.getInstance();
    public final Recorder<LoginResult> login = new Recorder<>();
    public Activity game;

    /** A new process before and after each test: LoginManager keeps the latest game login callback and Global the login state for the process's life. */
    private static void newProcess() throws Exception {
        // mGameCallBack is private, so it is cleared by reflection. The static Global flags are
        // set back to their starting values.
        Field callBack = LoginManager.class.getDeclaredField("mGameCallBack");
        callBack.setAccessible(true);
        callBack.set(LoginManager.getInstance(), null);
        Global.resetMsg();
        Global.isShowPrivacyAgain = false;
        Global.activeStatus = -1;
        Global.buoySwitch = false;
        ConstantUtils.isDebugPanel = false;
    }

    @Override
    protected void before() throws Exception {
        StandIns.startAll();
        LoginEndpoints.reset();
        LoginEndpoints.ui().addProperty("clickAgreement", true);
        newProcess();
        game = Robolectric.setupActivity(Activity.class);
        // Saved accounts would otherwise let a later test start with a login history.
        for (DBHelper.SdkAccount account : AccountHelper.getDbAccountsList(game)) {
            AccountHelper.deleteAccountMsg(game, String.valueOf(account.userId));
        }
    }

    @Override
    protected void after() {
        try {
            newProcess();
        } catch (Exception e) {
            // after() cannot throw checked exceptions, so a reflection failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static void pump(BooleanSupplier done) {
        // Sets a 15-second deadline. Each pass runs what the main looper has queued and yields, so
        // background threads such as HTTP calls can post their results.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Checked once more after the loop, so running out of time fails with "timed out" rather
        // than returning.
        assertTrue("timed out", done.getAsBoolean());
    }

    public static <D extends Dialog> D shown(Class<D> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches newest first and skips dismissed dialogs. It returns null when no matching
        // dialog is showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    public static View view(Dialog dialog, String id) {
        return dialog.findViewById(GetResUtils.getId(dialog.getContext(), id));
    }

    public static View view(Activity activity, String id) {
        return activity.findViewById(GetResUtils.getId(activity, id));
    }

    /** The next screen the SDK started, created as Android would. */
    public static <A extends Activity> A started(Class<A> type) {
        // The intent comes from the application's record of started activities. The screen is then
        // built with that intent through the full setup lifecycle, and the looper is idled so
        // posted work runs.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public void init() {
        Recorder<String> init = new Recorder<>();
        sdk.initSdk(game, false, init);
        // Init either succeeds at once or stops at the privacy dialog. Only in the second case is
        // agree clicked, and the wait resumes.
        pump(() -> !init.ok.isEmpty() || shown(PrivacyDialog.class) != null);
        if (init.ok.isEmpty()) {
            shown(PrivacyDialog.class).findViewById(GetResUtils.getId(game, "edf_privacy_agree_btn")).performClick();
            pump(() -> !init.ok.isEmpty());
        }
    }

    /** Logs in as a new visitor through the login screen, agreeing to the agreement it is asked for. */
    public LoginResult touristLogin() {
        // The login screen lists its methods under edf_login_tail_type. The one whose text matches
        // the tourist label is clicked.
        sdk.doLogin(game, login);
        Activity screen = started(com.torrevan.logic.login.ui.activity.LoginContainerActivity.class);
        ViewGroup methods = (ViewGroup) view(screen, "edf_login_tail_type");
        for (int i = 0; i < methods.getChildCount(); i++) {
            if ("游客".equals(((TextView) methods.getChildAt(i)).getText().toString())) {
                methods.getChildAt(i).performClick();
            }
        }
        pump(() -> !login.ok.isEmpty() || shown(PrivacyDialog.class) != null);
        if (login.ok.isEmpty()) {
            shown(PrivacyDialog.class).findViewById(GetResUtils.getId(game, "edf_privacy_agree_btn")).performClick();
            pump(() -> !login.ok.isEmpty());
        }
        // The result is removed, so a later login in the same test waits for a fresh answer.
        return login.ok.remove(0);
    }

    /** What a page's script does: window._dsbridge.call("webCallNativeSyn", {data: {method, platform:"3", content}}); the answer's JSON or null. */
    public static JSONObject page(WebView webView, String method, Object content) throws Exception {
        // Unlike JSBridgeBaseTest, the content is sent as its toString text. An empty or "null"
        // answer becomes null for callers.
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        JSONObject message = new JSONObject().put("method", method).put("platform", "3").putOpt("content", content == null ? null : content.toString());
        String answer = new JSONObject((String) call.invoke(bridge, "webCallNativeSyn", new JSONObject().put("data", message.toString()).toString())).optString("data");
        return answer.isEmpty() || "null".equals(answer) ? null : new JSONObject(answer);
    }

    /** What a page's fetch does: a plain JSON POST to the stand-in server; the {code,msg,data} answer. */
    public static JsonObject fetch(String path, Object body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(CentreEndpoints.HOST + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
