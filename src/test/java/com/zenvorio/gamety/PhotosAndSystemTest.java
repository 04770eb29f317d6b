/*
 * Checks how NativePlatform and CommonSDK reach outside the game: album and camera results turned
 * into OnOpenAlbumCallBack messages, a photo copied into the app's gallery folder, URIs opened,
 * runtime permissions queried and requested, the app settings screen, and KillSelfService
 * restarting BaseGameActivity. Outgoing intents are read from Robolectric's started-activity
 * queues, and results are fed back with receiveResult, so each step asserts both what the game
 * sent and what it reported.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotosAndSystemTest {
    @Rule
    public GameRule game = new GameRule();

    @Test
    public void albumAndCameraResultsReachTheGame() throws Exception {
        BaseGameActivity activity = game.startGame();
        NativePlatform platform = BaseGameActivity.getNativePlatform();
        platform.openAlbum();
        // openAlbum starts a GET_CONTENT request for a result under CHOOSE_PHOTO_CODE, and the
        // receiveResult below must match that intent.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        assertEquals(Defines.CHOOSE_PHOTO_CODE, album.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers bytes for the picked content URI; the game is expected to copy them to a local
        // file and send that file's path.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("png".getBytes()));
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The message is the callback name, a space, then the local file path.
        String path = UnityPlayer.messages.get(0).substring("OnOpenAlbumCallBack ".length());
        assertEquals("png", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

        platform.takePhoto();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme()); // Android 7 and later refuse to hand a file URI to the camera
        // The authority is the package name plus .fileprovider.
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());
        // A cancelled capture sends nothing, so the message count stays at the album's single
        // message.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, UnityPlayer.messages.size());
        // A successful capture comes back with no data intent; the game reports the fixed
        // zone_temp.jpg path in the external cache dir.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("OnOpenAlbumCallBack " + new File(activity.getExternalCacheDir(), "zone_temp.jpg"), UnityPlayer.messages.get(1));
    }

    @Test
    public void photoIsSavedToTheGallery() throws Exception {
        BaseGameActivity activity = game.startGame();
        NativePlatform platform = BaseGameActivity.getNativePlatform();
        File photo = new File(activity.getCacheDir(), "shot.png");
        Files.write(photo.toPath(), "photo".getBytes());
        // The copy is written under current/DL in the external files dir, with the given name, and
        // getSavePhotoPath then returns that path.
        assertTrue(platform.savePhoto2Gallery(photo.getPath(), "dl1.png", false));
        File saved = new File(activity.getExternalFilesDir(""), "current/DL/dl1.png");
        assertEquals(saved.getPath(), platform.getSavePhotoPath());
        assertEquals("photo", new String(Files.readAllBytes(saved.toPath())));
        // A source file that does not exist makes the save return false.
        assertFalse(platform.savePhoto2Gallery(new File(activity.getCacheDir(), "none.png").getPath(), "dl2.png", false));
    }

    @Test
    public void uriPermissionsAndSettingsOpenOtherApps() {
        BaseGameActivity activity = game.startGame();
        CommonSDK common = BaseGameActivity.getCommonSDK();
        NativePlatform platform = BaseGameActivity.getNativePlatform();
        // An empty reply means the view intent was started.
        assertEquals("", common.openURI("https://example.com/news"));
        assertEquals(Uri.parse("https://example.com/news"), shadowOf(activity).getNextStartedActivity().getData());

        assertFalse(platform.hasPermission("android.permission.CAMERA"));
        // The semicolon-separated list becomes one request holding both permissions, in order.
        platform.requestPermission("android.permission.CAMERA;android.permission.RECORD_AUDIO");
        assertEquals(List.of("android.permission.CAMERA", "android.permission.RECORD_AUDIO"),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // With CAMERA not granted and no rationale flagged, it counts as permanently rejected;
        // setting the rationale to true reverses that.
        assertTrue(platform.isRejectPermanently("android.permission.CAMERA"));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        assertFalse(platform.isRejectPermanently("android.permission.CAMERA"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        assertTrue(platform.hasPermission("android.permission.CAMERA"));

        // Discards one pending intent, so that the next read is the one goIntentSetting starts.
        shadowOf(activity).getNextStartedActivity();
        platform.goIntentSetting();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // checkActivities(true) makes starting an intent with no matching activity throw, so
        // openURI on a scheme nothing handles returns a non-empty error.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNotEquals("", common.openURI("nothing:here"));
    }

    @Test
    public void killSelfServiceRestartsTheGameAfterItsDelay() {
        game.startGame();
        // Delayed is 500 ms, and nothing starts until the main looper clock has advanced that far.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KillSelfService.class).putExtra("Delayed", 500);
        KillSelfService service = Robolectric.buildService(KillSelfService.class, intent).create().startCommand(0, 1).get();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseGameActivity.class.getName(), restart.getComponent().getClassName());
        // The service stops itself once the restart has been sent.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // restarted by the system after the process was killed: no intent
        service.onStartCommand(null, 0, 2);
        // idle runs only work that is already due, so with no intent the restart is expected
        // without any delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BaseGameActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
