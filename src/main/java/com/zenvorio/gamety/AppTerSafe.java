/*
 * Connects the TP2Sdk security SDK to the activity lifecycle through TerSafeBase. onCreate
 * initialises it from manifest meta-data, onEvent reports a login, and onPause and onResume pass
 * on the app's foreground state.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.tersafe2.TP2Sdk;

public class AppTerSafe extends TerSafeBase {
    /**
     * Login-channel codes; the first field of the login event data is forwarded as one of these
     * values, for example 2 for ENTRY_ID_MM.
     */
    class ENTRYID
    {
        public static final int ENTRY_ID_QZONE = 1;
        public static final int ENTRY_ID_MM = 2;
        public static final int ENTRY_ID_FACEBOOK = 3;
        public static final int ENTRY_ID_TWITTER = 4;
        public static final int ENTRY_ID_LINE = 5;
        public static final int ENTRY_ID_WHATSAPP = 6;
        public static final int ENTRY_ID_GAMECENTER = 7;
        public static final int ENTRY_ID_GOOGLEPLAY = 8;
        public static final int ENTRY_ID_VK = 9;
        public static final int ENTRY_ID_KUAISHOU = 10;
        public static final int ENTRY_ID_APPLE = 11;
        public static final int ENTRY_ID_OTHERS = 99;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        Utils.log("[AppTerSafe onCreate] init");

        try {
            Bundle bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // With no meta-data the SDK is not initialised at all; a missing app id reads as 0 and
            // a missing key string as null.
            if (bundle != null) {
                int terSafeAppID = bundle.getInt("LR_TER_SAFE_APP_ID");
                String terSafeKey = bundle.getString("LR_TER_SAFE_KEY");
                TP2Sdk.initEx(terSafeAppID, terSafeKey);
                TP2Sdk.ioctl("AllowAPKCollect");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String onEvent(String eventKey, String data) {
        if (eventKey.equals("EventKeyTerSafeLogin")) {
            try {
                Utils.log("[AppTerSafe onEvent] eventKey==" + eventKey + " data==" + data);
                // Data needs at least four semicolon-separated fields: 2;10001;token;paytoken
                // gives entry 2, open id 10001 and the two tokens. Extra fields are ignored, and
                // fewer return without calling the SDK.
                String[] dataSet = data.split(";");
                if (dataSet.length < 4) {
                    return "";
                }

                // A non-numeric entry or open id throws here, and the empty catch drops the login
                // silently.
                int nEntryId = Integer.parseInt(dataSet[0]);
                int nOpenId = Integer.parseInt(dataSet[1]);
                String szAccessToken = dataSet[2];
                String szPayToken = dataSet[3];

                TP2Sdk.onUserLogin(nEntryId, nOpenId, szAccessToken, szPayToken);
                Utils.log("[AppTerSafe onEvent] onUserLogin");
            } catch (Exception e) {

            }
        }
        // Every event, handled or not, gets an empty reply.
        return "";
    }

    @Override
    public void onPause() {
        super.onPause();
        TP2Sdk.onAppPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        TP2Sdk.onAppResume();
    }
}
