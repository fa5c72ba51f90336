/*
 * Builds a layered OpenGL ES 2.0 image effect out of filter groups and offscreen render passes.
 * The outer group runs VamvakiGroupFilter, which holds a lookup pass, a pass fed the frame size
 * and a plain shader pass, and then runs TwoStageArtFilter. TwoStageArtFilter draws
 * BlendGroupFilter, an unsharp mask followed by MultiPassArtFilter. MultiPassArtFilter's five
 * passes bounce the image through four private framebuffers and finish inside TwoStageArtFilter's
 * own framebuffer, and LookupBlendFilter then combines that texture with the original input. The
 * framebuffer array handed down from TwoStageArtFilter.setFrameSize is the state these classes
 * share, so sizing must come before the first draw, and every GL call must run on the thread that
 * owns the context.
 */
package com.quavivio.android.filter.filters.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.FilterProActivity;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.filters.artfilter.common.GaussianBlurFilter2;
import com.quavivio.android.filter.filters.artfilter.common.LookupFilter;
import com.quavivio.android.filter.filters.artfilter.common.MultiPassFilter;
import com.quavivio.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.quavivio.android.filter.filters.artfilter.common.VignetteFilter;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

/**
 * SketchFilter chains two stages, VamvakiGroupFilter first and TwoStageArtFilter second. Every
 * FilterConfig.mode, GalleryApplication.threadPoolSize and GalleryApplication.retryCount
 * assignment in this file writes the same static value each time. mode is 16 when
 * FilterConfig.altMode is set and 19 otherwise, threadPoolSize is 1, and retryCount is 2.
 * Constructing, sizing or drawing any of these filters therefore resets those shared settings, and
 * no code in this file reads them.
 */
public class SketchFilter extends AllUtils.FilterBase.FilterChain.FilterGroup {
    /**
     * It is added to the group before twoStageGroup, which is what places it first in the chain.
     */
    private final VamvakiGroupFilter vamvakiGroup;
    /**
     * It is also the object passed to setListener, and it in turn registers its own child. The
     * registrations therefore run from SketchFilter to TwoStageArtFilter, BlendGroupFilter,
     * MultiPassArtFilter and BrightnessFilter.
     */
    private final TwoStageArtFilter twoStageGroup;

    /**
     * Both stages are fully built here. Building them decodes bitmaps and reads shader assets on
     * the calling thread. In the classes shown, programs are compiled only in initProgram and
     * framebuffers are created only in setFrameSize. The paper lookup texture is queued through
     * runOnDraw rather than uploaded here.
     */
    public SketchFilter(Context context) {
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.retryCount = 2;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        // Building VamvakiGroupFilter loads SizeArtFilter and GlowArtFilter, whose static fields
        // read their shader files through GalleryApplication.getApplication(). The application
        // object must therefore exist before this line first runs.
        this.vamvakiGroup = new VamvakiGroupFilter(context);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        addFilter(this.vamvakiGroup);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.retryCount = 2;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        // This builds the whole second stage: BlendGroupFilter with its unsharp mask and
        // MultiPassArtFilter, the five passes inside that, and LookupBlendFilter. It also builds
        // PaperLookupFilter, which decodes its lookup drawable right away.
        this.twoStageGroup = new TwoStageArtFilter(context);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        // twoStageGroup is registered as listener before the start values 50 and 49 are sent. It
        // is added to the chain only after vamvakiGroup, so it runs second.
        setListener(this.twoStageGroup);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.retryCount = 2;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        onValueChanged(50);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        onValueEnded(49);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.retryCount = 2;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        // It is added last, after its listener registration and the two start values, so it is the
        // second member of the group.
        addFilter(this.twoStageGroup);
    }

    @Override
    public boolean supportsContrast() {
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        // This always reports enabled, whatever the settings are.
        return true;
    }

