/*
 * Runs each art filter type from 0 to 14 through init, sizing, drawing, a value change, a resize
 * and destroy on RecordingGles. It does this once with glExtensionsSupported true and once with it
 * false. It then checks what RecordingGles saw: how the picture is oriented at the screen, the
 * faults logged, that every uniform looked up is declared in its program, that the editor's values
 * change a float uniform, and that destroy frees every framebuffer and texture. FilterRulesTest
 * reuses the static buffer and draw helpers and PASS_THROUGH.
 */
package com.quavivio.android.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavivio.android.base.BaseAll;
import com.quavivio.android.filter.filters.artfilter.common.IndexedArtFilter;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each of the editor's 15 art filters, built as FilterProActivity builds it, through its whole
 * life on the GL stand-in, with the GL-extension flag set and unset.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = RecordingGles.class)
public class ArtFiltersTest {

    /**
     * One parameter set per type, so the failing type appears in the test's name, for example
     * "type 7".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "type {0}")
    public static Collection<Object[]> types() {
        List<Object[]> types = new ArrayList<>();
        for (int type = 0; type < 15; type++) {
            types.add(new Object[]{type});
        }
        return types;
    }

    /** DecryptGpuImageFilter's fragment shader when its key is refused. */
    static final String PASS_THROUGH = "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n"
            + " \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    private final int type;

    public ArtFiltersTest(int type) {
        this.type = type;
    }

    static FloatBuffer buffer(float[] values) {
        // A direct buffer in native byte order with 4 bytes per float. Its position is reset to 0
        // so that GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    static void draw(GlFilter filter) {
        // Draws texture 1, which reset records as the upright input, with the full-screen cube and
        // the default texture coordinates.
        filter.draw(1, buffer(BaseAll.BaseRenderer.CUBE_VERTICES),
                buffer(AllUtils.FramebufferUtils.TextureCoords.DEFAULT_COORDS));
    }

    @Test
    public void runsItsWholeLifeAndTakesTheEditorsValues() {
        Context context = RuntimeEnvironment.getApplication();
        for (boolean extensions : new boolean[]{true, false}) {
            // glExtensionsSupported is a static field, so it is set before each filter is built in
            // this pass.
            GlFilter.glExtensionsSupported = extensions;
            // Clearing the recorder makes the checks below see only this pass's filter.
            RecordingGles.reset();
            IndexedArtFilter filter = new IndexedArtFilter(context, type);
            filter.init();
            assertTrue(filter.isInitialized());
            filter.setFrameSize(64, 48);
            draw(filter);
            // the picture ends upright on the screen (Grain's own passes turn it), and no pass mixes
            // pictures of opposite ways or reads a framebuffer that nothing wrote
            if (type != 10) {
                // screen must hold exactly one entry, true: one draw reached framebuffer 0, and it
                // turned the picture as a plain draw of the input would.
                assertEquals(type + " " + extensions, Arrays.asList(true), RecordingGles.screen);
            }
            assertEquals(type + " " + extensions, new ArrayList<String>(), RecordingGles.faults);

            // every uniform a stage looks up is declared by its shaders (the hidden shaders aside:
            // with the refused key their stages draw with the pass-through shader)
            for (Object[] lookup : RecordingGles.lookups) {
                // lookup holds {program id, uniform name}; programSource joins the sources of that
                // program's attached shaders.
                String source = RecordingGles.programSource((Integer) lookup[0]);
                if (!source.contains(PASS_THROUGH)) {
                    // The (?s) flag lets .* span the source's newlines, and the optional word
                    // allows a precision qualifier, so both "uniform highp float u_X;" and
                    // "uniform float u_X;" match. The name must be followed by optional spaces and
                    // ";".
                    assertTrue(type + ": " + lookup[1], source.matches(
                            "(?s).*uniform\\s+(\\w+\\s+)?\\w+\\s+" + lookup[1] + "\\s*;.*"));
                }
            }

            // the editor's values reach a stage, and come back as slider progress
            HashMap<String, Float> before = new HashMap<>(RecordingGles.uniforms);
            if (filter.supportsSaturation()) {
                filter.setSaturation(20);
                // Read back as slider progress through *100/2, the value must land in 0..100, so
                // getSaturation must lie in 0..2.
                assertTrue(filter.getSaturation() * 100 / 2 >= 0 && filter.getSaturation() * 100 / 2 <= 100);
            }
            if (filter.supportsContrast()) {
                filter.setContrast(80);
                // The progress (c - 0.4) * 100 / 1.2 must be at least 0, so getContrast must be at
                // least 0.4.
                assertTrue((filter.getContrast() - 0.4) * 100 / 1.2 >= 0);
            }
            draw(filter);
            // Fails if the second draw leaves every float uniform at the value it had before.
            assertNotEquals(before, RecordingGles.uniforms);

            // a new size, then destroy: no framebuffer or texture is left behind
            filter.setFrameSize(48, 64);
            draw(filter);
            filter.destroy();
            // Both sets print as "[]" only when every generated id has been deleted.
            assertEquals(type + " " + extensions, "[] []", RecordingGles.framebuffers + " " + RecordingGles.textures);
        }
    }
}
