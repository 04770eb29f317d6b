package com.torrevan.baselib.https.base;

import static com.torrevan.logic.GameSteps.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.dialog.LoadingDialog;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.http.RequestHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import standin.AccountServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpManagerTest {
    private static final String PATH = "/login/test/echo";
    private Activity activity;
    private String url;

    /** Records the one answer a callback gets. */
    private static class Answer<T> extends GsonCallback<T> {
        /**
         * done is set by either callback and ends the wait. finished is set only by onFinish, so a
         * test can tell success from failure while result holds whatever was delivered.
         */
        boolean done;
        boolean finished;
        T result;

        @Override
        public void onFinish(T result) {
            done = finished = true;
            this.result = result;
        }

        @Override
        public void onFailure(T result) {
            done = true;
            this.result = result;
        }
    }

    @Before
    public void setUp() {
        StandIns.startAll();
        // Echo route. A body with a "code" field is refused with that code, the message "refused"
        // and the body as data. Any other body returns its name and the Authorization header the
        // server received.
        AccountServer.route(PATH, call -> {
            if (call.json().has("code")) {
                throw new AccountServer.Reply(call.json().get("code").getAsInt(), "refused", call.json());
            }
            Map<String, String> data = new HashMap<>();
            data.put("name", call.json().get("name").getAsString());
            data.put("auth", call.header("Authorization"));
            return data;
        });
        // Answers raw JSON whose openid is the query's code, so ?code=c7 yields {"openid":"c7"}.
        AccountServer.route("/sns/oauth2/access_token", call -> new AccountServer.Raw("{\"openid\":\"" + call.query.get("code") + "\"}"));
        activity = Robolectric.setupActivity(Activity.class);
        url = AssetsUtils.getHost(activity, "https://sdkapi.vendor.example") + PATH + "?v=1.35.9";
    }

    @After
    public void tearDown() {
        AccountServer.clearFaults();
    }

    private <T> Answer<T> send(Request.RequestType type, String body, Answer<T> answer) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "token-1");
        // The same Answer is passed both as the request's callback and as the handler argument.
        // send then blocks until one of its methods has run.
        HttpManager.request(activity, new Request.Builder().setUrl(url).setContext(activity).setParams(body)
                .setHeaders(headers).setRequestType(type).setCallback(answer).builder(), answer);
        return await(answer);
    }

    private static <T> Answer<T> await(Answer<T> answer) {
        // Uses GameSteps.pump, which idles the main looper until a callback has fired or 15
        // seconds pass.
        pump(() -> answer.done);
        return answer;
    }

    @Test
    public void requestHttpPostRoundTripParsesResultBeanAndClosesTheLoadingDialog() {
        // RequestHttp sends this token. The echo route returns it as "auth", which proves the
        // header was attached.
        Global.USER_TOKEN = "token-1";
        Answer<ResultBean<Map<String, String>>> answer = new Answer<ResultBean<Map<String, String>>>() {};
        RequestHttp.getInstance().doHttpActionWithPost(activity, PATH + "?", "{\"name\":\"mi\"}", answer);
        await(answer);
        assertTrue(answer.finished);
        assertEquals(200, answer.result.getCode());
        assertEquals("mi", answer.result.getData().get("name"));
        assertEquals("token-1", answer.result.getData().get("auth"));
        // The most recent dialog is the LoadingDialog shown during the request, and it must be
        // dismissed once the answer arrives.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherCodesReachOnFailureWithTheParsedBodyAndTokenInvalidIsReported() {
        boolean[] invalid = new boolean[1];
        CaptchaLimitingManager.getInstance().setTokenInvalidCallBack(() -> invalid[0] = true);
        Answer<ResultBean<Map<String, String>>> plain =
                send(Request.RequestType.UPOST, "{\"code\":3002}", new Answer<ResultBean<Map<String, String>>>() {});
        assertFalse(plain.finished);
        assertEquals(3002, plain.result.getCode());
        assertEquals("refused", plain.result.getMsg());
        // data is typed Map<String,String>, so the echoed numeric code 3002 comes back as the
        // string "3002".
        assertEquals("3002", plain.result.getData().get("code"));
        // A refusal with 3002 does not count as an invalid token. Only the 1101 refusal below sets
        // the flag.
        assertFalse(invalid[0]);
        send(Request.RequestType.POST, "{\"code\":1101}", new Answer<ResultBean<Object>>() {});
        assertTrue(invalid[0]);
    }

    @Test
    public void getWithoutCodeFinishesAndStringCallbacksGetTheBody() {
        url = AssetsUtils.getHost(activity, "https://api.weixin.example") + "/sns/oauth2/access_token?code=c7";
        // A GET whose reply has no code field still reaches onFinish. The Map callback gets the
        // parsed JSON, while the String callback below gets the body text unchanged.
        Answer<Map<String, String>> bean = send(Request.RequestType.GET, null, new Answer<Map<String, String>>() {});
        assertTrue(bean.finished);
        assertEquals("c7", bean.result.get("openid"));
        Answer<String> text = send(Request.RequestType.GET, null, new Answer<String>() {});
        assertEquals("{\"openid\":\"c7\"}", text.result);
    }

    @Test
    public void transportErrorsReachOnFailureAsTheCallersExpect() {
        AccountServer.fail(PATH, 500);
        // A 500 status is delivered to onFailure as code 9001.
        assertEquals(9001, send(Request.RequestType.POST, "{}", new Answer<ResultBean<Object>>() {}).result.getCode());
        AccountServer.fail(PATH, 429);
        ResultBean<Object> limited = send(Request.RequestType.POST, "{}", new Answer<ResultBean<Object>>() {}).result;
        // A 429 keeps its status as the code, and the message "too many requests" comes with it.
        assertEquals(429, limited.getCode());
        assertEquals("too many requests", limited.getMsg());
        AccountServer.clearFaults();
        AccountServer.drop(PATH);
        Answer<ResultBean<Object>> dropped = send(Request.RequestType.POST, "{}", new Answer<ResultBean<Object>>() {});
        // A dropped connection still ends the wait through onFailure, but with a null result.
        assertFalse(dropped.finished);
        assertNull(dropped.result);
        AccountServer.clearFaults();
        AccountServer.delay(PATH, 9000);
        // A delayed reply to an UPOST is expected to come back as code 9007.
        assertEquals(9007, send(Request.RequestType.UPOST, "{}", new Answer<ResultBean<Object>>() {}).result.getCode());
    }
}
