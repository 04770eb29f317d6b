// Stand-in for ShareSDK's Platform: checks the client app, hands it the share and answers the PlatformActionListener later.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.io.File;
import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private PlatformActionListener listener;

    Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** True when the platform's client app is installed. */
    public void isClientValid(ShareSDKCallback<Boolean> callback) {
        Context context = MobSDK.getContext();
        boolean valid = false;
        try {
            valid = context != null && context.getPackageManager().getPackageInfo(clientPackage, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        callback.onCallback(valid);
    }

    /**
     * Fails without MobSDK's init or privacy grant, without the platform's settings, or when the
     * content does not fit the share type (text, or an image file or image data).
     */
    public void share(ShareParams params) {
        String error = null;
        if (MobSDK.getContext() == null || MobSDK.isForb()) {
            error = "MobSDK is not initialised or the privacy policy is not granted";
        } else if (ShareSDK.getDevInfo(name) == null) {
            error = name + " has no developer settings";
        } else if (params.shareType == SHARE_TEXT ? params.text == null || params.text.isEmpty()
                : params.imageData == null && (params.imagePath == null || !new File(params.imagePath).isFile())) {
            error = "nothing to share for type " + params.shareType;
        }
        final Throwable failure = error == null ? null : new IllegalArgumentException(error);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onError(this, ACTION_SHARE, failure);
            } else {
                // Success is reported without sending anything, whereas ShareSDK shares through
                // the platform or its client app.
                listener.onComplete(this, ACTION_SHARE, new HashMap<>());
            }
        });
    }

    public static class ShareParams {
        String text;
        String imagePath;
        Bitmap imageData;
        int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "ShareParams{type=" + shareType + ", text=" + text + ", imagePath=" + imagePath
                    + ", imageData=" + (imageData != null) + "}";
        }
    }
}
