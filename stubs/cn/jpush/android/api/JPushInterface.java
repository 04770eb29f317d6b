// Stand-in for JPush's JPushInterface: keeps the app's tags and badge, and answers tag operations through the app's JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.service.JPushMessageReceiver;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    /**
     * The badge is only stored here, whereas JPush also shows it on the launcher icon of devices
     * that support badges.
     */
    public static void setBadgeNumber(Context context, int number) {
        prefs(context).edit().putInt("badge", number).apply();
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        operate(context, sequence, tags, true);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        operate(context, sequence, tags, false);
    }

    public static void getAllTags(Context context, int sequence) {
        int error = getRegistrationID(context).isEmpty() ? 6002 : 0;
        deliver(context, new JPushMessage(sequence, error, error == 0 ? storedTags(context) : null));
    }

    private static Set<String> storedTags(Context context) {
        return new HashSet<>(prefs(context).getStringSet("tags", new HashSet<>()));
    }

    /** Error codes: 6002 not registered yet, 6001 no tags, 6005 a tag with other characters, 6006 a tag over 40 bytes. */
    private static void operate(Context context, int sequence, Set<String> tags, boolean add) {
        int error = 0;
        if (getRegistrationID(context).isEmpty()) {
            error = 6002;
        } else if (tags == null || tags.isEmpty()) {
            error = 6001;
        } else {
            for (String tag : tags) {
                if (!tag.matches("[\\w@!#$&*+=.|\\u4e00-\\u9fa5]+")) {
                    error = 6005;
                    break;
                }
                if (tag.getBytes(StandardCharsets.UTF_8).length > 40) {
                    error = 6006;
                    break;
                }
            }
        }
        if (error == 0) {
            Set<String> stored = storedTags(context);
            if (add) {
                stored.addAll(tags);
            } else {
                stored.removeAll(tags);
            }
            // Tags live only in local preferences here, whereas JPush keeps them on its server
            // under the registration id.
            prefs(context).edit().putStringSet("tags", stored).apply();
        }
        deliver(context, new JPushMessage(sequence, error, tags));
    }

    private static void deliver(Context context, JPushMessage message) {
        if (debugMode) {
            Log.d("JPush", "tag result " + message.getSequence() + ": " + message.getErrorCode() + " " + message.getTags());
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent(JPushMessageReceiver.ACTION).setPackage(pkg).addCategory(pkg)
                .putExtra("sequence", message.getSequence()).putExtra("errorCode", message.getErrorCode());
        if (message.getTags() != null) {
            intent.putExtra("tags", message.getTags().toArray(new String[0]));
        }
        context.sendBroadcast(intent);
    }
}
