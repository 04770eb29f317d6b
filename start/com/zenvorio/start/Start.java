/*
 * Starts the app inside one Robolectric test run, which main launches through JUnitCore, and acts
 * out a command script line by line. Each line goes to command. After each line, settle runs the
 * main looper, follows activities and services started meanwhile, destroys finished activities and
 * prints what newly shows. The commands share state: the activity stack with each activity's
 * lifecycle state, the outside app's intent, the objects earlier calls returned, the page that
 * awaits an answer and the SMS codes sent. A line that throws is printed as an error, and the next
 * line still runs.
 */
package com.zenvorio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvorio.gamety.BaseGameActivity;
import com.zenvorio.gamety.PluginManager;
import com.zenvorio.gamety.SDKBase;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import standin.AccountServer;
import standin.LoginEndpoints;
import standin.ShadowCameraDevice;
import standin.StandIns;

/**
 * The start (not a test): runs the app under Robolectric as a phone starts it, the manifest's
 * Application and then the launcher activity with the Unity player, and plays the game's and the
 * player's part from a command script (file argument, else standard input). See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Classes the game calls directly, by short name. */
    static final Map<String, String> CLASSES = Map.of(
            "AsrWorker", "com.altemex.cloud.AsrWorker",
            "TtsSynthesizer", "com.altemex.cloud.tts.TtsSynthesizer",
            "SpeechUtility", "com.altemex.cloud.SpeechUtility",
            "SettingsStore", "com.altemex.cloud.SettingsStore");

    /**
     * JUnitCore builds Start itself and passes it nothing, so the script path goes through a
     * system property; with no argument, or an empty one, play reads standard input.
     */
    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isEmpty()) {
            System.setProperty("start.script", args[0]);
        }
        // Runs the single play test; its failures are printed below.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        // The exit status is 0 only when play finished without a failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Application app;
    /**
     * Controllers of the activities shown, bottom first; the last is the top activity, which
     * launch, giveBack, settle and top all read.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Each shown activity's state: resumed, paused or stopped. */
    private final Map<Activity, String> states = new HashMap<>();
    /**
     * Objects from calls and constructors, kept by simple class name so later lines can use them
     * as targets or arguments; a newer object of the same class replaces the older one.
     */
    private final Map<String, Object> returned = new HashMap<>();
    /**
     * The intent of an app outside this package, shown over the activities, or null; while it is
     * set, top() returns it, and settle resumes no activity.
     */
    private Intent outside;
    /** The permission requests answered. */
    private final Set<Object> answered = new HashSet<>();
    /**
     * The window printed last; settle prints a window only when the top one changes.
     */
    private Object shown;
    /**
     * Toasts printed so far, compared with the shadow count to print only new ones.
     */
    private int toasts;
    /** The page that made an ...Asyn call, and the last of its scripts printed (answers come later, through its callback). */
    private WebView asking;
    /**
     * The script last printed for that page; compared by identity.
     */
    private String pageAnswer;
    /** The last code sent to each mobile by SMS. */
    private final Map<String, String> sms = new ConcurrentHashMap<>();

    @Test
    public void play() throws Exception {
        StandIns.startAll();
        // The login endpoint hands each SMS code here, so a later "type <id> sms:<mobile>" can
        // type it.
        LoginEndpoints.sms = (mobile, code) -> {
            System.out.println("sms: " + mobile + " " + code);
            sms.put(mobile, code);
        };
        app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        PluginManager plugins = PluginManager.getInstance();
        // The SDK slot is set by reflection and also registered as a plugin, so both the getter
        // and the plugin list see it.
        if (plugins.getSDK() == null) {
            // Until com.zenvorio.gamety.SDK builds, its base answers, as BaseGameActivity needs one.
            SDKBase sdk = new SDKBase();
            Field field = PluginManager.class.getDeclaredField("mSDK");
            field.setAccessible(true);
            field.set(plugins, sdk);
            plugins.RegisterPlugin(sdk);
            System.out.println("note: com.zenvorio.gamety.SDK is not built; SDKBase stands in");
        }
        // Starts the launcher intent as a phone does; the manifest's Application has already been
        // created by Robolectric.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        String file = System.getProperty("start.script");
        // Reads the file given to main, else standard input; reading ends at end of input.
        BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                command(line);
                settle();
            } catch (Throwable t) {
                // Reflection wraps what a called method throws, so the cause is printed as the
                // error of the call.
                System.out.println("error: " + (t instanceof InvocationTargetException ? t.getCause() : t));
            }
        }
    }

    void command(String line) throws Exception {
        // The first word is the command; the rest of the line is its argument, trimmed.
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "call":
                call(rest);
                break;
            case "click":
                click(find(rest));
                break;
            case "type":
                // "type <id> <text>" with text "sms:<mobile>" types the last code sent to that
                // mobile, or nothing if none came.
                String[] idText = rest.split("\\s+", 2);
                String text = idText.length > 1 ? idText[1] : "";
                ((TextView) find(idText[0])).setText(text.startsWith("sms:") ? sms.get(text.substring(4)) : text);
                break;
            case "back":
                back();
                break;
            case "result":
                String[] codeData = rest.split("\\s+", 2);
                // "result <ok|cancel|never> [uri]" answers the outside app; a uri becomes the
                // result intent's data.
                giveBack(codeData[0], codeData.length > 1 ? new Intent().setData(Uri.parse(codeData[1])) : null);
                break;
            case "wait":
                // "wait 1.5" runs about 15 rounds. Each sleeps 100 ms of real time for answers
                // from other threads, and advances the looper clock 100 ms for delayed posts.
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(rest) * 1000);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    settle();
                }
                break;
            case "screen":
                System.out.println(describe(top()));
                break;
            case "page":
                page(rest);
                break;
            case "camera":
                camera(rest);
                break;
            case "install":
                // Adds a package by name, so the app's checks for an installed app find it.
                shadowOf(app.getPackageManager()).addPackage(rest);
                break;
            case "set":
                set(rest);
                break;
            default:
                // Any other first word only prints the list of commands; play goes on.
                System.out.println("unknown command " + words[0] + " (call, click, type, back, result, wait, screen, page, camera, install, set)");
        }
    }

    // ---- call <Target>.<method> [args]

    void call(String rest) throws Exception {
        // The target is the text before the last dot, so a dotted class name works as the target.
        String[] words = rest.split("\\s+", 2);
        int dot = words[0].lastIndexOf('.');
        String target = words[0].substring(0, dot);
        String name = words[0].substring(dot + 1);
        String args = words.length > 1 ? words[1].trim() : "";
        // "new" makes an object of the named class; any other name looks for a target object
        // first, and falls back to a class by short name or full name when there is none.
        Object object = name.equals("new") ? null : target(target);
        Class<?> type = object != null ? object.getClass() : Class.forName(CLASSES.getOrDefault(target, target));
        if (name.equals("new")) {
            // The first constructor whose parameters fit the words wins, with the last parameter
            // taking the rest of the line. When none fits, the method search below finds no method
            // "new" and prints the error.
            for (Constructor<?> c : type.getConstructors()) {
                Object[] values = convert(c, args, true);
                if (values != null) {
                    returned.put(type.getSimpleName(), c.newInstance(values));
                    System.out.println("= " + type.getSimpleName());
                    return;
                }
            }
        }
        List<Method> methods = new ArrayList<>();
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name)) {
                methods.add(m);
            }
        }
        // Overloads with fewer parameters are tried first.
        methods.sort(Comparator.comparingInt(m -> m.getParameterCount()));
        // Pass 0 splits at every space, so the words must match the parameters exactly. Pass 1
        // lets the last parameter take the rest: "say hello world" fits say(String) only in pass
        // 1.
        for (int pass = 0; pass < 2; pass++) {
            for (Method m : methods) {
                Object[] values = convert(m, args, pass == 1);
                if (values == null) {
                    continue;
                }
                Object self = object;
                // With no target object, an instance method runs on the class's getInstance(), so
                // a singleton's methods are called by class name.
                if (self == null && !Modifier.isStatic(m.getModifiers())) {
                    self = type.getMethod("getInstance").invoke(null);
                }
                // declared() finds the same method on a public type, so the call works on an
                // object of a non-public class.
                Object value = declared(type, m).invoke(self, values);
                if (m.getReturnType() != void.class) {
                    // Objects other than strings are kept in returned for later lines and printed
                    // by class name; strings, primitives and null are printed as values.
                    if (value != null && !(value instanceof String) && !m.getReturnType().isPrimitive()) {
                        returned.put(value.getClass().getSimpleName(), value);
                        System.out.println("= " + value.getClass().getSimpleName());
                    } else {
                        System.out.println("= " + value);
                    }
                }
                return;
            }
        }
        System.out.println("error: no method " + type.getName() + "." + name + " takes: " + args);
    }

    /** m as a public class or interface that type extends or implements declares it (an object of a non-public class). */
    static Method declared(Class<?> type, Method m) {
        // Checks type and then each superclass, each class before its interfaces. The loop runs
        // only while m's own class is not public.
        for (Class<?> c = type; c != null && !Modifier.isPublic(m.getDeclaringClass().getModifiers()); c = c.getSuperclass()) {
            List<Class<?>> types = new ArrayList<>(Arrays.asList(c.getInterfaces()));
            types.add(0, c);
            for (Class<?> t : types) {
                try {
                    // Looks up the same name and parameter types on this type; it counts only when
                    // both the type and the method's declaring class are public.
                    Method found = t.getMethod(m.getName(), m.getParameterTypes());
                    if (Modifier.isPublic(t.getModifiers()) && Modifier.isPublic(found.getDeclaringClass().getModifiers())) {
                        return found;
                    }
                } catch (NoSuchMethodException e) {
                    // next
                }
            }
        }
        // When no public declaration is found, m is returned and invoked as it is.
        return m;
    }

    /** A returned object, a getter of BaseGameActivity or PluginManager, or a plugin by class name. */
    Object target(String target) throws Exception {
        // Objects returned by earlier lines come first, so a name that is also a getter resolves
        // to the returned object.
        if (returned.containsKey(target)) {
            return returned.get(target);
        }
        PluginManager plugins = PluginManager.getInstance();
        // A null holder means the static getters of BaseGameActivity; then come the instance
        // getters of PluginManager. For target "Share", both getShare and getShareSDK are tried.
        for (Object holder : new Object[] {null, plugins}) {
            Class<?> type = holder == null ? BaseGameActivity.class : PluginManager.class;
            for (String getter : new String[] {"get" + target, "get" + target + "SDK"}) {
                try {
                    Method m = type.getMethod(getter);
                    // A getter is used only when its static-ness fits the holder and it gives a
                    // non-null value; it is invoked again to return that value.
                    if ((holder == null) == Modifier.isStatic(m.getModifiers()) && m.invoke(holder) != null) {
                        return m.invoke(holder);
                    }
                } catch (NoSuchMethodException e) {
                    // next
                }
            }
        }
        // Last: the plugin list PluginManager keeps privately, matched by simple class name or
        // that name plus "Base".
        Field field = PluginManager.class.getDeclaredField("mPlugins");
        field.setAccessible(true);
        for (Object plugin : (List<?>) field.get(plugins)) {
            String simple = plugin.getClass().getSimpleName();
            if (simple.equals(target) || simple.equals(target + "Base")) {
                return plugin;
            }
        }
        // null sends call on to look the name up as a class.
        return null;
    }

    /** A listener (any interface) that prints each call it gets, as the game's callbacks would be told. */
    static Object listener(Class<?> type) {
        // Each call prints the interface, the method and its arguments, so the script's output
        // shows what the game's callback would have been told.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object's own methods answer without printing: equals by identity, hashCode 0,
                // and the interface name for toString.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            System.out.println("callback: " + type.getSimpleName() + "." + method.getName() + " " + (args == null ? "" : Arrays.toString(args)));
            Class<?> r = method.getReturnType();
            // A boolean method answers false, other primitive methods 0, and object and void
            // methods null.
            return r == boolean.class ? false : r.isPrimitive() && r != void.class ? 0 : null;
        });
    }

    /** The arguments for m, a Context parameter taking the top activity, an interface a printing listener, a class
     *  an object made or returned earlier (by its class name); null when they don't fit. */
    Object[] convert(Executable m, String args, boolean lastTakesRest) {
        // Context parameters take the top activity and interface parameters a printing listener;
        // neither uses a word, so wanted counts only the others. For example, (Context, Listener,
        // String) wants one word.
        Class<?>[] types = m.getParameterTypes();
        int wanted = 0;
        for (Class<?> t : types) {
            wanted += Context.class.isAssignableFrom(t) || t.isInterface() ? 0 : 1;
        }
        // With lastTakesRest, the split stops at wanted words, so the last word keeps its spaces;
        // an empty line gives no words.
        String[] words = args.isEmpty() ? new String[0] : args.split("\\s+", lastTakesRest ? wanted : -1);
        if (words.length != wanted) {
            return null;
        }
        Object[] values = new Object[types.length];
        try {
            for (int i = 0, w = 0; i < types.length; i++) {
                Class<?> t = types[i];
                if (Context.class.isAssignableFrom(t)) {
                    values[i] = topActivity();
                    continue;
                }
                if (t.isInterface()) {
                    values[i] = listener(t);
                    continue;
                }
                // The two-character word "" (two quote marks) gives an empty string.
                String s = words[w++].equals("\"\"") ? "" : words[w - 1];
                // A word naming a returned object of a fitting type is passed as that object
                // before it would be read as text.
                if (t.isInstance(returned.get(s))) {
                    values[i] = returned.get(s);
                } else if (t == String.class || t == Object.class) {
                    values[i] = s;
                } else if (t == int.class || t == Integer.class) {
                    values[i] = Integer.parseInt(s);
                } else if (t == long.class || t == Long.class) {
                    values[i] = Long.parseLong(s);
                } else if (t == float.class || t == Float.class) {
                    values[i] = Float.parseFloat(s);
                } else if (t == double.class || t == Double.class) {
                    values[i] = Double.parseDouble(s);
                } else if (t == boolean.class || t == Boolean.class) {
                    // Only exact true or false fits, so another overload gets a chance with other
                    // words.
                    if (!s.equals("true") && !s.equals("false")) {
                        return null;
                    }
                    values[i] = Boolean.parseBoolean(s);
                } else if (t.isEnum()) {
                    values[i] = Enum.valueOf(t.asSubclass(Enum.class), s);
                } else {
                    return null;
                }
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return values;
    }

    // ---- the phone: activities, services, the outside apps, windows

    void launch(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        // An implicit intent becomes an activity only when it resolves to this package; anything
        // else shows as the outside app.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                intent.setComponent(component);
            }
        }
        Activity below = topActivity();
        // The activity below is paused before the new one is created, and stopped only after the
        // new one shows, in a phone's order.
        if (below != null && "resumed".equals(states.get(below))) {
            controller(below).pause();
            states.put(below, "paused");
        }
        // A component in another package, or none at all, becomes the outside app; the activity
        // below then stays paused or stopped.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            outside = intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                return; // a dialog over the activity, which only pauses
            }
        } else {
            // an activity-alias starts its target activity; a singleTop activity already on top gets the intent
            // unless it is finishing (a phone then creates a new one)
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
            Class<? extends Activity> type = Class.forName(info.targetActivity != null ? info.targetActivity : info.name).asSubclass(Activity.class);
            if (below != null && below.getClass() == type && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                    && !below.isFinishing() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0) {
                controller(below).newIntent(intent);
                return;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            controller.create();
            // An activity that finishes in onCreate is left only created; settle destroys it.
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
                states.put(controller.get(), "resumed");
            }
        }
        // Only an activity still paused here is stopped, so a permission dialog, which returned
        // earlier, leaves it paused.
        if (below != null && "paused".equals(states.get(below))) {
            controller(below).stop();
            states.put(below, "stopped");
        }
    }

    /**
     * The player's answer in the outside app: ok, cancel or (permission dialog) never, i.e. denied
     * with "don't ask again"; the result goes back when the app was started for one.
     */
    void giveBack(String answer, Intent data) throws Exception {
        if (outside == null) {
            System.out.println("error: no outside app is shown");
            return;
        }
        Activity activity = topActivity();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(outside.getAction())) {
            // the answer goes to the activity that asked, which need not be the top one
            for (ActivityController<? extends Activity> c : stack) {
                // The last activity on the stack with a request not yet answered is the one that
                // asked; the answered set keeps a request from being answered twice.
                Object request = shadowOf(c.get()).getLastRequestedPermission();
                activity = request != null && !answered.contains(request) ? c.get() : activity;
            }
            answered.add(shadowOf(activity).getLastRequestedPermission());
            String[] names = outside.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                // ok grants every permission asked for. cancel and never deny it; the rationale
                // flag is set true for cancel and false for never, as a phone does after "don't
                // ask again".
                if (answer.equals("ok")) {
                    shadowOf(app).grantPermissions(names[i]);
                } else {
                    shadowOf(app).denyPermissions(names[i]);
                    // Results left at 0 mean granted; PERMISSION_GRANTED is 0.
                    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(names[i], !answer.equals("never"));
                    results[i] = PackageManager.PERMISSION_DENIED;
                }
            }
            outside = null;
            Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            // Delivered under the key Activity uses for permission requests, so
            // onRequestPermissionsResult runs with the activity's own request code.
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                    shadowOf(activity).getLastRequestedPermission().requestCode, Activity.RESULT_OK, result);
            return;
        }
        // The camera app's output target: a content uri is the app's FileProvider path under the
        // external cache, any other uri a file path.
        Uri photo = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (answer.equals("ok") && photo != null) { // the camera app writes its picture there
            File picture = "content".equals(photo.getScheme()) // the app's FileProvider, which serves its external cache
                    ? new File(activity.getExternalCacheDir(), photo.getLastPathSegment()) : new File(photo.getPath());
            // The picture is a blank 64 by 48 JPEG, enough for code that opens or decodes it.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        }
        try {
            // receiveResult throws when the outside app was not started for a result; the answer
            // then simply closes it.
            shadowOf(activity).receiveResult(outside, answer.equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        } catch (RuntimeException e) {
            // not started for a result
        }
        outside = null;
    }

    void back() throws Exception {
        // Back on an outside app is a cancel answer.
        if (outside != null) {
            giveBack("cancel", null);
            return;
        }
        Object top = top();
        // A key down and then a key up, as a phone's back key sends them, to the top dialog or
        // else the top activity.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, KeyEvent.KEYCODE_BACK, 0);
            if (top instanceof Dialog) {
                ((Dialog) top).dispatchKeyEvent(event);
            } else {
                ((Activity) top).dispatchKeyEvent(event);
            }
        }
    }

    /** Runs the main looper, follows started activities and services, prints toasts and new windows. */
    void settle() throws Exception {
        // At most 20 rounds; a round with no change ends it early, and the bound keeps a chain
        // that keeps starting things from hanging the script.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            // Each intent started meanwhile is launched; launching one can queue more, which the
            // next round takes.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
                launch(i);
            }
            // A started service is created and gets one start command, with start id 1.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) {
                Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
                        .create().startCommand(0, 1);
            }
            // From the top down, so removing an entry doesn't shift those still to check. Each
            // finishing activity is paused and stopped only if its state needs it, then destroyed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    if ("resumed".equals(states.get(c.get()))) {
                        c.pause();
                    }
                    if (states.containsKey(c.get()) && !"stopped".equals(states.get(c.get()))) {
                        c.stop();
                    }
                    c.destroy();
                    states.remove(c.get());
                    stack.remove(i);
                    changed = true;
                }
            }
            Activity top = topActivity();
            // When no outside app covers it, the top activity is resumed again, restarted first if
            // it was stopped, as after the one above it finished.
            if (outside == null && top != null && !"resumed".equals(states.get(top))) {
                if ("stopped".equals(states.get(top))) {
                    controller(top).restart();
                }
                controller(top).resume();
                states.put(top, "resumed");
                changed = true;
            }
            // A round changes nothing once the looper is idle and no activity or service is left
            // to follow.
            if (!changed) {
                break;
            }
        }
        // Only the newest toast is printed, even when several were shown since the last settle.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Object top = top();
        // Prints the window only when a different one is on top.
        if (top != shown) {
            shown = top;
            System.out.println(describe(top));
        }
        // Only the page that made the last ...Asyn call is watched; its callback answers arrive as
        // evaluated scripts.
        String script = asking == null ? null : shadowOf(asking).getLastEvaluatedJavascript();
        if (script != null && script != pageAnswer) { // each script run is a new string: the same answer again is printed again
            pageAnswer = script;
            System.out.println("page: " + script);
        }
    }

    Activity topActivity() {
        // null with no activity shown, which describe prints as none.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                return c;
            }
        }
        // launch and settle ask only for activities on the stack.
        throw new IllegalStateException(activity + " is not shown");
    }

    /** The outside app, a showing dialog of the top activity, or the top activity. */
    Object top() {
        if (outside != null) {
            return outside;
        }
        // The newest dialog first, so the one shown last counts as on top.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            // A dialog with no owner activity counts as on top whatever activity is shown.
            if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == topActivity())) {
                return d;
            }
        }
        return topActivity();
    }

    String describe(Object top) {
        if (top instanceof Intent) {
            return "screen: outside app " + top;
        }
        if (top == null) {
            return "screen: none";
        }
        // A dialog shows its whole decor view; an activity shows only its content view.
        View root = top instanceof Dialog ? ((Dialog) top).getWindow().getDecorView()
                : ((Activity) top).findViewById(android.R.id.content);
        // A dialog line carries no class name; an activity line names the activity.
        StringBuilder text = new StringBuilder(top instanceof Dialog ? "dialog:" : "screen: " + top.getClass().getSimpleName() + ":");
        describe(root, text);
        return text.toString();
    }

    void describe(View view, StringBuilder text) {
        // Views not visible, and everything under them, are left out.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if (s.length() > 0) {
                // Buttons print in brackets and other text ends with ';', with line breaks turned
                // into spaces. A text view with empty text prints nothing.
                text.append(view instanceof Button ? " [" + s + "]" : " " + s.toString().replace('\n', ' ').trim() + ";");
            }
        } else if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        } else if (view instanceof ImageView || !view.getClass().getName().startsWith("android")) {
            text.append(" (").append(view.getClass().getSimpleName()).append(")");
        }
    }

    // ---- page <bridge method> [json]: the web page of the top window calls window._dsbridge.call as its script does

    void page(String rest) throws Exception {
        String[] words = rest.split("\\s+", 2);
        Object top = top();
        // A web view in a showing dialog comes first, then one in the top activity's window.
        WebView web = top instanceof Dialog ? web(((Dialog) top).getWindow().getDecorView()) : null;
        if (web == null && topActivity() != null) {
            web = web(topActivity().getWindow().getDecorView());
        }
        if (web == null) {
            throw new IllegalArgumentException("no web page on " + describe(top));
        }
        // With no bridge method, only the page load is simulated: progress 100 and then page
        // finished, as no page loads here.
        if (rest.isEmpty()) {
            // the page has loaded (no page loads here)
            if (shadowOf(web).getWebChromeClient() != null) {
                shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            }
            if (shadowOf(web).getWebViewClient() != null) {
                shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
            }
            System.out.println("page: " + web.getUrl());
            return;
        }
        // The argument is {"data": value}, with the second word read as one JSON value (an object,
        // a number or a string); with no second word, data is an empty string.
        JSONObject arg = new JSONObject().put("data", words.length > 1 ? new JSONTokener(words[1]).nextValue() : "");
        // Methods ending in Asyn answer later through a callback, so they get the callback stub
        // and the page is kept; settle then prints the scripts it runs.
        if (words[0].endsWith("Asyn")) {
            arg.put("_dscbstub", "pageCallback");
            asking = web;
        }
        // The object the page script reaches as _dsbridge; its call(String, String) is invoked as
        // the script would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // Prints what the bridge returns, then settles, so windows opened by the call print too.
        System.out.println("= " + call.invoke(bridge, words[0], arg.toString()));
        settle();
    }

    // ---- set <Class>.<static field> <value>: the state of the device or an outside app (a DouYin cloud run, ...);
    // a map field takes <key> <value>, a set or list field adds <value>

    void set(String rest) throws Exception {
        String[] words = rest.split("\\s+", 2);
        int dot = words[0].lastIndexOf('.');
        String name = words[0].substring(0, dot);
        // The field must be public and static, on the class named by its short name or full name.
        Field field = Class.forName(CLASSES.getOrDefault(name, name)).getField(words[0].substring(dot + 1));
        String value = words.length > 1 ? words[1] : "";
        Class<?> t = field.getType();
        Object held = field.get(null);
        // The generic type arguments give the types for map keys, map values and collection
        // elements.
        Type[] of = field.getGenericType() instanceof ParameterizedType ? ((ParameterizedType) field.getGenericType()).getActualTypeArguments() : null;
        // A map field takes a key and a value (an empty value without a second word); a set or
        // list field gets the value added.
        if (held instanceof Map) {
            String[] keyValue = value.split("\\s+", 2);
            ((Map<Object, Object>) held).put(element(of[0], keyValue[0]), element(of[1], keyValue.length > 1 ? keyValue[1] : ""));
        } else if (held instanceof Collection) {
            ((Collection<Object>) held).add(element(of[0], value));
        } else {
            // Booleans take any word, with only "true" (in any case) giving true; ints and longs
            // are parsed, and any other field is set to the text.
            field.set(null, t == boolean.class ? (Object) Boolean.parseBoolean(value) : t == int.class ? (Object) Integer.parseInt(value)
                    : t == long.class ? (Object) Long.parseLong(value) : value);
        }
    }

    /** A key or element of type t: the word itself for a String, else the word as JSON (a number, an object, ...). */
    static Object element(Type t, String word) {
        // The word itself for a String, so it needs no quotes; anything else is parsed as JSON
        // into that type by Gson.
        return t == String.class ? word : new Gson().fromJson(word, t);
    }

    // ---- camera pc <json>: the PC's page opens a scan-code session and the player holds the camera up to its QR code

    void camera(String rest) throws Exception {
        // "camera pc" with optional JSON: the "pc" prefix is removed, and the rest is the body of
        // the scan-code create request.
        String json = rest.replaceFirst("^pc\\s*", "");
        // Opens the session on the local account server the way the PC's page does; an empty body
        // goes as "{}".
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + AccountServer.PORT + "/login/pc/scanCode/create").openConnection();
        connection.setDoOutput(true);
        // setDoOutput makes the request a POST with this body; reading the response below sends
        // it.
        connection.getOutputStream().write((json.isEmpty() ? "{}" : json).getBytes(StandardCharsets.UTF_8));
        JSONObject data = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        System.out.println("pc: " + data.getString("qrContent"));
        // The image value carries a prefix up to its first comma; the Base64 after that comma is
        // decoded and held before the shadow camera for the app's scanner.
        String image = data.getString("qrImage");
        ShadowCameraDevice.show(Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1)));
    }

    WebView web(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Searches depth first and returns the first web view found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = web(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on view: the nearest clickable view that holds it, or the list row that holds it as a list item. */
    void click(View view) {
        // Walks up from the view: the nearest clickable ancestor gets the click, and a row of a
        // ListView gets an item click with its position and id.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            // Checked after clickability, so a clickable view inside a row takes the tap itself.
            if (v.getParent() instanceof ListView) {
                ListView list = (ListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // When nothing on the way up fits, the view itself is clicked.
        view.performClick();
    }

    /** The view of the top window whose text or id name is name. */
    View find(String name) {
        Object top = top();
        // Searches the whole decor view of the top dialog or top activity.
        View root = top instanceof Dialog ? ((Dialog) top).getWindow().getDecorView() : ((Activity) top).getWindow().getDecorView();
        View found = find(root, name);
        // Fails with the top window's description, so the output shows what was there to find.
        if (found == null) {
            throw new IllegalArgumentException("no view " + name + " on " + describe(top));
        }
        return found;
    }

    View find(View view, String name) {
        // Views not visible, and everything under them, can't be found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text is checked before the id name, so a label matching an id name of another view
        // wins if it comes first in the search.
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Ids created in code have no entry name, and the lookup throws; such views are matched by
        // text only.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                if (name.equals(view.getResources().getResourceEntryName(view.getId()))) {
                    return view;
                }
            } catch (RuntimeException e) {
                // an id without a name
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
