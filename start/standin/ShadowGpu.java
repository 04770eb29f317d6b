// Stand-in for the device's GPU driver (a Robolectric shadow; Robolectric renders nothing).
package standin;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** Stand-in for the device's GPU driver (Robolectric renders nothing): names the renderer and its limits. */
@Implements(GLES20.class)
public class ShadowGpu extends ShadowGLES20 {
    /**
     * Robolectric answers GLES20.glGetString with this method: only GL_RENDERER gets a name, and
     * every other query gives an empty string, not null.
     */
    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_RENDERER ? "Stand-in GPU" : "";
    }

    @Implementation
    protected static void glGetIntegerv(int name, int[] params, int offset) {
        // Only this limit is written; for any other name, params is left as the caller filled it.
        if (name == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS) {
            params[offset] = 16;
        }
    }
}
