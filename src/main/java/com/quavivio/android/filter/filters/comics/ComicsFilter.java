/*
 * Builds a comic-style effect as a two-member filter group: ArtFilterGroup runs first, then
 * FramebufferPass. FramebufferPass sends the input through two independent offscreen passes,
 * combines them in a third, and draws the combined texture through a fourth stage. Every
 * constructor and lifecycle override calls markState first, so the static markers in
 * GalleryApplication and RuntimeFlags are rewritten on each call. FramebufferPass needs
 * initProgram and setFrameSize before draw, because draw binds the framebuffer ids that
 * setFrameSize creates; onDestroy deletes those ids along with the four stages.
 */
package com.quavivio.android.filter.filters.comics;

import android.content.Context;
import android.opengl.GLES20;

import com.quavivio.android.FilterProActivity;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.filters.artfilter.common.GaussianBlurFilter2;
import com.quavivio.android.filter.filters.artfilter.common.VignetteFilter;
import com.quavivio.android.filter.filters.k.ArtFilter9;
import com.quavivio.android.filter.filters.k.ArtFilterGroup;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.RuntimeFlags;

import java.nio.FloatBuffer;

/**
 * Group that runs ArtFilterGroup, then FramebufferPass; the base filter is registered as the
 * listener.
 */
public class ComicsFilter extends AllUtils.FilterBase.FilterChain.FilterGroup {
    private final ArtFilterGroup baseFilter;
    private final FramebufferPass passFilter;

    public ComicsFilter(final Context context) {
        // Runs before any member is built, so the markers are already set when the member
        // constructors run.
        markState();
        baseFilter = new ArtFilterGroup(context);
        addFilter(baseFilter);
        passFilter = new FramebufferPass(context);
        addFilter(passFilter);
        setListener(baseFilter);
        // Initial values are applied only after both members are added and the listener is set.
        onValueChanged(50);
        onValueEnded(49);
    }

    // Writes the shared application state markers that every member of this filter refreshes.
    static void markState() {
        // Plain static writes with no checks, so any number of calls leaves the same result:
        // initMarker 1, readyMarker 2, and a level that depends only on RuntimeFlags.active.
        GalleryApplication.initMarker = 1;
        // The level is 16 when the active flag is set and 19 otherwise.
        RuntimeFlags.level = (byte) (RuntimeFlags.active ? 16 : 19);
        GalleryApplication.readyMarker = 2;
    }

    /**
     * Both support queries return true unconditionally; refreshing the markers is their only side
     * effect.
     */
    @Override
    public boolean supportsSaturation() {
        markState();
        return true;
    }

    @Override
    public boolean supportsContrast() {
        markState();
        return true;
    }

    /**
     * Four-stage pass: stages one and two each render the original input into their own offscreen
     * target, stage three combines both results into a third target, and stage four draws that
     * result to the output.
     */
    public static class FramebufferPass extends GlFilter.AdjustableFilter {
        /**
         * All four stages are final and assigned in the constructor, so once construction
         * completes every one of them is set.
         */
        private final ArtFilter9 fourthStage;
        private final GaussianBlurFilter2 thirdStage;
        private final VignetteFilter secondStage;
        private final com.quavivio.android.filter.filters.artfilter.common.MultiPassFilter firstStage;
        /**
         * Each array holds one GL name, created in setFrameSize and deleted in onDestroy; -1 marks
         * a name not yet created.
         */
        private int[] firstFramebuffers = {-1}, firstTextures = {-1},
                sideTextures = {-1}, copyTextures = {-1},
                mainFramebuffers = {-1}, copyFramebuffers = {-1};

        public FramebufferPass(final Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            markState();
            firstStage = FilterProActivity.ProFilterFactory.createFilter(context, 2f);
            secondStage = new VignetteFilter(context, -4f, 1f);
            thirdStage = new GaussianBlurFilter2(context);
            fourthStage = new ArtFilter9(context);
        }

        @Override
        public void initProgram() {
            // super.initProgram compiles this filter's own pass-through shaders, but draw is
            // overridden without calling super.draw, so only the four stage programs take part in
            // rendering.
            super.initProgram();
            markState();
            firstStage.initProgram();
            secondStage.initProgram();
            thirdStage.initProgram();
            fourthStage.initProgram();
        }

