/*
 * Forwards game analytics calls to the TDAnalytics library for two app IDs, client and operation,
 * both read from manifest meta-data. onApplicationCreate stores the Application, and onCreate then
 * runs initThinking, which sets up each ID only when that ID and its server URL are both
 * non-empty. onThinkingEvent sends FuncKey_ names to login, logout or flush on both IDs. MarkKey_
 * names become tracked events whose properties are parsed from "key=value;..." text.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDAnalyticsAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingData extends ThinkingBase {
    String m_ClientAppId;
    String m_OperationAppId;
    Application mApplication;
    /**
     * Matches by substring in a fixed order, Login then Logout then Flush, so a key containing
     * "Login" always takes the login path.
     */
    private void onProcessFunc(String funcKey, String funcParams) {
        if(funcKey == null){
            return;
        }
        if(funcKey.contains("Login")){
            String accountID = null;
            if (funcParams != null && !funcParams.equals("")) {
                // The account ID is the text before the first ';'. For example, "12345;s1" gives
                // "12345".
                String contents[] = funcParams.split(";");
                if(contents != null && contents.length > 0){
                    accountID = contents[0];
                }
            }

            if(accountID == null || accountID.equals("")){
                return;
            }

            // The same account ID is logged in on both instances.
            TDAnalyticsAPI.login(accountID, m_ClientAppId);
            TDAnalyticsAPI.login(accountID, m_OperationAppId);

            Utils.log("onThinkingEvent onProcessFunc login: " + accountID);
        }else if(funcKey.contains("Logout")){
            TDAnalyticsAPI.logout(m_ClientAppId);
            TDAnalyticsAPI.logout(m_OperationAppId);

            Utils.log("onThinkingEvent onProcessFunc logout ");
        }else if(funcKey.contains("Flush")){
            TDAnalyticsAPI.flush(m_ClientAppId);
            TDAnalyticsAPI.flush(m_OperationAppId);

            Utils.log("onThinkingEvent onProcessFunc flush ");
        }
    }

    void initThinking(Application application, Activity activity){
        Utils.log("initThinking");
        try {
            // Falls back to the activity's Application when onApplicationCreate did not run first.
            if(application == null && activity != null){
                application = activity.getApplication();
            }
            if(application == null){
                return;
            }
            ApplicationInfo applicationInfo = application
                    .getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA );
            Bundle metaData = applicationInfo.metaData;
            if(metaData != null){
                m_ClientAppId = metaData.getString("CLIENT_TD_APP_ID");
                String clientServerUrl = metaData.getString("CLIENT_TD_SERVER_URL");

                m_OperationAppId = metaData.getString("OPERATION_TD_APP_ID");
                String operationServerUrl = metaData.getString("OPERATION_TD_SERVER_URL");

                Utils.log("ThinkingData clientAppId==" + m_ClientAppId + " clientServerUrl==" + clientServerUrl);
                Utils.log("ThinkingData operationAppId==" + m_OperationAppId + " operationServerUrl==" + operationServerUrl);
                if(m_ClientAppId != null && !m_ClientAppId.equals("") && clientServerUrl != null && !clientServerUrl.equals("")) {
                    TDAnalytics.init(application, m_ClientAppId, clientServerUrl);
                }

                if(m_OperationAppId != null && !m_OperationAppId.equals("") && operationServerUrl != null && !operationServerUrl.equals("")) {
                    TDAnalytics.init(application, m_OperationAppId, operationServerUrl);
                }

                // The device ID is only checked and logged here; it is not passed to the library.
                String deviceId = this.getDeviceId();
                if(deviceId == null || deviceId.equals("")) {
                    Utils.log("ThinkingData deviceId is null.");
                }
            }else{
                Utils.log("metaData is null.");
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        // Must run before onCreate for initThinking to receive it.
        mApplication = application;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState){
        super.onCreate(activity, savedInstanceState);
        initThinking(mApplication, activity);
    }
    @Override
    public void onThinkingEvent(String channel, String name,String contents){
        if(name != null && name.startsWith("FuncKey_")){
            onProcessFunc(name, contents);
        }
        else if(name != null && name.startsWith("MarkKey_")) {
            // Anything other than exactly "Operation", including null, becomes "Client", so
            // exactly one of the track branches below runs.
            if (channel == null || !channel.equals("Operation")) {
                channel = "Client";
            }

            try {
                String evt[] = contents.split(";");
                if (evt != null && evt.length >= 1) {
                    JSONObject properties = new JSONObject();
                    for (int i = 0; i < evt.length; i++) {
                        String keyValue = evt[i];
                        if (keyValue.equals("")) {
                            continue;
                        }
                        String keyValues[] = keyValue.split("=");
                        // Entries without a value are dropped, since "Key=" splits to one element.
                        // For a non-Content key, "a=b=c" keeps only "b".
                        if (keyValues.length > 1) {
                            String key = keyValues[0];
                            // "Content" takes the rest of the string, including any ';' or '='
                            if(key.equals("Content")){
                                // Example: "Level=3;Content=a=b;c" yields Level "3" and Content
                                // "a=b;c".
                                // The field's own start: "Content=" at the front or after a ';'
                                int start = contents.startsWith(key + "=") ? 0 : contents.indexOf(";" + key + "=") + 1;
                                // Index just past "Content=". In the example above, start is 8 and
                                // cur is 16, which gives "a=b;c".
                                int cur = start + key.length() + 1;
                                if(cur < contents.length()){
                                    String subcontents = contents.substring(cur);
                                    properties.put(key, subcontents);
                                    // Stops the loop because everything after Content belongs to
                                    // it.
                                    break;
                                }
                            }

                            // A repeated key overwrites the earlier value, since JSONObject.put
                            // replaces.
                            properties.put(keyValues[0], keyValues[1]);
                        }
                    }

                    boolean track = false;
                    if (channel.equals("Client")) {
                        TDAnalyticsAPI.track(name, properties, m_ClientAppId);
                        track = true;
                    }

                    if (channel.equals("Operation")) {
                        TDAnalyticsAPI.track(name, properties, m_OperationAppId);
                        track = true;
                    }

                    if(!track){
                        Utils.log("onThinkingEvent track faild " + name + ", channel==" + channel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }
}
