/*
 * Builds a grain-style effect as a filter group of three passes run in order:
 * SaturationContrastFilter, then UnsharpMaskFilter, then LayeredFilter, which runs the seven-pass
 * MultiStageFilter and a final shader pass. LayeredFilter creates the framebuffer that
 * MultiStageFilter's last pass writes into and hands over the array itself, so both share one GL
 * object that LayeredFilter deletes. Three classes load their fragment source once, in static
 * initializers, which requires GalleryApplication.getApplication() to be ready first. Nearly every
 * method also rewrites the static fields FilterConfig.configByte,
 * GalleryApplication.threadPoolSize and GalleryApplication.retryCount.
 */
package com.quavivio.android.filter.filters.grain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.FilterProActivity;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.filters.artfilter.common.MultiPassFilter;
import com.quavivio.android.filter.filters.artfilter.common.GaussianBlurFilter2;
import com.quavivio.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.quavivio.android.filter.filters.artfilter.common.VignetteFilter;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

/**
 * A chain of three filters run in the order added: colour adjustment, unsharp mask, then the
 * layered texture pipeline.
 */
public class GrainFilter extends AllUtils.FilterBase.FilterChain.FilterGroup {

    /**
     * colorFilter is both the first pass and the registered listener, so it is the filter that
     * receives the starting values.
     */
    private final SaturationContrastFilter colorFilter;
    /**
     * Holds the UnsharpMaskFilter built with 15.0f, 0.0f and 1; it is the second pass.
     */
    private final UnsharpMaskFilter grainFilter;
    /**
     * The third and last pass. Its onDestroy deletes the framebuffer it shares with
     * MultiStageFilter.
     */
    private final LayeredFilter textureFilter;
    /**
     * Starting indices passed to onValueChanged and onValueEnded in the constructor.
     */
    private static final int CONTRAST_MIDPOINT_INDEX = 50;
    /**
     * Both constants are used only in the constructor, as the arguments of the two value calls.
     */
    private static final int CONTRAST_ENDPOINT_INDEX = 49;

    public GrainFilter(Context ctx) {
        // configByte becomes 0x10 (16) when configFlag is true and 0x13 (19) otherwise. The same
        // ternary repeats throughout this file, and each repeat writes the same value as long as
        // configFlag does not change.
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        // threadPoolSize and retryCount are plain static fields. retryCount keeps whatever the
        // last executed method wrote: 1 in this constructor, 3 in several nested filter methods.
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        GalleryApplication.retryCount = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

        // Built first because setListener and the first addFilter below both take this instance.
        colorFilter = new SaturationContrastFilter(ctx);

        GalleryApplication.threadPoolSize = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        GalleryApplication.retryCount = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

        // colorFilter is registered as listener before the two value calls below, which are the
        // only starting values set in this constructor.
        this.setListener(colorFilter);

        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        // In SaturationContrastFilter, onValueChanged drives brightness.
        this.onValueChanged(CONTRAST_MIDPOINT_INDEX);

        GalleryApplication.threadPoolSize = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        GalleryApplication.retryCount = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

        // In SaturationContrastFilter, onValueEnded drives contrast.
        this.onValueEnded(CONTRAST_ENDPOINT_INDEX);

        GalleryApplication.threadPoolSize = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        GalleryApplication.retryCount = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

        grainFilter = new UnsharpMaskFilter(ctx, 15.0f, 0.0f, 1);

        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        // addFilter order is the pass order. Moving textureFilter before colorFilter would change
        // which image the texture stages receive.
        this.addFilter(colorFilter);

        GalleryApplication.threadPoolSize = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        GalleryApplication.retryCount = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

        this.addFilter(grainFilter);

        GalleryApplication.threadPoolSize = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        GalleryApplication.retryCount = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

        // Building LayeredFilter is the first use of SimpleShaderFilter and FabricTextureFilter,
        // so their static blocks read filter14.glsl and filter8.glsl here; filter1.glsl was
        // already read when colorFilter was built.
        textureFilter = new LayeredFilter(ctx);

        GalleryApplication.threadPoolSize = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        GalleryApplication.retryCount = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

        this.addFilter(textureFilter);
    }

