// Stand-in for the MIIT/MSA OAID SDK (com.bun.miitmdid): this machine has no device-id service, so a valid cert leads to "device not supported".
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;

import java.util.Collections;

public class MdidSdkHelper {
    private static boolean sCertInit;

    /** A cert with content counts as valid. */
    public static boolean InitCert(Context context, String cert) {
        sCertInit = !TextUtils.isEmpty(cert);
        return sCertInit;
    }

    /** 1008616: cert not initialised; 1008612: device not supported (no OAID service here). */
    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID,
                              IIdentifierListener listener) {
        // The codes are fixed here and the listener is never called, whereas the MSA SDK asks the
        // device's id service.
        return sCertInit ? 1008612 : 1008616;
    }

    /** Nothing to ask for: the permission is denied. */
    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onDenied(Collections.<String>emptyList());
    }
}