        @Override
        public void setFrameSize(final int width, final int height) {
            // Every stage gets the same width and height as the three targets created below, which
            // is why draw can use one glViewport(0, 0, width, height) for every pass.
            super.setFrameSize(width, height);
            markState();
            firstStage.setFrameSize(width, height);
            secondStage.setFrameSize(width, height);
            thirdStage.setFrameSize(width, height);
            fourthStage.setFrameSize(width, height);
            // Only stage one's target gets glExtensionsSupported; the other two use the default
            // texture settings.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, firstFramebuffers, firstTextures,
                    glExtensionsSupported);
            AllUtils.FramebufferUtils.createFramebuffer(width, height, copyFramebuffers, copyTextures);
            // sideTextures is attached to mainFramebuffers and is what stage four reads.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, mainFramebuffers, sideTextures);
        }

        @Override
        public void draw(final int texId, final FloatBuffer cube, final FloatBuffer textureCords) {
            markState();
            // Pass one binds, sizes and clears firstFramebuffers[0] to transparent black and also
            // hands it to firstStage through setOutputFramebuffer, so the result lands in
            // firstTextures[0].
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, firstFramebuffers[0]);
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            firstStage.setOutputFramebuffer(firstFramebuffers[0]);
            firstStage.draw(texId, cube, textureCords);

            // Rebinding framebuffer 0 between passes means each pass starts from the default
            // binding before it binds its own target.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // Pass two sets no output framebuffer on secondStage, so secondStage draws into the
            // bound copyFramebuffers[0], whose texture is copyTextures[0].
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, copyFramebuffers[0]);
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // Stage two reads the original texId, not stage one's output, so stages one and two
            // are independent.
            secondStage.draw(texId, cube, textureCords);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // Pass three binds mainFramebuffers with no glViewport or glClear, so the viewport
            // from pass two still applies; all targets share one size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mainFramebuffers[0]);

            // Stage one's texture goes in as the second input with the current rotation and flips,
            // while stage two's texture is the main input drawn below.
            thirdStage.setSecondTexture(firstTextures[0], rotation, flipHorizontal, flipVertical);
            thirdStage.draw(copyTextures[0], cube, textureCords);

            // Framebuffer 0 stays bound from here on, and stage four falls back to it when no
            // target is set.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // The target is not cleared here; only the clear color is set.
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            // A value of -1 means no output framebuffer was set, so stage four draws into the
            // default framebuffer bound just above.
            if (targetFramebuffers[0] != -1) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFramebuffers[0]);
            }
            // sideTextures[0] holds stage three's combined result, and this is the only pass whose
            // output leaves FramebufferPass.
            fourthStage.draw(sideTextures[0], cube, textureCords);
        }

        @Override
        public void onDestroy() {
            // The stages are destroyed before this filter's own framebuffers and textures.
            super.onDestroy();
            markState();

            if (firstStage != null) {
                firstStage.onDestroy();
            }

            if (secondStage != null) {
                secondStage.onDestroy();
            }

            if (thirdStage != null) {
                thirdStage.onDestroy();
            }

            if (fourthStage != null) {
                fourthStage.onDestroy();
            }

            // Each array is nulled after deletion, so a second onDestroy deletes nothing twice.
            if (firstTextures != null) {
                GLES20.glDeleteTextures(firstTextures.length, firstTextures, 0);
                firstTextures = null;
            }

            if (firstFramebuffers != null) {
                GLES20.glDeleteFramebuffers(firstFramebuffers.length, firstFramebuffers, 0);
                firstFramebuffers = null;
            }

            if (copyTextures != null) {
                GLES20.glDeleteTextures(copyTextures.length, copyTextures, 0);
                copyTextures = null;
            }

            if (copyFramebuffers != null) {
                GLES20.glDeleteFramebuffers(copyFramebuffers.length, copyFramebuffers, 0);
                copyFramebuffers = null;
            }

            if (sideTextures != null) {
                GLES20.glDeleteTextures(sideTextures.length, sideTextures, 0);
                sideTextures = null;
            }

            if (mainFramebuffers != null) {
                GLES20.glDeleteFramebuffers(mainFramebuffers.length, mainFramebuffers, 0);
                mainFramebuffers = null;
            }
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // Unlike markState, this refreshes only the level flag, not the two markers.
            RuntimeFlags.level = (byte) (RuntimeFlags.active ? 16 : 19);

            // The stages are initialised in the same order that initProgram and setFrameSize use.
            firstStage.onInitialized();
            secondStage.onInitialized();
            thirdStage.onInitialized();
            fourthStage.onInitialized();
        }
    }
}
