/*
 * Checks the filter plumbing on RecordingGles: texture-coordinate rotation and mirroring, the
 * clip-space rectangle from Projection.fit, how FilterChain makes, replaces and frees framebuffer
 * pairs and where each pass draws, and that a chain's output stays upright for any pass count. It
 * also checks which texel type ArtFilterGroup and MultiPassArtFilter use, how a group's saturation
 * reaches a uniform and comes back, which overlay bitmap each pop type uploads, and that
 * ImageSizeFilter keeps the pass-through shader. clear resets the recorder before each test, and
 * tests that build several filters reset again inside their loops.
 */
package com.quavivio.android.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.filter.filters.artfilter.common.ArtFilterGroup;
import com.quavivio.android.filter.filters.artfilter.common.ImageSizeFilter;
import com.quavivio.android.filter.filters.artfilter.common.IndexedArtFilter;
import com.quavivio.android.filter.filters.artfilter.common.MultiPassArtFilter;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.AllUtils.FramebufferUtils.Rotation;
import com.quavivio.android.utils.AllUtils.FramebufferUtils.TextureCoords;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingGles.class, RecordingGles.Uploads.class})
public class FilterRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        // Resetting also marks texture 1 as the upright input that the orientation checks start
        // from.
        RecordingGles.reset();
    }

    @Test
    public void textureCoordsTurnClockwiseThenMirror() {
        assertArrayEquals(TextureCoords.DEFAULT_COORDS, TextureCoords.getCoords(Rotation.NORMAL, false, false), 0);
        // ROTATION_270 is ROTATION_90 with every value v replaced by 1 - v.
        assertArrayEquals(new float[]{1, 1, 1, 0, 0, 1, 0, 0}, TextureCoords.getCoords(Rotation.ROTATION_90, false, false), 0);
        assertArrayEquals(new float[]{0, 0, 0, 1, 1, 0, 1, 1}, TextureCoords.getCoords(Rotation.ROTATION_270, false, false), 0);
        // At each slot, the value from the third-argument mirror plus the value from the
        // fourth-argument mirror is 1, so the two mirror different axes.
        assertArrayEquals(new float[]{1, 1, 0, 1, 1, 0, 0, 0}, TextureCoords.getCoords(Rotation.NORMAL, true, false), 0);
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 1, 1}, TextureCoords.getCoords(Rotation.NORMAL, false, true), 0);
        // half a turn is both mirrors
        assertArrayEquals(TextureCoords.getCoords(Rotation.ROTATION_180, false, false),
                TextureCoords.getCoords(Rotation.NORMAL, true, true), 0);
    }

    @Test
    public void projectionFitMapsViewPixelsToClipSpace() {
        // The rect spans the full width, and 1230 = 1920 - 690, so the band is centred: top = 1 -
        // 2*690/1920 = 0.28125, and y runs from -0.28125 to 0.28125.
        float[] fit = AllUtils.FramebufferUtils.Projection.fit(new RectF(0, 690, 1080, 1230), 1080, 1920,
                AllUtils.FramebufferUtils.Projection.Mode.ABDC);
        float top = 1 - 2 * 690f / 1920;
        assertArrayEquals(new float[]{-1, -top, 1, -top, -1, top, 1, top}, fit, 1e-6f);
    }

    /** A stage that notes the framebuffer it draws into. */
    static class Stage extends GlFilter {
        final List<Integer> drawnInto;

        Stage(List<Integer> drawnInto) {
            this.drawnInto = drawnInto;
        }

        @Override
        public void draw(int textureId, FloatBuffer cube, FloatBuffer texture) {
            drawnInto.add(RecordingGles.boundFramebuffer);
        }
    }

    @Test
    public void aChainKeepsOnePairPerPassButTheLastAndDrawsItsLastPassWhereItWasAsked() {
        List<Integer> drawnInto = new ArrayList<>();
        AllUtils.FilterBase.FilterChain inner = new AllUtils.FilterBase.FilterChain(
                new ArrayList<GlFilter>(Arrays.asList(new Stage(drawnInto), new Stage(drawnInto))));
        AllUtils.FilterBase.FilterChain chain = new AllUtils.FilterBase.FilterChain();
        chain.addFilter(inner);
        // A null member is accepted; only three draws are recorded below, so it is skipped.
        chain.addFilter(null);
        chain.addFilter(new Stage(drawnInto));
        chain.init();
        chain.setFrameSize(64, 48);
        // outer: 1 pair, inner: 1 pair
        assertEquals(2, RecordingGles.framebuffers.size());
        assertEquals(2, RecordingGles.textures.size());
        HashSet<Integer> first = new HashSet<>(RecordingGles.framebuffers);
        chain.setFrameSize(32, 24);
        assertEquals(2, RecordingGles.framebuffers.size());
        // next only grows, so ids are never reused; disjoint sets show that the resize deleted the
        // old pair and made a new one.
        assertTrue(java.util.Collections.disjoint(first, RecordingGles.framebuffers));

        // the nested chain draws its last pass into the outer chain's framebuffer, the outer
        // chain its last pass into the one bound by the caller
        android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, 77);
        ArtFiltersTest.draw(chain);
        // The draws come in order: the inner chain's two stages, then the outer chain's last
        // stage.
        assertEquals(3, drawnInto.size());
        assertNotEquals(77, (int) drawnInto.get(1));
        assertTrue(RecordingGles.framebuffers.contains(drawnInto.get(1)));
        assertEquals(77, (int) drawnInto.get(2));

        chain.destroy();
        assertEquals(0, RecordingGles.framebuffers.size());
        assertEquals(0, RecordingGles.textures.size());
    }

    @Test
    public void aChainTurnsItsLastPassBackWhenItsPassesAreEven() {
        // One to three plain passes cover both odd and even counts. Each count must leave a single
        // true entry at the screen, and the reset at the top of the loop empties screen first.
        for (int passes = 1; passes <= 3; passes++) {
            RecordingGles.reset();
            AllUtils.FilterBase.FilterChain chain = new AllUtils.FilterBase.FilterChain();
            for (int i = 0; i < passes; i++) {
                chain.addFilter(new GlFilter());
            }
            chain.init();
            chain.setFrameSize(64, 48);
            ArtFiltersTest.draw(chain);
            assertEquals(passes + " passes", Arrays.asList(true), RecordingGles.screen);
        }
    }

    @Test
    public void aChainThatChainsPassesMakesHalfFloatFramebuffers() {
        // ArtFilterGroup chains its passes, MultiPassArtFilter does not
        for (GlFilter chain : new GlFilter[]{new ArtFilterGroup(context, 2f), new MultiPassArtFilter(context)}) {
            RecordingGles.reset();
            chain.init();
            chain.setFrameSize(64, 48);
            // The expected texel type for ArtFilterGroup is 0x8D61, and for MultiPassArtFilter it
            // is GL_UNSIGNED_BYTE. There are two glTexImage2D calls for each filter.
            int type = chain instanceof ArtFilterGroup ? 0x8D61 : GLES20.GL_UNSIGNED_BYTE;
            assertEquals(Arrays.asList(type, type), RecordingGles.texelTypes);
        }
    }

    @Test
    public void aGroupsValuesGoToItsListenerAndComeBackFromIt() {
        // IndexedArtFilter -> Pop -> its layers -> the overlay stage, which maps saturation
        // progress to brightness -0.05..0.1 and reports 1.4 (progress 70)
        GlFilter.glExtensionsSupported = true;
        IndexedArtFilter pop = new IndexedArtFilter(context, 7);
        pop.init();
        pop.setFrameSize(64, 48);
        // Progress 20 on the range -0.05..0.1 gives -0.05 + 0.15 * 0.2 = -0.02, the value expected
        // in u_Brightness after the draw.
        pop.setSaturation(20);
        ArtFiltersTest.draw(pop);
        assertEquals(-0.02f, RecordingGles.uniforms.get("u_Brightness"), 1e-6f);
        // Compared exactly: the group returns the listener's 1.4 as it is, not a value worked out
        // from the 20 just set.
        assertEquals(1.4f, pop.getSaturation(), 0);
        // with no listener, both values are 1
        AllUtils.FilterBase.FilterChain.FilterGroup alone = new AllUtils.FilterBase.FilterChain.FilterGroup();
        // Without a listener, the set value is not stored anywhere that the getters read.
        alone.setSaturation(10);
        assertEquals(1.0f, alone.getSaturation(), 0);
        assertEquals(1.0f, alone.getContrast(), 0);
    }

    @Test
    public void eachPopTypeUploadsItsOwnOverlay() {
        // Overlay j belongs to types[j]. The first pixel of each decoded drawable is compared with
        // the first pixels recorded in RecordingGles.uploads.
        int[] overlays = {R.drawable.artfilter_obama, R.drawable.artfilter_amber, R.drawable.artfilter_aviator};
        int[] types = {7, 8, 11};
        for (boolean extensions : new boolean[]{true, false}) {
            GlFilter.glExtensionsSupported = extensions;
            for (int i = 0; i < types.length; i++) {
                RecordingGles.reset();
                IndexedArtFilter pop = new IndexedArtFilter(context, types[i]);
                pop.init();
                pop.setFrameSize(64, 48);
                ArtFiltersTest.draw(pop);
                for (int j = 0; j < overlays.length; j++) {
                    int colour = BitmapFactory.decodeResource(context.getResources(), overlays[j]).getPixel(0, 0);
                    // i == j: the type's own overlay must be uploaded and the other two must not,
                    // with extensions both on and off.
                    assertEquals(types[i] + " / " + j, i == j, RecordingGles.uploads.contains(colour));
                }
            }
        }
    }

    @Test
    public void theRefusedKeyLeavesThePassThroughShader() {
        ImageSizeFilter hidden = new ImageSizeFilter(context);
        hidden.init();
        // getProgram must return the id given by glCreateProgram, so programSource finds the
        // attached shaders.
        assertTrue(RecordingGles.programSource(hidden.getProgram()).contains(ArtFiltersTest.PASS_THROUGH));
    }
}