    /**
     * Returns true unconditionally; the static writes before it are its only side effects.
     */
    @Override
    public boolean supportsSaturation() {
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        GalleryApplication.retryCount = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        return true;
    }

    /**
     * Always true; nothing is prepared here.
     */
    @Override
    public boolean supportsContrast() {
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        GalleryApplication.retryCount = 1;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        return true;
    }

    /**
     * Shared by every filter in this file. It passes the position through unchanged and copies
     * only the xy of the texture coordinate, so renaming an attribute affects all of them.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * Seven-pass pipeline built from two similar halves joined by a fabric-texture pass. Its own
     * pass-through program is compiled by super.initProgram, but draw is overridden without
     * calling super.draw, so the output comes only from the child filters. A new child filter has
     * to be added to onInitialized, initProgram, setFrameSize, onDestroy and draw.
     */
    public static class MultiStageFilter extends GlFilter {

        private GaussianBlurFilter2 gaussianBlurFilter;
        /**
         * First-half source pass. It receives the untouched input texture and writes
         * stage5Textures through setOutputFramebuffer.
         */
        private MultiPassFilter blurFilter;

        public MultiStageFilter(Context ctx) {
            super(VERTEX_SHADER, "" +
                    "varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}");
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // The children are created in the order first half, fabric pass, second half, which is
            // also the order draw runs them in.
            blurFilter = FilterProActivity.ProFilterFactory.createFilter(ctx, 2.0f);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            vignetteFilter = new VignetteFilter(ctx, -4.0f, 1.0f);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            gaussianBlurFilter = new GaussianBlurFilter2(ctx, 3.0f);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

            // fabricFilter is the only filter between the two halves. Its output feeds both
            // blurFilter2 and vignetteFilter2.
            fabricFilter = new FabricTextureFilter(ctx, R.drawable.artfilter_fabric);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

            blurFilter2 = FilterProActivity.ProFilterFactory.createFilter(ctx, 2.0f);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // The second half repeats the first half's construction. The only difference is the
            // GaussianBlurFilter2 argument: 2.0f below against 3.0f for gaussianBlurFilter.
            vignetteFilter2 = new VignetteFilter(ctx, -4.0f, 1.0f);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            gaussianBlurFilter2 = new GaussianBlurFilter2(ctx, 2.0f);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        }

        /**
         * Second-half combine. In draw it has no output framebuffer set, so it writes into the
         * bound outputFramebuffers[0].
         */
        private final GaussianBlurFilter2 gaussianBlurFilter2;
        /**
         * Second-half pass that reads stage7Textures and draws into stage4Framebuffers, the
         * framebuffer bound by draw.
         */
        private final VignetteFilter vignetteFilter2;
        /**
         * Second-half blur. It gets its target only through setOutputFramebuffer, as
         * stage3Framebuffers[0].
         */
        private final MultiPassFilter blurFilter2;
        /**
         * Middle pass. It reads stage6Textures and writes through stage6Framebuffers into
         * stage7Textures.
         */
        private FabricTextureFilter fabricFilter;
        /**
         * First-half pass that draws the untouched input into stage1Framebuffers.
         */
        private VignetteFilter vignetteFilter;
        /**
         * Not owned here: LayeredFilter creates these framebuffers and deletes them, and onDestroy
         * below leaves them alone.
         */
        private int[] outputFramebuffers;
        /**
         * Each array holds {-1} until setFrameSize writes a GL id into element 0, and draw reads
         * only element 0.
         */
        private int[] stage1Framebuffers = new int[]{-1};
        private int[] stage1Textures = new int[]{-1};
        private int[] stage2Framebuffers = new int[]{-1};
        private int[] stage3Framebuffers = new int[]{-1};
        private int[] stage3Textures = new int[]{-1};
        private int[] stage4Framebuffers = new int[]{-1};
        private int[] stage4Textures = new int[]{-1};
        private int[] stage5Framebuffers = new int[]{-1};
        private int[] stage5Textures = new int[]{-1};
        private int[] stage6Textures = new int[]{-1};
        private int[] stage6Framebuffers = new int[]{-1};
        private int[] stage7Textures = new int[]{-1};

