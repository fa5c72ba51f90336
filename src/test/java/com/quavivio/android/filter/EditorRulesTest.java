/*
 * Checks two editor rules. scale sets AllUtils.ScreenSize and asks the HIGH sampling strategy how
 * far a photo must shrink; the expected value is the photo's bytes (w*h*4) divided by a screen
 * budget that depends on the heap limit. Probe subclasses ImageRenderer to read its vertex and
 * texture buffers after scale-type and rotation changes. RecordingGles.Uploads supplies the width
 * of the bitmap that was actually uploaded.
 */
package com.quavivio.android.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.quavivio.android.base.BaseAll;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.filter.image.ImageRenderer;
import com.quavivio.android.sampling.SamplingFactory;
import com.quavivio.android.utils.AllUtils;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingGles.class, RecordingGles.Uploads.class})
public class EditorRulesTest {

    // The screen size is static, so each call writes both fields before computing; the result is
    // whatever computeScale returns for width x height.
    private static float scale(int screenWidth, int screenHeight, int width, int height) {
        AllUtils.ScreenSize.width = screenWidth;
        AllUtils.ScreenSize.height = screenHeight;
        return SamplingFactory.createStrategy(SamplingFactory.SamplingStrategy.HIGH).computeScale(width, height);
    }

    @Test
    public void theSamplingScaleFollowsTheScreenAndTheHeap() {
        // The expected budgets switch at a max heap of 536870912 bytes, so the expected values
        // follow the JVM's -Xmx.
        boolean highMemory = Runtime.getRuntime().maxMemory() >= 536870912L;
        // 4000*3000*4 = 48,000,000 is computed in int and then widened to float; it fits well
        // within int.
        float photo = 4000 * 3000 * 4;
        // large screen
        assertEquals(photo / (highMemory ? 12441600f : 8294400f), scale(1080, 1920, 4000, 3000), 1e-4f);
        // A small photo is not scaled up: the result is exactly 1.
        assertEquals(1.0f, scale(1080, 1920, 100, 100), 0);
        // mid-range screen
        assertEquals(photo / (highMemory ? 11059200f : 7372800f), scale(720, 1280, 4000, 3000), 1e-4f);
        // small screen: 16 or 8 bytes a screen pixel
        assertEquals(2000 * 1500 * 4f / (480 * 800 * (highMemory ? 16f : 8f)), scale(480, 800, 2000, 1500), 1e-4f);
        // no screen size: every photo is too big
        assertEquals(Float.POSITIVE_INFINITY, scale(0, 0, 10, 10), 0);
    }

    /** Reads the buffers the renderer draws with. */
    static class Probe extends ImageRenderer {
        Probe() {
            super(new GlFilter());
        }

        float[] vertices() {
            return read(vertexBuffer);
        }

        float[] texture() {
            return read(textureBuffer);
        }

        /**
         * Reads 8 floats, the x,y values of the four corners. Rewinding to 0 first means an
         * earlier read or GL use cannot shift the start.
         */
        private static float[] read(FloatBuffer buffer) {
            float[] values = new float[8];
            buffer.position(0);
            buffer.get(values);
            return values;
        }
    }

    @Test
    public void scaleTypesPlaceTheImageAndAnOddWidthLosesItsLastColumn() {
        Probe renderer = new Probe();
        renderer.setScaleType(BaseAll.SurfaceController.ScaleType.FIT_CENTER);
        // The 101-pixel width is the odd case; false is passed as the second argument.
        renderer.setBitmap(Bitmap.createBitmap(101, 50, Bitmap.Config.ARGB_8888), false);
        renderer.onSurfaceChanged(null, 200, 200);
        // 100 x 50 fitted in 200 x 200: full width, a quarter of the height either side
        assertArrayEquals(new float[]{-1, -0.5f, 1, -0.5f, -1, 0.5f, 1, 0.5f}, renderer.vertices(), 1e-6f);
        renderer.onDrawFrame(null);
        // uploadWidths grows with each GLUtils upload, so its last entry is the bitmap uploaded by
        // this frame: 100 columns, not 101.
        assertEquals(100, (int) RecordingGles.uploadWidths.get(RecordingGles.uploadWidths.size() - 1));

        renderer.setScaleType(BaseAll.SurfaceController.ScaleType.CENTER_CROP);
        renderer.setRotation(AllUtils.FramebufferUtils.Rotation.NORMAL);
        // CENTER_CROP leaves the quad at full size and does its cropping in the texture
        // coordinates.
        assertArrayEquals(BaseAll.BaseRenderer.CUBE_VERTICES, renderer.vertices(), 0);
        // the 100 x 50 texture scaled by 4 to cover 200 x 200 (400 x 200): the middle 200 of its 400 columns show
        float xR = 400 / 200f;
        // With xR = 2, cut = (1 - 0.5) / 2 = 0.25, so u runs 0.25..0.75, while v goes from 1 on
        // the first two corners to 0 on the last two.
        float cut = (1 - 1 / xR) / 2;
        assertArrayEquals(new float[]{cut, 1, 1 - cut, 1, cut, 0, 1 - cut, 0}, renderer.texture(), 1e-6f);

        // CENTER_INSIDE: the same cover, then shrunk back
        renderer.setScaleType(BaseAll.SurfaceController.ScaleType.CENTER_INSIDE);
        renderer.setRotation(AllUtils.FramebufferUtils.Rotation.NORMAL);
        // Here the quad shrinks instead: x stays at ±1 and y spans ±1/xR = ±0.5.
        assertArrayEquals(new float[]{-1, -1 / xR, 1, -1 / xR, -1, 1 / xR, 1, 1 / xR}, renderer.vertices(), 1e-6f);
    }
}
