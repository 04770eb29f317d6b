/*
 * Drives CommonSDK.onEvent with string events and checks its string replies: True, False or empty.
 * The local video server is started on a chosen port, queried with plain HttpURLConnection for
 * whole files, byte ranges and errors, then stopped. Native player prefs are set with key&value
 * strings and read back by key.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CommonSDKTest {
    @Rule
    public GameRule game = new GameRule();

    /**
     * Only creates the connection object; the request goes out when the caller asks for the
     * response code or a stream, so the Range header has to be set here, before that.
     */
    static HttpURLConnection get(String url, String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        return conn;
    }

    @Test
    public void localVideoServerServesFilesOnItsPortUntilStopped() throws Exception {
        BaseGameActivity activity = game.startGame();
        CommonSDK common = BaseGameActivity.getCommonSDK();
        File video = new File(activity.getFilesDir(), "Video/intro.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), "0123456789".getBytes());
        int port;
        // Borrows a free port from the OS and closes the socket so the video server can bind that
        // port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The request path is the file's absolute path, the form the server is expected to resolve
        // to the file.
        String url = "http://127.0.0.1:" + port + video.getPath();

        assertEquals("True", common.onEvent("StartLocalVideoServer", "" + port));
        HttpURLConnection whole = get(url, null);
        assertEquals(200, whole.getResponseCode());
        assertEquals("video/mp4", whole.getContentType());
        assertEquals("0123456789", new String(whole.getInputStream().readAllBytes()));
        HttpURLConnection part = get(url, "bytes=2-4");
        assertEquals(206, part.getResponseCode());
        // Ranges are inclusive at both ends: for 10 bytes, bytes=2-4 gives the three bytes at 2, 3
        // and 4 and a Content-Range of 2-4/10.
        assertEquals("bytes 2-4/10", part.getHeaderField("Content-Range"));
        assertEquals("234", new String(part.getInputStream().readAllBytes()));
        // A start of 20 lies past the last byte, 9, so the range cannot be satisfied and 416 is
        // expected.
        assertEquals(416, get(url, "bytes=20-").getResponseCode());
        assertEquals(404, get(url + ".missing", null).getResponseCode());

        // After the stop, connections are refused or closed unanswered, and either case surfaces
        // as an IOException.
        assertEquals("True", common.onEvent("StopLocalVideoServer", ""));
        try {
            get(url, null).getResponseCode();
            fail("served after stop");
        } catch (IOException expected) {
            // refused, or closed unanswered
        }
    }

    @Test
    public void nativePlayerPrefsAreSetAndRead() {
        game.startGame();
        CommonSDK common = BaseGameActivity.getCommonSDK();
        assertEquals("True", common.onEvent("EventSetNativePlayerPrefs", "volume&0.5"));
        assertEquals("0.5", common.onEvent("EventGetNativePlayerPrefs", "volume"));
        // A key with no & is expected to clear the stored value, so the next get returns empty.
        assertEquals("True", common.onEvent("EventSetNativePlayerPrefs", "volume"));
        assertEquals("", common.onEvent("EventGetNativePlayerPrefs", "volume"));
        // "&" splits into an empty key, which is rejected with False.
        assertEquals("False", common.onEvent("EventSetNativePlayerPrefs", "&"));
        assertEquals("", common.onEvent("UnknownEvent", "x"));
    }
}