        /**
         * Stores the caller's array itself, so draw sees whatever id the caller later writes into
         * element 0. A null array is accepted here and only fails when draw indexes it.
         */
        public void setOutputFramebuffers(int[] fbs) {
            outputFramebuffers = fbs;
        }

        /**
         * Lifecycle calls go to every child after super, in the same order that initProgram and
         * setFrameSize use.
         */
        @Override
        public void onInitialized() {
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            super.onInitialized();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            blurFilter.onInitialized();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            vignetteFilter.onInitialized();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            gaussianBlurFilter.onInitialized();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            fabricFilter.onInitialized();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            blurFilter2.onInitialized();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            vignetteFilter2.onInitialized();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            gaussianBlurFilter2.onInitialized();
        }

        /**
         * Forwards the size to all seven child filters, then creates one framebuffer/texture pair
         * per intermediate pass, each at full width x height. draw depends on all of them sharing
         * one size when it skips glViewport.
         */
        @Override
        public void setFrameSize(int width, int height) {
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            super.setFrameSize(width, height);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            blurFilter.setFrameSize(width, height);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            vignetteFilter.setFrameSize(width, height);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            gaussianBlurFilter.setFrameSize(width, height);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            fabricFilter.setFrameSize(width, height);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            blurFilter2.setFrameSize(width, height);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            vignetteFilter2.setFrameSize(width, height);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            gaussianBlurFilter2.setFrameSize(width, height);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

            // Only stage5 and stage3, the two blur outputs that later go in as extra inputs
            // through setInputTexture, are created with glExtensionsSupported. The other targets use
            // the default format.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, stage5Framebuffers,
                    stage5Textures, glExtensionsSupported);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // The texture array given with each framebuffer decides where a pass lands: binding
            // stage1Framebuffers in draw fills stage1Textures.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, stage1Framebuffers, stage1Textures);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // stage2Framebuffers is paired with stage6Textures, not a stage2 texture array, so the
            // pass that binds stage2Framebuffers writes into stage6Textures.
            AllUtils.FramebufferUtils.createFramebuffer(width,
                    height,
                    stage2Framebuffers,
                    stage6Textures);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // Likewise stage6Framebuffers is paired with stage7Textures, so fabricFilter's output
            // is read later as stage7Textures.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, stage6Framebuffers, stage7Textures);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            AllUtils.FramebufferUtils.createFramebuffer(width, height, stage3Framebuffers,
                    stage3Textures, glExtensionsSupported);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // stage4Textures, the main input of the final combine, uses the default format, like
            // stage1Textures.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, stage4Framebuffers, stage4Textures);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        }

