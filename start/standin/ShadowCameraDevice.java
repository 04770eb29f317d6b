// Stand-in for the device's camera (a Robolectric shadow): frames from the picture held up to it.
package standin;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Stand-in for the device's camera (Robolectric sees nothing): a previewing camera delivers the picture held up with {@link #show} as an NV21 frame. */
@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {
    /**
     * Static so that show() can reach whichever camera is previewing; the picture stays in place
     * across cameras until show(null) clears it.
     */
    private static BufferedImage picture;
    private static ShadowCameraDevice previewing;

    /** Holds this image (PNG or JPEG bytes) in front of the camera; null takes it away. */
    public static void show(byte[] image) throws IOException {
        // ImageIO.read returns null for bytes it cannot decode, which then behaves like taking the
        // picture away.
        picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
        // A camera already previewing gets the new picture at once, starting again at no turn.
        if (previewing != null) {
            previewing.deliver(0);
        }
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        previewing = this;
        deliver(0);
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        // Only the camera that last started preview clears the slot, so stopping an older camera
        // leaves a newer one delivering.
        if (previewing == this) {
            previewing = null;
        }
    }

    /**
     * The picture fills most of the frame, on white, as when held close to the lens; while the preview goes on, the
     * next frames show it turned a quarter at a time, as a hand-held phone sees it (a reader misses some codes one way up).
     */
    private void deliver(int turns) {
        if (picture == null) {
            return;
        }
        // Assumes preview parameters are set. For a 640x480 preview and a 200x100 picture, scale
        // is 0.8 × min(3.2, 4.8) = 2.56, giving a 512x256 picture at (64, 112).
        Camera.Size size = getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        BufferedImage view = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = view.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        double scale = 0.8 * Math.min((double) width / picture.getWidth(), (double) height / picture.getHeight());
        int w = (int) (picture.getWidth() * scale);
        int h = (int) (picture.getHeight() * scale);
        graphics.rotate(turns * Math.PI / 2, width / 2.0, height / 2.0);
        graphics.drawImage(picture, (width - w) / 2, (height - h) / 2, w, h, null);
        graphics.dispose();
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = view.getRGB(x, y);
                // Weights sum to 256, so the shift keeps white at 255 and black at 0.
                nv21[y * width + x] = (byte) ((77 * ((rgb >> 16) & 0xFF) + 150 * ((rgb >> 8) & 0xFF) + 29 * (rgb & 0xFF)) >> 8);
            }
        }
        // 128 in every chroma byte leaves the frame grey; a 640x480 frame has 307200 luma bytes
        // and 153600 chroma bytes.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        new Handler(Looper.getMainLooper()).post(() -> {
            invokePreviewCallback(nv21);
            // The chain ends after four frames (turns 0 to 3) or once this camera stops
            // previewing.
            if (previewing == this && turns < 3) {
                deliver(turns + 1);
            }
        });
    }
}
