/*
 * Exercises two NativePlatform paths end to end: applying a binary patch laid out under files/Bin,
 * and downloading a file with LRFileDownloader from a local HttpServer. The patch test first shows
 * that applyBinPatch returns false when there is no Bin folder. It then builds a flag file, a zip
 * with a directory entry, a normal entry and one that climbs out with ../, a per-ABI library and
 * an il2cpp cache file, and checks where each one ends up. The download test polls each downloader
 * until it is done, then checks the error text for the good, wrong-md5, wrong-size and 404 cases.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BinPatchAndDownloadTest {
    @Rule
    public GameRule game = new GameRule();

    /**
     * Creates any missing parent folders first, because the test writes into Bin and jniLibs paths
     * that do not exist yet; the text is encoded with the platform default charset.
     */
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    @Test
    public void patchIsUnpackedIntoTheSpareSlot() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        write(new File(files, "user.db"), "old install");
        BaseGameActivity activity = game.startGame();
        // Starting the game is expected to remove a user.db left by an earlier install, before any
        // patch step runs.
        assertFalse(new File(files, "user.db").exists());
        NativePlatform platform = BaseGameActivity.getNativePlatform();
        // With no Bin folder there is nothing to apply, so the call must report false.
        assertFalse(platform.applyBinPatch());

        File bin = new File(files, "Bin");
        write(new File(bin, "flag.txt"), "1");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(bin, "assets_bin_Data.bin")))) {
            zip.putNextEntry(new ZipEntry("Data/"));
            zip.putNextEntry(new ZipEntry("Data/level0"));
            zip.write("level".getBytes());
            // This entry's name walks two folders up from wherever it would be extracted; the test
            // later checks that no escaped file appears in the files dir.
            zip.putNextEntry(new ZipEntry("../../escaped"));
            zip.write("x".getBytes());
        }
        // The path is built with the same Utils ABI helpers, so the test follows whatever
        // architecture the host reports.
        String arch = Utils.getCPUArchSODirName(Utils.getCPUArch());
        write(new File(bin, "jniLibs/" + arch + "/libil2cpp.so"), "il2cpp v2");
        File cache = new File(activity.getExternalFilesDir(null), "il2cpp/cache");
        write(cache, "c");

        // Renaming into a folder that does not exist fails and leaves flag.txt in place, so the
        // later check that flag.txt is gone depends on applyBinPatch alone.
        assertFalse(Utils.renameFile(new File(bin, "flag.txt").getPath(), new File(files, "missing/flag.txt").getPath()));
        assertTrue(platform.applyBinPatch());
        // On a fresh install the patch is expected in slot 0, and the pref checked at the end
        // records that same index.
        File slot = new File(files, "BinPatch0");
        assertEquals("level", new String(Files.readAllBytes(new File(slot, "assets_bin_Data/Data/level0").toPath())));
        assertFalse(new File(files, "escaped").exists());
        assertEquals("il2cpp v2", new String(Files.readAllBytes(new File(slot, "libil2cpp.so.new").toPath())));
        assertFalse(new File(bin, "flag.txt").exists());
        // The il2cpp cache under the external files dir is expected to be deleted, along with the
        // consumed flag.txt.
        assertFalse(cache.exists());
        assertEquals(0, Utils.getPrefInt(activity, "PrefKeyCurrentUsePatchIndex", -1));
    }

    /**
     * Lowercase hex of the MD5 digest, two digits per byte; %02x keeps the leading zero, so byte
     * 0x0a gives "0a". This is the form the downloader's md5 argument takes.
     */
    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Starts the download and polls every 50 ms, at most 100 times (about five seconds), then
     * fails the test if it is still not done; callers read the error and size afterwards.
     */
    static LRFileDownloader download(NativePlatform platform, String url, File to, int size, String md5) throws Exception {
        LRFileDownloader downloader = platform.createLRFileDownloader(url, to.getPath(), size, true, md5);
        downloader.start();
        for (int i = 0; i < 100 && !downloader.getIsDone(); i++) {
            Thread.sleep(50);
        }
        assertTrue(downloader.getIsDone());
        return downloader;
    }

    @Test
    public void downloaderFetchesChecksAndFlushes() throws Exception {
        byte[] body = "asset bundle bytes".getBytes();
        // Port 0 lets the OS pick a free port, which is read back through getAddress; a backlog of
        // 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bundle", exchange -> {
            // Declares the exact length, so the response carries a Content-Length equal to
            // body.length, 18 bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            game.startGame();
            NativePlatform platform = BaseGameActivity.getNativePlatform();
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            File to = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/bundle.ab");

            LRFileDownloader ok = download(platform, url + "/bundle", to, body.length, md5(body));
            assertEquals("", ok.getError());
            assertEquals(body.length, ok.getDownloadedSize());
            // A finished download is not at its target path until flush is called.
            assertFalse(to.exists());
            ok.flush();
            assertEquals("asset bundle bytes", new String(Files.readAllBytes(to.toPath())));

            // Each failure case reuses the same target: an md5 of other bytes, an expected size of
            // 3 against the 18 served, and a path with no context, which HttpServer answers with
            // 404.
            assertTrue(download(platform, url + "/bundle", to, body.length, md5("other".getBytes())).getError().contains("md5 error"));
            assertTrue(download(platform, url + "/bundle", to, 3, md5(body)).getError().contains("size error"));
            assertTrue(download(platform, url + "/missing", to, 0, "").getError().contains("responseCode 404"));
        } finally {
            // Stopping with zero delay inside finally releases the port even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
