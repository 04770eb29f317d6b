// Stand-in for the WeChat OpenSDK and the WeChat app: WeChat (package com.tencent.mm) answers a sign-in request by starting the app's .wxapi.WXEntryActivity with an auth code from its OAuth stand-in (standin.ChannelEndpoints).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import standin.ChannelEndpoints;

public class WXAPIFactory {
    /**
     * checkSignature is ignored in this stub, whereas the WeChat OpenSDK uses it to decide whether
     * to check the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return id != null && !id.isEmpty();
            }

            /** Reads WeChat's reply from the intent it started and hands it to the handler. */
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || intent.getIntExtra("_wxapi_command_type", 0) != 1) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("_wxapi_errcode", 0);
                resp.code = intent.getStringExtra("_wxapi_code");
                resp.state = intent.getStringExtra("_wxapi_state");
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    return context.getPackageManager().getPackageInfo("com.tencent.mm", 0) != null;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            /** WeChat takes the request: the player agrees to sign in, or the mini program opens. */
            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || !isWXAppInstalled()) {
                    return false;
                }
                if (req instanceof WXLaunchMiniProgram.Req) {
                    WXLaunchMiniProgram.Req launch = (WXLaunchMiniProgram.Req) req;
                    ChannelEndpoints.RECORD.add("wechat mini program " + launch.userName + " " + launch.path + " " + launch.miniprogramType);
                    return true;
                }
                String pkg = context.getPackageName();
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("_wxapi_command_type", req.getType())
                        .putExtra("_wxapi_errcode", 0)
                        .putExtra("_wxapi_code", ChannelEndpoints.code("wechat", ChannelEndpoints.wechatOpenId(registered)))
                        .putExtra("_wxapi_state", ((SendAuth.Req) req).state));
                return true;
            }
        };
    }
}