    /**
     * The unsharp mask runs first, then the multi-pass chain. setTextures must hand the multi-pass
     * chain its final framebuffer before the group draws.
     */
    public static class BlendGroupFilter extends AllUtils.FilterBase.FilterChain.FilterGroup {
        /**
         * Unlike the unsharp mask, this is kept as a field because setTextures must forward the
         * output framebuffer array to it after construction.
         */
        private final MultiPassArtFilter blendFilter;

        /**
         * Member order sets the order inside this group: the unsharp mask is added first and the
         * multi-pass filter second.
         */
        public BlendGroupFilter(Context context) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The unsharp mask is not stored anywhere else, so this group is its only owner. It is
            // initialised, sized and destroyed only if the inherited group code forwards those
            // calls to its members.
            addFilter(new UnsharpMaskFilter(context, 1.0f, 0.05f, 2));
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.blendFilter = new MultiPassArtFilter(context);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // blendFilter is registered as this group's listener. MultiPassArtFilter in turn
            // registers its brightness pass, which continues the chain started by
            // TwoStageArtFilter.
            setListener(this.blendFilter);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            addFilter(this.blendFilter);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        /**
         * The given array object itself is stored in the multi-pass filter, with no copy, so a
         * handle written into it later is what the last pass binds. TwoStageArtFilter calls this
         * from setFrameSize with its framebuffer array, after createFramebuffer has filled that
         * array.
         */
        public void setTextures(int[] textures) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // blendFilter is final and assigned in the constructor, so this check passes for every
            // constructed instance.
            if (this.blendFilter != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.blendFilter.setInputTextures(textures);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }
    }

    /**
     * This filter runs five child passes per frame, each into its own offscreen target: firstPass,
     * vignette, blur, brightness and paper lookup. Only brightnessPass is passed to addFilter; the
     * other passes are driven only from this class. A new pass must therefore be wired into
     * initProgram, onInitialized, setFrameSize, draw and onDestroy together.
     */
    public static class MultiPassArtFilter extends GlFilter.AdjustableFilter {
        /**
         * This is the fourth pass and the only child passed to setListener. It reads the blurred
         * image from textureC and writes textureB.
         */
        private BrightnessFilter brightnessPass;
        /**
         * This is the third pass, and it gets two textures per draw: the first pass result through
         * setSecondTexture, and the vignette result as its main input.
         */
        private GaussianBlurFilter2 thirdPass;
        /**
         * Each framebuffer and texture array holds one GL name. -1 means it has not been created
         * yet (before setFrameSize), and null means onDestroy has deleted it.
         */
        private int[] framebufferA = new int[]{-1};
        private int[] framebufferB = new int[]{-1};
        private int[] framebufferC = new int[]{-1};
        private int[] framebufferD = new int[]{-1};
        /**
         * This is the fifth pass. It draws the brightness result from textureB into the
         * framebuffer named by inputTextures[0].
         */
        private PaperLookupFilter lookupPass;
        /**
         * This is the first pass, built by FilterProActivity.ProFilterFactory. It is the only pass
         * whose output framebuffer is set on every draw.
         */
        private MultiPassFilter firstPass;
        /**
         * This is the second pass. It reads the untouched input texture, not firstPass's output.
         */
        private VignetteFilter secondPass;
        /**
         * This stays null until setInputTextures runs, and draw binds element 0 on every frame, so
         * it must be set before the first draw. It is the same array object that TwoStageArtFilter
         * keeps as framebuffers.
         */
        private int[] inputTextures;
        /**
         * This is filled by the third pass and is read as input by the brightness pass.
         */
        private int[] textureC = new int[]{-1};
        /**
         * This is filled by the first pass and is handed to the blur pass as its second texture.
         */
        private int[] textureD = new int[]{-1};
        /**
         * This is filled by the vignette pass and is read as the blur pass's main input.
         */
        private int[] textureA = new int[]{-1};
        /**
         * This is filled by the brightness pass and is read by the paper lookup pass.
         */
        private int[] textureB = new int[]{-1};