        /**
         * Child filters are destroyed first, then the GL objects. Each array is nulled after its
         * delete, so a repeated call skips it. After this, setFrameSize and draw would index null
         * arrays, so the instance cannot be reused.
         */
        @Override
        public void onDestroy() {
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            super.onDestroy();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // The children are destroyed in the same order they were built, before any GL object
            // of this filter is deleted.
            if (blurFilter != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 3;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                blurFilter.onDestroy();
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (vignetteFilter != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                vignetteFilter.onDestroy();
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 3;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (gaussianBlurFilter != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                gaussianBlurFilter.onDestroy();
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 3;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (fabricFilter != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 3;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                fabricFilter.onDestroy();
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 3;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

            if (blurFilter2 != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                blurFilter2.onDestroy();
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (vignetteFilter2 != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                vignetteFilter2.onDestroy();
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (gaussianBlurFilter2 != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                gaussianBlurFilter2.onDestroy();
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 3;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // Each texture is deleted just before the framebuffer it was created with, pair by
            // pair, including the crossed pairs stage6Textures with stage2Framebuffers and
            // stage7Textures with stage6Framebuffers.
            if (stage5Textures != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                // If setFrameSize never ran, element 0 is still -1. glDeleteTextures silently
                // ignores names that are not existing textures.
                GLES20.glDeleteTextures(stage5Textures.length, stage5Textures, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 3;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                stage5Textures = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (stage5Framebuffers != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GLES20.glDeleteFramebuffers(stage5Framebuffers.length, stage5Framebuffers, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                stage5Framebuffers = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (stage1Textures != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GLES20.glDeleteTextures(stage1Textures.length, stage1Textures, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 3;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                stage1Textures = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (stage1Framebuffers != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GLES20.glDeleteFramebuffers(stage1Framebuffers.length, stage1Framebuffers, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                stage1Framebuffers = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // stage6Textures goes with stage2Framebuffers, the framebuffer it was attached to in
            // setFrameSize.
            if (stage6Textures != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GLES20.glDeleteTextures(stage6Textures.length, stage6Textures, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                stage6Textures = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (stage2Framebuffers != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GLES20.glDeleteFramebuffers(stage2Framebuffers.length, stage2Framebuffers, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                stage2Framebuffers = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // stage7Textures holds fabricFilter's output and goes with stage6Framebuffers, deleted
            // next.
            if (stage7Textures != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 3;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GLES20.glDeleteTextures(stage7Textures.length, stage7Textures, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                stage7Textures = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 3;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (stage6Framebuffers != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GLES20.glDeleteFramebuffers(stage6Framebuffers.length, stage6Framebuffers, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                stage6Framebuffers = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (stage3Textures != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 3;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GLES20.glDeleteTextures(stage3Textures.length, stage3Textures, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                stage3Textures = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (stage3Framebuffers != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GLES20.glDeleteFramebuffers(stage3Framebuffers.length, stage3Framebuffers, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                stage3Framebuffers = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 3;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (stage4Textures != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GLES20.glDeleteTextures(stage4Textures.length, stage4Textures, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 3;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                stage4Textures = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 3;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (stage4Framebuffers != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GLES20.glDeleteFramebuffers(stage4Framebuffers.length, stage4Framebuffers, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                stage4Framebuffers = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
        }

        /**
         * super.initProgram first, then each child's program. draw uses only the child programs.
         */
        @Override
        public void initProgram() {
            super.initProgram();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // The child programs compile in construction order, so fabricFilter's program comes
            // after the whole first half.
            blurFilter.initProgram();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            vignetteFilter.initProgram();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            gaussianBlurFilter.initProgram();

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 3;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // This is where fabricFilter looks up its inputImageTexture2 location, so its sampler
            // cannot be pointed at unit 3 before this call.
            fabricFilter.initProgram();

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            blurFilter2.initProgram();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            vignetteFilter2.initProgram();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            gaussianBlurFilter2.initProgram();
        }

        // Each pass renders into its own off-screen framebuffer; the last pass writes to outputFramebuffers.
        @Override
        public void draw(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            // Data flow through the seven passes: the source texture feeds blurFilter (into
            // stage5Textures) and vignetteFilter (into stage1Textures). gaussianBlurFilter combines
            // those two into stage6Textures, and fabricFilter turns that into stage7Textures.
            // stage7Textures then feeds blurFilter2 (into stage3Textures) and vignetteFilter2
            // (into stage4Textures), and gaussianBlurFilter2 combines those two into
            // outputFramebuffers[0]. Every texture is read only after the pass that writes it, so
            // the passes cannot be reordered. setFrameSize and setOutputFramebuffers must both
            // have run before the first draw.
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stage5Framebuffers[0]);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glViewport(0, 0, width, height);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glClearColor(0, 0, 0, 0);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // blurFilter gets its target through setOutputFramebuffer as well. The bind and clear
            // above only prepare that target.
            blurFilter.setOutputFramebuffer(stage5Framebuffers[0]);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // texture is the untouched input of this filter. Only blurFilter and vignetteFilter
            // read it; every later pass reads an intermediate texture.
            blurFilter.draw(texture, vertexBuffer, textureBuffer);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // Pass two reads the same source texture as pass one, so passes one and two do not
            // depend on each other. Only the combine that follows needs both results.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stage1Framebuffers[0]);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glViewport(0, 0, width, height);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glClearColor(0, 0, 0, 0);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // vignetteFilter gets no output framebuffer of its own and draws into the stage1
            // framebuffer bound above.
            vignetteFilter.draw(texture, vertexBuffer, textureBuffer);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stage2Framebuffers[0]);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // No glViewport here: the width x height viewport from the previous pass still
            // applies, since every intermediate framebuffer has the same size.
            GLES20.glClearColor(0, 0, 0, 0);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // The second input must be set before draw. stage5Textures, the blurFilter result,
            // goes in as the extra texture, and stage1Textures, the vignetteFilter result, is the
            // main input.
            gaussianBlurFilter.setSecondTexture(stage5Textures[0], rotation, flipHorizontal, flipVertical);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // gaussianBlurFilter has no setOutputFramebuffer call, so it writes into the bound
            // stage2Framebuffers and therefore into stage6Textures.
            gaussianBlurFilter.draw(stage1Textures[0], vertexBuffer, textureBuffer);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // Unlike the other intermediate passes, no glClear follows. fabricFilter draws
            // straight into stage6Framebuffers, whose texture is stage7Textures.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stage6Framebuffers[0]);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glViewport(0, 0, width, height);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glClearColor(0, 0, 0, 0);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // stage6Textures was written by the stage2Framebuffers pass above.
            this.fabricFilter.draw(stage6Textures[0], vertexBuffer, textureBuffer);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // blurFilter2 gets its target only through setOutputFramebuffer. Nothing is bound
            // here, and framebuffer 0 is still bound from the previous pass.
            blurFilter2.setOutputFramebuffer(stage3Framebuffers[0]);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // stage7Textures, the fabric result, is the only input of the second half.
            blurFilter2.draw(stage7Textures[0], vertexBuffer, textureBuffer);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // Framebuffer 0 is rebound after blurFilter2 regardless of what its draw left bound.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // Pass six repeats pass two's bind, viewport and clear, with stage4Framebuffers as the
            // target.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stage4Framebuffers[0]);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glViewport(0, 0, width, height);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glClearColor(0, 0, 0, 0);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // This reads the same stage7Textures as blurFilter2, so both inputs of the final
            // combine come from the fabric pass result.
            vignetteFilter2.draw(stage7Textures[0], vertexBuffer, textureBuffer);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // outputFramebuffers is only set through setOutputFramebuffers, so indexing it before
            // that call throws NullPointerException. No glViewport here: the width x height
            // viewport from the stage4 pass still applies, and LayeredFilter creates this
            // framebuffer at the same size it passes to setFrameSize.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFramebuffers[0]);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glClearColor(0, 0, 0, 0);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // Mirrors the first combine: stage3Textures (blurFilter2 result) is the extra input
            // and stage4Textures (vignetteFilter2 result) is the main input.
            gaussianBlurFilter2.setSecondTexture(stage3Textures[0], rotation, flipHorizontal, flipVertical);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // No output framebuffer is set on gaussianBlurFilter2, so it writes into the bound
            // outputFramebuffers[0]. That framebuffer carries LayeredFilter's textures[0].
            gaussianBlurFilter2.draw(stage4Textures[0], vertexBuffer, textureBuffer);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // This leaves framebuffer 0 bound. LayeredFilter.draw depends on that when it has no
            // target framebuffer.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Runs MultiStageFilter into a framebuffer owned here, then runs SimpleShaderFilter on the
     * resulting texture into the target framebuffer. Like MultiStageFilter, it never calls
     * super.draw.
     */
    public static class LayeredFilter extends GlFilter {

        /**
         * Final pass. It reads textures[0] and draws into targetFramebuffers[0], or into
         * framebuffer 0 when no target is set.
         */
        private SimpleShaderFilter fabricStage;
        /**
         * Seven-pass stage whose last pass writes into framebuffers[0].
         */
        private MultiStageFilter blurStage;
        /**
         * Single-element arrays holding {-1} until setFrameSize fills element 0. They are shared
         * with blurStage by reference.
         */
        private int[] framebuffers = {-1};
        /**
         * setFrameSize attaches textures[0] to framebuffers[0], so after blurStage.draw it holds
         * blurStage's result.
         */
        private int[] textures = {-1};

        public LayeredFilter(Context ctx) {
            super(VERTEX_SHADER, "" +
                    "varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}");
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // blurStage is built before fabricStage. The same order is kept in onInitialized,
            // initProgram, setFrameSize and draw.
            blurStage = new MultiStageFilter(ctx);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            fabricStage = new SimpleShaderFilter(ctx);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            blurStage.onInitialized();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            fabricStage.onInitialized();

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
        }

        /**
         * Deletes the framebuffer and texture that blurStage renders into. blurStage still holds
         * the same array object, so it must not draw after this.
         */
        @Override
        public void onDestroy() {

            super.onDestroy();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (blurStage != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                // blurStage.onDestroy leaves the shared output framebuffer alone, so this class
                // deletes it below.
                blurStage.onDestroy();
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (fabricStage != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GalleryApplication.retryCount = 1;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                fabricStage.onDestroy();
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (textures != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                // Texture first, then framebuffer, as in MultiStageFilter.onDestroy. Nulling each
                // array lets a repeated call skip it.
                GLES20.glDeleteTextures(textures.length, textures, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                textures = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            if (framebuffers != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                framebuffers = null;
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
        }

        /**
         * The framebuffer must be created before blurStage draws, and blurStage must be given the
         * array so it can render into it.
         */
        @Override
        public void setFrameSize(int w, int h) {
            super.setFrameSize(w, h);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // Both children are sized before the shared framebuffer is created.
            // blurStage.setFrameSize never reads outputFramebuffers, so this order is enough.
            blurStage.setFrameSize(w, h);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            fabricStage.setFrameSize(w, h);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // Fills element 0 of the existing framebuffers and textures arrays, which are the same
            // array objects blurStage holds after an earlier setFrameSize.
            AllUtils.FramebufferUtils.createFramebuffer(w, h, framebuffers, textures);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);

            // blurStage is assigned with new in the constructor and never reassigned, so this
            // check always passes.
            if (blurStage != null) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                // The array itself is handed over, not a copy, so blurStage renders into whatever
                // id createFramebuffers wrote into element 0 above. LayeredFilter stays the owner
                // and is the one that deletes it.
                blurStage.setOutputFramebuffers(framebuffers);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
        }

        @Override
        public void initProgram() {
            // Runs this filter's own pass-through program first, then blurStage's program and its
            // seven child programs, then fabricStage's.
            super.initProgram();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            blurStage.initProgram();
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            fabricStage.initProgram();
        }

        @Override
        public void draw(int texId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // blurStage writes into textures[0] through the shared framebuffer array set in
            // setFrameSize.
            blurStage.draw(texId, vertexBuffer, textureBuffer);
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            GalleryApplication.retryCount = 1;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // Render the final stage into this filter's target framebuffer when one is set.
            if (targetFramebuffers[0] != -1) {
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
                // The bind comes after blurStage.draw, because blurStage rebinds several
                // framebuffers during its passes and ends on 0.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFramebuffers[0]);
                FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            }
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 0x10 : 0x13);
            // fabricStage reads the texture blurStage rendered into. With no target framebuffer
            // set, it draws into framebuffer 0, because blurStage.draw ends by binding 0.
            fabricStage.draw(textures[0], vertexBuffer, textureBuffer);
        }
    }

    /**
     * Plain program from filter14.glsl. The source is loaded once per class when the class first
     * initializes.
     */
    public static class SimpleShaderFilter extends GlFilter {

        /**
         * Set once by the static block and passed to super by every instance.
         */
        private static String fragmentSrc;

        static {
            // GalleryApplication.getApplication() must already return the application when this
            // class is first used, or the shader source cannot be loaded.
            fragmentSrc = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(),
                    "shader/artfilter/filter9/filter14.glsl");
        }

        public SimpleShaderFilter(Context c) {
            // fragmentSrc is always loaded here, because a class finishes static initialisation
            // before its first constructor call runs.
            super(VERTEX_SHADER, fragmentSrc);
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
        }
    }

    /**
     * Blends a second texture, decoded from a drawable resource, into the image. It is bound on
     * texture unit 3 and read through the sampler inputImageTexture2.
     */
    public static class FabricTextureFilter extends GlFilter {

        private static String fabricFragmentSource;

        static {
            fabricFragmentSource =
                    AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(),
                            "shader/artfilter/filter9/filter8.glsl");
        }

        /**
         * Location of inputImageTexture2. initProgram fills it, and onDrawArraysPre uses it on
         * every draw.
         */
        private int textureUniformLocation;
        /**
         * Kept so onDestroy can recycle it. The queued upload uses the bitmap it captured, which
         * is the same object.
         */
        private Bitmap fabricBitmap;

        /**
         * -1 until the queued upload stores the id returned by loadTexture, and -1 again after
         * onDestroy. onDrawArraysPre binds whatever id it holds.
         */
        public int textureId = -1;

        public FabricTextureFilter(Context ctx, int resId) {
            super(VERTEX_SHADER, fabricFragmentSource);
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            // Decoding happens in the constructor, but the GL texture only exists after the queued
            // upload has run.
            setBitmap(BitmapFactory.decodeResource(ctx.getResources(), resId));
        }

        @Override
        public void initProgram() {
            super.initProgram();
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            // The sampler inputImageTexture2 must be declared in filter8.glsl. If it is missing
            // the location is -1 and the fabric texture is never sampled.
            textureUniformLocation =
                    GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        }

        @Override
        protected void onDrawArraysPre() {
            // GL_TEXTURE3 stays the active unit after this method returns, since nothing switches
            // back.
            super.onDrawArraysPre();
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            // Unit 3 must match the value given to glUniform1i below and the unit made active
            // during upload.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            // Binds whatever textureId holds; until the queued upload has run, that is still -1.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            GLES20.glUniform1i(textureUniformLocation, 3);
        }

        public void setBitmap(final Bitmap bitmap) {
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            // A recycled bitmap is ignored and the previously stored fabricBitmap is kept.
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
            fabricBitmap = bitmap;
            // null clears the stored bitmap and schedules no upload.
            if (fabricBitmap == null) {
                return;
            }
            // The upload is queued with runOnDraw rather than done here, because this also runs
            // from the constructor.
            runOnDraw(new Runnable() {

                // The task captures the bitmap argument, not the field, so it uploads the bitmap
                // given to this call even if fabricBitmap changes before the task runs.
                @SuppressWarnings("synthetic-access")
                @Override
                public void run() {
                    // Only the first upload runs. A later setBitmap stores the new bitmap but does
                    // not replace the texture until onDestroy resets textureId to -1.
                    if (textureId != -1) {
                        return;
                    }
                    GalleryApplication.threadPoolSize = 1;
                    GalleryApplication.retryCount = 3;
                    // fabricBitmap is this same object and onDestroy recycles it, so it may
                    // already be recycled when the queued task runs.
                    if (bitmap.isRecycled()) {
                        return;
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    GalleryApplication.threadPoolSize = 1;
                    GalleryApplication.retryCount = 3;
                    textureId = AllUtils.FramebufferUtils.loadTexture(bitmap, -1, false);
                }
            });
        }

        @Override
        public void onInitialized() {
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            super.onInitialized();
        }

        @Override
        public void draw(int texId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            // Adds nothing to GlFilter's draw except the static writes before it.
            super.draw(texId, vertexBuffer, textureBuffer);
        }

        @Override
        public void onDestroy() {
            // Recycles only a bitmap that is still live and then nulls the field, so a second
            // onDestroy skips the recycle.
            super.onDestroy();
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            if (fabricBitmap != null && !fabricBitmap.isRecycled()) {
                fabricBitmap.recycle();
                fabricBitmap = null;
            }
            // Resetting to -1 lets a later setBitmap upload again, because the upload task returns
            // early while textureId is set.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
        }
    }

    /**
     * Adjusts saturation, contrast and brightness through three float uniforms set before each
     * draw.
     */
    public static class SaturationContrastFilter extends GlFilter.AdjustableFilter {

        /**
         * Loaded once per class from filter1.glsl and shared by all instances.
         */
        private static String saturationFragmentSource;

        static {
            saturationFragmentSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication
                            .getApplication(),
                    "shader/artfilter/filter9/filter1.glsl");
        }

        /**
         * The three locations are filled by initProgram and used only by onDrawArraysPre.
         */
        private int saturationLocation;
        private int contrastLocation;
        private int brightnessLocation;
        public int textureId = -1;
        /**
         * saturation is private and never reassigned, so it stays 1.0. Only brightness and
         * contrast follow the value callbacks.
         */
        private float saturation = 1.0f;
        /**
         * contrast and brightness keep these starting values until onValueEnded and onValueChanged
         * replace them.
         */
        private float contrast = 1.0f;
        private float brightness = 0.1f;

        public SaturationContrastFilter(Context ctx) {
            super(VERTEX_SHADER, saturationFragmentSource);
        }

        @Override
        public void initProgram() {
            super.initProgram();
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            // These names must match the uniforms in filter1.glsl. A name the shader lacks yields
            // -1, and glUniform1f on location -1 is silently ignored by GL, so a mismatch shows no
            // error.
            saturationLocation = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            contrastLocation = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
            brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "u_Brightness");
        }

        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            // All three uniforms are sent again before every draw, so a value stored by a callback
            // takes effect on the next draw with no other call.
            GLES20.glUniform1f(saturationLocation, saturation);
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            GLES20.glUniform1f(contrastLocation, contrast);
            GLES20.glUniform1f(brightnessLocation, brightness);
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
        }

        @Override
        public void onInitialized() {
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            super.onInitialized();
        }

        @Override
        public void draw(int texId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            super.draw(texId, vertexBuffer, textureBuffer);
        }

        /**
         * The result of interpolate is only stored; it reaches the shader at the next
         * onDrawArraysPre.
         */
        @Override
        public void onValueChanged(int value) {
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            // onValueChanged sets brightness, not contrast, passing -0.1 and 0.15 as the range to
            // interpolate.
            brightness = interpolate(value, -0.1f, 0.15f);
        }

        /**
         * Same pattern as onValueChanged. The contrast stored here is what getDefaultValue returns
         * afterwards.
         */
        @Override
        public void onValueEnded(int value) {
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            // onValueEnded sets contrast, passing 0.5 and 1.5 as the range to interpolate.
            contrast = interpolate(value, 0.5f, 1.5f);
        }

        @Override
        public float getDefaultValue() {
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;
            // Reports contrast, the value driven by onValueEnded, not brightness.
            return contrast;
        }

        /**
         * A fixed 1.4f, whatever the current contrast or brightness.
         */
        @Override
        public float getMaxValue() {
            return 1.4f;
        }
    }
}
