/*
 * Holds the session state that an SDK subclass updates as its init, login and logout flows
 * progress. The subclass calls startInit and then initSuccess or initFailed, startLogin and then
 * loginSuccess or loginFailed after filling the user fields, and startLogout and then
 * logoutSuccess. Login results reach the game as JSON built here, while logout and account changes
 * go as plain values, all through Utils.unitySendMessage. The public entry points login, logout,
 * pay and uploadInfo only log in this base, so nothing reaches the game unless a subclass
 * overrides them and calls the protected callbacks.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The account and pay API the game sees. A platform subclass (SDK) drives the calls; this base
 * keeps the init, login and logout state and answers the game with the Action names of Defines.
 */
public class SDKBase extends PluginBase {
    /**
     * mUserID and mUserId are separate fields: only mUserId is sent in loginSuccess and returned
     * by getUserId, while clearUser resets both.
     */
    protected long mUserID = 0;
    protected String mUserId = "";
    protected String mUserName = "";
    protected String mUserToken = "";

    /**
     * isInitFinish becomes true after either outcome, so callers need isInitSuccess to tell
     * success from failure; startInit sets both back to false before a new attempt.
     */
    boolean mIsInitFinish = false;
    boolean mIsInitSuccess = false;
    /**
     * Set by startLogout, so logoutSuccess answers only a logout the game asked for.
     */
    boolean mIsLogouting = false;

    protected void log(String text) {
        Utils.log(text);
    }

    protected void unitySendMessage(String action, String value) {
        Utils.unitySendMessage(action, value);
    }

    /**
     * The base ignores every event and answers with an empty string.
     */
    public String onEvent(String event, String param) {
        return "";
    }

    /**
     * Both permission lists are null, not empty, in this base, so callers have to check for null
     * before iterating.
     */
    public List<String> getForcePermissions() {
        return null;
    }

    public List<String> getOptionalPermissions() {
        return null;
    }

    /**
     * The notification icon: the application's own icon.
     */
    public int getAppIcon() {
        // With no activity yet there is no application info to read, and 0 is returned.
        if (mActivity == null) {
            return 0;
        }
        return mActivity.getApplicationInfo().icon;
    }

    public void OnCloseCoverSplash() {
    }

    public boolean isShowForcePrivacy(Activity activity) {
        return false;
    }

    public void ShowForcePrivacy(Activity activity, Handler handler) {
        log("SDKBase ShowForcePrivacy");
    }

    public void login() {
        log("SDKBase login");
    }

    public void logout() {
        log("SDKBase logout");
    }

    public boolean hasUserCenter() {
        return false;
    }

    public String getPayExtraData(String param) {
        return "";
    }

    public void pay(String param) {
        log("SDKBase pay " + param);
    }

    public void uploadInfo(String info) {
        log("SDKBase uploadInfo " + info);
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isInitFinish() {
        return mIsInitFinish;
    }

    public boolean isInitSuccess() {
        return mIsInitSuccess;
    }

    protected void startInit() {
        log("SDKBase startInit");
        mIsInitFinish = false;
        mIsInitSuccess = false;
    }

    protected void initSuccess() {
        log("SDKBase initSuccess");
        mIsInitFinish = true;
        mIsInitSuccess = true;
    }

    protected void initFailed() {
        log("SDKBase initFailed");
        mIsInitFinish = true;
        mIsInitSuccess = false;
    }

    protected void startLogin() {
        log("SDKBase startLogin");
    }

    /**
     * Sends ActionLoginFinish with Result "True" and the user fields the subclass has set.
     */
    protected void loginSuccess() {
        // A JSONException from put is only printed, so the message still goes out with whatever
        // keys were added before it; with no user fields set, UserId, UserName and Token are sent
        // as empty strings.
        JSONObject json = new JSONObject();
        try {
            json.put("Result", Defines.Arg_True);
            json.put("UserId", mUserId);
            json.put("UserName", mUserName);
            json.put("Token", mUserToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        unitySendMessage(Defines.Action_LoginFinish, json.toString());
    }

    protected void loginFailed() {
        // The failure JSON is built by hand and carries only Result, with no user fields.
        unitySendMessage(Defines.Action_LoginFinish, "{\"Result\":\"" + Defines.Arg_False + "\"}");
    }

    protected void startLogout() {
        log("SDKBase startLogout");
        mIsLogouting = true;
    }

    /**
     * Clears the user. Only a logout started by startLogout is answered with ActionLogoutFinish.
     */
    protected void logoutSuccess() {
        // The user is cleared even for a logout the game did not ask for; only the message to the
        // game is skipped.
        clearUser();
        if (mIsLogouting) {
            // Reset before sending, so a second logoutSuccess without a new startLogout sends
            // nothing.
            mIsLogouting = false;
            unitySendMessage(Defines.Action_LogoutFinish, Defines.Arg_True);
        }
    }

    protected void accountChanged() {
        // Unlike logoutSuccess, this always tells the game, with an empty value, and leaves
        // mIsLogouting as it was.
        clearUser();
        unitySendMessage(Defines.Action_AccountChanged, "");
    }

    void clearUser() {
        mUserID = 0;
        mUserId = "";
        mUserName = "";
        mUserToken = "";
    }
}