        /**
         * The five passes are created in the order they draw. The shaders passed to super copy the
         * input texture unchanged, but draw here never calls super.draw, so all output comes from
         * the child passes.
         */
        public MultiPassArtFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.firstPass = FilterProActivity.ProFilterFactory.createFilter(context, 2.0f);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.secondPass = new VignetteFilter(context, -4.0f, 1.0f);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.thirdPass = new GaussianBlurFilter2(context);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.brightnessPass = new BrightnessFilter(context);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Only brightnessPass is registered with setListener. No pass is handed to addFilter,
            // so every lifecycle call for all five is forwarded by hand in the methods below.
            setListener(this.brightnessPass);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // PaperLookupFilter decodes its lookup drawable in its constructor. This line
            // therefore costs a bitmap decode, and the bitmap is held until onDestroy.
            this.lookupPass = new PaperLookupFilter(context);
        }

        /**
         * Only the reference is kept, so a later write to element 0 by the array's owner changes
         * which framebuffer the last pass renders into.
         */
        public void setInputTextures(int[] textures) {
            this.inputTextures = textures;
        }

        @Override
        public void initProgram() {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            super.initProgram();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.firstPass.initProgram();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.secondPass.initProgram();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.thirdPass.initProgram();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.brightnessPass.initProgram();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.lookupPass.initProgram();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        public void setFrameSize(int width, int height) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Every child gets the same size as this filter, because draw uses one width-by-height
            // viewport for all five targets.
            super.setFrameSize(width, height);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.firstPass.setFrameSize(width, height);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.secondPass.setFrameSize(width, height);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.thirdPass.setFrameSize(width, height);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.brightnessPass.setFrameSize(width, height);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.lookupPass.setFrameSize(width, height);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Each call pairs a framebuffer with the texture it renders into, and the pairs are
            // crossed: framebufferC writes textureD, framebufferD writes textureA, framebufferA
            // writes textureC, and framebufferB writes textureB. draw reads the textures by these
            // pairings, so renaming or swapping one array here without changing draw breaks the
            // chain.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, this.framebufferC, this.textureD, glExtensionsSupported);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            AllUtils.FramebufferUtils.createFramebuffer(width, height, this.framebufferD, this.textureA);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            AllUtils.FramebufferUtils.createFramebuffer(width, height, this.framebufferA, this.textureC);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            AllUtils.FramebufferUtils.createFramebuffer(width, height, this.framebufferB, this.textureB);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        public void onInitialized() {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            super.onInitialized();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.firstPass.onInitialized();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.secondPass.onInitialized();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.thirdPass.onInitialized();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.brightnessPass.onInitialized();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.lookupPass.onInitialized();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.firstPass != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.firstPass.onDestroy();
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.secondPass != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.secondPass.onDestroy();
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.thirdPass != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.thirdPass.onDestroy();
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.brightnessPass != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.brightnessPass.onDestroy();
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.lookupPass != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.lookupPass.onDestroy();
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Each texture is deleted just before the framebuffer it was paired with in
            // setFrameSize: textureD with framebufferC, textureA with framebufferD, textureC with
            // framebufferA, and textureB with framebufferB.
            if (this.textureD != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GLES20.glDeleteTextures(this.textureD.length, this.textureD, 0);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.textureD = null;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.framebufferC != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GLES20.glDeleteFramebuffers(this.framebufferC.length, this.framebufferC, 0);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.framebufferC = null;
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.textureA != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GLES20.glDeleteTextures(this.textureA.length, this.textureA, 0);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.textureA = null;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.retryCount = 2;
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.framebufferD != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GLES20.glDeleteFramebuffers(this.framebufferD.length, this.framebufferD, 0);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.framebufferD = null;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.textureC != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GLES20.glDeleteTextures(this.textureC.length, this.textureC, 0);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.textureC = null;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.framebufferA != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GLES20.glDeleteFramebuffers(this.framebufferA.length, this.framebufferA, 0);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.framebufferA = null;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.textureB != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GLES20.glDeleteTextures(this.textureB.length, this.textureB, 0);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.textureB = null;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.framebufferB != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GLES20.glDeleteFramebuffers(this.framebufferB.length, this.framebufferB, 0);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.framebufferB = null;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
        }

        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // In the first pass, firstPass renders the incoming texture into framebufferC, which
            // writes textureD.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferC[0]);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The viewport uses this filter's width and height fields, the same size every child
            // and every private framebuffer was given in setFrameSize.
            GLES20.glViewport(0, 0, this.width, this.height);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // firstPass is the only pass given its output framebuffer explicitly. The other passes
            // draw into whichever framebuffer is bound when their draw is called.
            this.firstPass.setOutputFramebuffer(this.framebufferC[0]);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.firstPass.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Rebinding framebuffer 0 between passes means each pass starts from the default
            // target and binds its own target explicitly.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The second pass, the vignette, reads the original textureId rather than the first
            // pass result. It writes into textureA.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferD[0]);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glViewport(0, 0, this.width, this.height);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // No output framebuffer is set on the vignette, so the framebufferD binding made above
            // is what sends its result into textureA.
            this.secondPass.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The third pass writes into textureC. No glViewport is set here, so the one set for
            // framebufferD, with the same width and height, is still in effect.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferA[0]);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The blur pass is called twice while framebufferA is bound. drawFrame takes the first
            // pass result (textureD), and draw takes the vignette result (textureA).
            this.thirdPass.setSecondTexture(this.textureD[0], this.rotation, this.flipHorizontal, this.flipVertical);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.thirdPass.draw(this.textureA[0], vertexBuffer, textureBuffer);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The fourth pass applies brightness to the blurred result in textureC and writes it
            // into textureB.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferB[0]);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glViewport(0, 0, this.width, this.height);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The brightness uniform applied here changes only in onValueEnded, so before any
            // value arrives it is 0.0.
            this.brightnessPass.draw(this.textureC[0], vertexBuffer, textureBuffer);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // inputTextures holds framebuffer handles, not texture names. TwoStageArtFilter passes
            // its framebuffers array through BlendGroupFilter.setTextures, so this last pass
            // renders into that filter's offscreen target. setInputTextures must be called before
            // the first draw.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.inputTextures[0]);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glViewport(0, 0, this.width, this.height);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The paper lookup reads textureB as its main input and its own lookup texture on unit
            // 3. Because inputTextures is TwoStageArtFilter's framebuffer array, the result lands
            // in that filter's textures[0].
            this.lookupPass.draw(this.textureB[0], vertexBuffer, textureBuffer);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // This leaves the default framebuffer bound. TwoStageArtFilter.draw relies on that
            // when no target framebuffer is set.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * The input is sampled together with a lookup image bound on texture unit 3. The image is
     * decoded in the constructor and uploaded once on the GL thread through runOnDraw. Both the
     * bitmap and the texture are released in onDestroy.
     */
    public static class PaperLookupFilter extends GlFilter {
        /**
         * The shader source is read from assets once, when the class is first loaded, through the
         * application object. The application must already exist the first time this class is
         * used.
         */
        private static String fragmentShader = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter11.glsl");
        /**
         * This is the location of inputImageTexture2 in the compiled program, and it is valid only
         * after initProgram.
         */
        private int lookupUniform;
        /**
         * This holds the last accepted bitmap. This filter owns it and recycles it in onDestroy.
         */
        private Bitmap lookupBitmap;
        /**
         * This holds the GL name of the uploaded lookup texture. -1 means nothing has been
         * uploaded yet, or that onDestroy has deleted it.
         */
        public int textureId = -1;

        /**
         * The drawable is decoded on the calling thread. If BitmapFactory cannot decode it and
         * returns null, setLookupBitmap stores null and queues no upload.
         */
        public PaperLookupFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentShader);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The lookup image is decoded here but reaches the GPU only when the task queued by
            // setLookupBitmap runs.
            setLookupBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.artfilter3_lookup_paper));
        }

        @Override
        public void initProgram() {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            super.initProgram();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The uniform is looked up by name. If the shader asset declares no
            // inputImageTexture2, GL returns -1, and the glUniform1i call in onDrawArraysPre then
            // has no effect.
            this.lookupUniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        }

        @Override
        protected void onDrawArraysPre() {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            super.onDrawArraysPre();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The lookup texture goes on unit 3. The 3 given to glUniform1i below must match this
            // unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glUniform1i(this.lookupUniform, 3);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        /**
         * A new lookup image is accepted here, and its upload is queued to run on the GL thread
         * before a later draw.
         */
        public void setLookupBitmap(final Bitmap bitmap) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // A recycled bitmap is ignored and the previous one is kept. null clears the stored
            // bitmap but queues no upload and leaves any existing texture in place.
            if (bitmap != null && bitmap.isRecycled()) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                return;
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.lookupBitmap = bitmap;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.lookupBitmap == null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                return;
            }
            // Upload the lookup texture on the GL thread
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    // The upload happens only once. While textureId holds a texture, a later
                    // setLookupBitmap stores the new bitmap but does not replace the GPU texture.
                    // onDestroy resets textureId to -1, which allows a fresh upload.
                    if (PaperLookupFilter.this.textureId == -1) {
                        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                        // The bitmap is checked again because the upload runs later, and onDestroy
                        // recycles the stored bitmap in the meantime.
                        if (bitmap.isRecycled()) {
                            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                            return;
                        }
                        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                        // The upload goes to unit 3, the same unit onDrawArraysPre binds the
                        // lookup texture to.
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                        // loadTexture gets the bitmap captured when this task was queued, not
                        // whatever lookupBitmap holds when the task runs.
                        PaperLookupFilter.this.textureId = AllUtils.FramebufferUtils.loadTexture(bitmap, -1, false);
                        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    }
                }
            });
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.lookupBitmap != null && !this.lookupBitmap.isRecycled()) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.lookupBitmap.recycle();
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.lookupBitmap = null;
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.textureId = -1;
        }
    }

    /**
     * The main input is blended with a second texture on unit 3 using the filter12 shader. This
     * class builds its program in its own initProgram rather than through the inherited one.
     */
    public static class LookupBlendFilter extends AllUtils.FilterBase {
        /**
         * The shader is read from assets once, at class load, through
         * GalleryApplication.getApplication(), like the other shaders in this file.
         */
        private static String fragmentSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter8/filter12.glsl");

        public LookupBlendFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentSource);
        }

        @Override
        public void initProgram() {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.program = AllUtils.FramebufferUtils.createProgram(this.vertexShader, this.fragmentShader);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.positionLocation = GLES20.glGetAttribLocation(this.program, "position");
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.textureLocation = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.textureCoordLocation = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.ready = true;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.secondTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // initProgram ends by calling onInitialized, and TwoStageArtFilter.onInitialized calls
            // it again afterwards. This filter's onInitialized therefore runs twice, and anything
            // added to it must tolerate that.
            onInitialized();
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
        }

        @Override
        protected void onDrawArraysPre() {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // This uses the same unit-3 binding as PaperLookupFilter: the sampler value 3 below
            // must match it.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.secondTextureId);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glUniform1i(this.secondTextureLocation, 3);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        public void setSecondTexture(int textureId, AllUtils.FramebufferUtils.Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
            super.setSecondTexture(textureId, rotation, flipHorizontal, flipVertical);
        }

        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            super.draw(textureId, vertexBuffer, textureBuffer);
        }
    }

    /**
     * In stage one, BlendGroupFilter renders into this filter's single offscreen framebuffer. In
     * stage two, LookupBlendFilter reads that texture and draws into the target framebuffer if one
     * is set.
     */
    public static class TwoStageArtFilter extends GlFilter.AdjustableFilter {
        /**
         * This is the final stage. Its main input is textures[0], and its second texture is the
         * original frame.
         */
        private LookupBlendFilter lookupFilter;
        /**
         * This is stage one. It is sized, initialised, drawn and destroyed only through this
         * filter's methods, and it is registered as this filter's listener.
         */
        private BlendGroupFilter blendGroup;
        /**
         * Both arrays hold one GL name and stay -1 until setFrameSize. The framebuffers array
         * object itself is handed to blendGroup, so MultiPassArtFilter.inputTextures points at
         * this same array.
         */
        private int[] framebuffers = new int[]{-1};
        /**
         * This is the texture attached to framebuffers[0]. The multi-pass chain writes into it and
         * lookupFilter reads from it.
         */
        private int[] textures = new int[]{-1};

        /**
         * Only the two children are built here, not the framebuffer. setFrameSize must run before
         * draw, since that is where the framebuffer is created and handed to blendGroup.
         */
        public TwoStageArtFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.blendGroup = new BlendGroupFilter(context);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            setListener(this.blendGroup);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.lookupFilter = new LookupBlendFilter(context);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        public void initProgram() {
            super.initProgram();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.blendGroup.initProgram();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.lookupFilter.initProgram();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.blendGroup.onInitialized();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.lookupFilter.onInitialized();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.blendGroup != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.blendGroup.onDestroy();
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.lookupFilter != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.lookupFilter.onDestroy();
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.textures != null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GLES20.glDeleteTextures(this.textures.length, this.textures, 0);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.textures = null;
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The deleted handle is the same one MultiPassArtFilter holds through the shared
            // array. Only this field is set to null; the child's reference is not cleared.
            if (this.framebuffers != null) {
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GLES20.glDeleteFramebuffers(this.framebuffers.length, this.framebuffers, 0);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                this.framebuffers = null;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
        }

        @Override
        public void draw(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Stage one runs the unsharp mask and the multi-pass chain. Its last pass writes into
            // this filter's own framebuffer, which is created in setFrameSize.
            this.blendGroup.draw(texture, vertexBuffer, textureBuffer);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The original input texture becomes lookupFilter's second texture, with this filter's
            // current rotation and flip flags.
            this.lookupFilter.setSecondTexture(texture, this.rotation, this.flipHorizontal, this.flipVertical);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // A target of -1 means none was set. The final draw then goes to whatever framebuffer
            // is bound, which is framebuffer 0 because MultiPassArtFilter.draw ends by unbinding.
            if (this.targetFramebuffers[0] != -1) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.targetFramebuffers[0]);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // This is the final blend: lookupFilter reads the multi-pass output from textures[0].
            this.lookupFilter.draw(this.textures[0], vertexBuffer, textureBuffer);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        public void setFrameSize(int width, int height) {
            super.setFrameSize(width, height);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.blendGroup.setFrameSize(width, height);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.lookupFilter.setFrameSize(width, height);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // framebuffers[0] and textures[0] are filled in place. They replace the -1
            // placeholders, and the multi-pass chain would otherwise see those placeholders
            // through the shared array.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, this.framebuffers, this.textures);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (this.blendGroup != null) {
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.retryCount = 2;
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                // This passes the framebuffer array, not the texture array. The multi-pass chain
                // binds inputTextures[0] as its last render target, and this filter reads the
                // result back through textures[0]. It must come after createFramebuffer, so the
                // array holds a created handle instead of the -1 placeholder.
                this.blendGroup.setTextures(this.framebuffers);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
        }
    }

    /**
     * The filter2 shader runs here, and the frame size is supplied to it as u_Size on every draw.
     */
    public static class SizeArtFilter extends GlFilter {
        private static String fragmentShader = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter2.glsl");
        public int textureId = -1;
        /**
         * This is the location of u_Size, found in initProgram and written by onDrawArraysPre
         * every frame.
         */
        private int sizeUniform;

        public SizeArtFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentShader);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        public void initProgram() {
            super.initProgram();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // this.program is read directly, so this must run after super.initProgram has compiled
            // it.
            this.sizeUniform = GLES20.glGetUniformLocation(this.program, "u_Size");
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // u_Size receives the frame size in pixels as floats; for example, a 1080 x 1920 frame
            // gives (1080.0, 1920.0). It is set on every draw, so a resize takes effect on the
            // next frame.
            GLES20.glUniform2f(this.sizeUniform, getWidth(), getHeight());
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            super.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }
    }

    /**
     * This is a plain pass over the filter3 shader with no uniforms of its own. It is the last
     * member of VamvakiGroupFilter.
     */
    public static class GlowArtFilter extends GlFilter {
        private static String fragmentShader = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter3/filter3.glsl");

        public GlowArtFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentShader);
        }

        @Override
        public void initProgram() {
            super.initProgram();
        }

        @Override
        public void onInitialized() {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            super.onInitialized();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            super.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }
    }

    /**
     * brightness starts at 0.0 and changes only in onValueEnded, not while the value is still
     * changing. The new value reaches the shader as u_Brightness at the next draw.
     */
    public static class BrightnessFilter extends GlFilter.AdjustableFilter {
        /**
         * The shader is read once, at class load, through the application object, so the
         * application must exist before the first BrightnessFilter is built.
         */
        private static String fragmentShader = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter8/filter10.glsl");
        /**
         * This is the location of u_Brightness, found in initProgram and written on every draw.
         */
        private int brightnessUniform;
        private float brightness = 0.0f;

        public BrightnessFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentShader);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        public void initProgram() {
            super.initProgram();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The location is taken from this.program, so the lookup must follow
            // super.initProgram.
            this.brightnessUniform = GLES20.glGetUniformLocation(this.program, "u_Brightness");
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        public void onInitialized() {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            super.onInitialized();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        protected void onDrawArraysPre() {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            super.onDrawArraysPre();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glUniform1f(this.brightnessUniform, this.brightness);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }

        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            super.draw(textureId, vertexBuffer, textureBuffer);
        }

        @Override
        public float getDefaultValue() {
            return 1.0f;
        }

        @Override
        public void onValueEnded(int value) {
            // The value is interpolated into the range -0.1 to 0.1 given here.
            this.brightness = interpolate(value, -0.1f, 0.1f);
        }
    }

    /**
     * Filters are added in the order lookup, size, glow. Changing this order changes which filter
     * sees which result.
     */
    public static class VamvakiGroupFilter extends AllUtils.FilterBase.FilterChain.FilterGroup {
        /**
         * This lookup pass is built from the artfilter_vamvaki drawable and three float settings,
         * and it is the first member of the group.
         */
        private final LookupFilter vamvakiFilter;
        /**
         * This is the second member. It gets the frame size in pixels as u_Size on every draw.
         */
        private final SizeArtFilter sizeFilter;
        /**
         * This is the third and last member, a plain shader pass.
         */
        private final GlowArtFilter glowFilter;

        /**
         * All three passes are created before any is added, and then they are added in the order
         * the group runs them.
         */
        public VamvakiGroupFilter(Context context) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.vamvakiFilter = new LookupFilter(context, R.drawable.artfilter_vamvaki, 0.0f, 0.8f, 0.15f);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.sizeFilter = new SizeArtFilter(context);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.glowFilter = new GlowArtFilter(context);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            addFilter(this.vamvakiFilter);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            addFilter(this.sizeFilter);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            addFilter(this.glowFilter);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }
    }
}
