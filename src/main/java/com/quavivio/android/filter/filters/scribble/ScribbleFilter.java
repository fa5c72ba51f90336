/*
 * Renders a chalk look over an input texture with GLES20 by sending it down two branches and
 * merging them. ScribbleFilter.draw runs the input through ChalkOutputGroup and, separately,
 * through a plain SaturationFilter. ChalkOutputGroup chains saturation/contrast, an unsharp mask
 * and ChalkPipelineFilter, which ends in a lookup against a chalk drawable. TextureBlendFilter
 * mixes the two results, and a plain GlFilter copies the mix out. Constructors only read shader
 * assets in static blocks and decode the chalk bitmap, while initProgram, onInitialized,
 * setFrameSize, draw and onDestroy need the GL context current and must run in that order. Every
 * framebuffer takes the one size given to setFrameSize, and each two-input stage reads its second
 * texture on unit 3.
 */
package com.quavivio.android.filter.filters.scribble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.FilterProActivity;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.filters.artfilter.common.MultiPassFilter;
import com.quavivio.android.filter.filters.artfilter.common.VignetteFilter;
import com.quavivio.android.filter.filters.artfilter.common.GaussianBlurFilter2;
import com.quavivio.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.filter.gl.GlFilter.AdjustableFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.AllUtils.FilterBase;
import com.quavivio.android.utils.AllUtils.FilterBase.FilterChain.FilterGroup;
import com.quavivio.android.utils.AllUtils.FramebufferUtils.AssetReader;
import com.quavivio.android.utils.AllUtils.FramebufferUtils.Rotation;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

/**
 * Chalk effect in four passes per frame. The chalk group renders the input into one framebuffer,
 * and the saturation stage renders the same input into another. The blend stage mixes those two
 * results into a third, and the plain pipeline stage copies that result to the target. Every pass
 * uses the size given to setFrameSize.
 */
public class ScribbleFilter extends FilterGroup {

    /**
     * Roles of these six ids as set up in setFrameSize and used in draw: pingFramebuffers is the
     * chalk pass framebuffer and pongFramebuffers its texture. outputFramebuffers is the
     * saturation pass framebuffer and pingTextures its texture. pongTextures is the blend pass
     * framebuffer and blurTextures its texture. Each holds one id, starts as {-1} and is nulled in
     * onDestroy.
     */
    private int[] pingTextures = {-1};
    private int[] pongTextures = {-1};
    private int[] blurTextures = {-1};
    private int[] pingFramebuffers = {-1};
    private int[] pongFramebuffers = {-1};
    private int[] outputFramebuffers = {-1};

    /**
     * First branch of draw. Its last stage has no fixed output: draw hands it pingFramebuffers
     * through setTextureIds on every frame. It is destroyed in this class's onDestroy, not through
     * a filter list.
     */
    private ChalkOutputGroup chalkGroup;
    /**
     * Second branch of draw, which reads the untouched input. It is also the object passed to
     * setListener in the constructor, so it is the stage a slider value is meant for.
     */
    private SaturationFilter saturationStage;
    /**
     * Merges the two branches. Its main input is the chalk texture, and its second texture, read
     * on unit 3, is the saturation result.
     */
    private TextureBlendFilter textureBlendStage;
    /**
     * Its only input is blurTextures[0], the blend result, which it draws into the target
     * framebuffer or framebuffer 0.
     */
    private GlFilter pipelineStage;

    /**
     * Only builds the stages. GL objects are made later in initProgram and setFrameSize, which
     * need a current GL context.
     */
    public ScribbleFilter(Context context) {
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // The first new SaturationContrastFilter made inside this call loads that class, and its
        // static block reads filter1.glsl through GalleryApplication.getApplication(). So the
        // application object must exist before a ScribbleFilter is built, and the same holds for
        // each stage class below. The chalk drawable is also decoded during this call, on the
        // constructing thread.
        this.chalkGroup = new ChalkOutputGroup(context);
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // Starts with saturation 1.0. The onValueChanged call further down replaces that value
        // before any frame is drawn.
        this.saturationStage = new SaturationFilter(context);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // Registered as adjustable before onValueChanged(60) below, so that initial value is set with
        // this stage already in the list.
        setListener(this.saturationStage);
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // SaturationFilter.onValueChanged only stores a float, so this call needs no GL context.
        // The uniform itself is written later, in onDrawArraysPre on the GL thread.
        onValueChanged(60);
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // Not passed to setListener, and its class overrides no value callbacks, so this stage has
        // no adjustable setting.
        this.textureBlendStage = new TextureBlendFilter(context);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // A plain GlFilter, used only for the final copy to the target framebuffer.
        this.pipelineStage = new GlFilter();
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
    }

    /**
     * Adjustable filter over filter1.glsl with two uniforms: u_Saturation, driven by
     * onValueChanged, and u_Contrast, driven by onValueEnded.
     */
    public static class SaturationContrastFilter extends AdjustableFilter {
        public int textureId;
        private int contrastLocation;
        private int saturationLocation;
        private static String saturationContrastShader;
        /**
         * Written by onValueChanged, sent as u_Saturation on each draw, and also returned by
         * getMaxValue.
         */
        private float saturation;
        /**
         * Written by onValueEnded, sent as u_Contrast on each draw, and also returned by
         * getDefaultValue.
         */
        private float contrast;

        static {
            // Runs once when the class loads, before any instance exists. The asset read needs
            // GalleryApplication.getApplication() to be available then, and all instances share
            // this fragment source.
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // filter1.glsl must declare u_Saturation and u_Contrast under exactly these names.
            // Otherwise the lookups in initProgram give -1 and the slider has no visible effect.
            saturationContrastShader = AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter1.glsl");
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        public SaturationContrastFilter(Context context) {
            // The vertex source copies position straight to gl_Position and passes the xy of
            // inputTextureCoordinate on as textureCoordinate. So all geometry and orientation come
            // from the buffers handed to draw, and every stage class in this file repeats the same
            // vertex source.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", saturationContrastShader);
            this.textureId = -1;
            // Saturation 1.0 is the midpoint of the 0.0 to 2.0 range used in onValueChanged.
            // Contrast 1.13 lies inside the 0.4 to 1.6 range used in onValueEnded.
            this.saturation = 1.0f;
            this.contrast = 1.13f;
        }

        @Override
        public void initProgram() {
            super.initProgram();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Locations can only be queried once super.initProgram has linked the program. A name
            // the shader lacks gives -1, and glUniform1f on -1 is ignored by GL.
            this.saturationLocation = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.contrastLocation = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        @Override
        protected void onDrawArraysPre() {
            // glUniform1f writes into the program in use, so these calls rely on the base draw
            // having made getProgram current before it calls this hook. super.onDrawArraysPre
            // still runs first so the base setup is kept.
            super.onDrawArraysPre();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Both values are sent on every draw, so a slider change shows on the next frame
            // without relinking.
            GLES20.glUniform1f(this.saturationLocation, this.saturation);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glUniform1f(this.contrastLocation, this.contrast);
        }

        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Adds no work around the base draw. The two uniforms reach the shader through the
            // onDrawArraysPre override above.
            super.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
        }

        @Override
        public void onValueChanged(int value) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Only the stored float changes, with no GL call, so the new value appears on the next
            // draw and not before.
            this.saturation = interpolate(value, 0.0f, 2.0f);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        @Override
        public void onValueEnded(int value) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // The value on release sets contrast over 0.4 to 1.6, while onValueChanged sets
            // saturation over 0.0 to 2.0. So one slider drives two uniforms on different events.
            this.contrast = interpolate(value, 0.4f, 1.6f);
        }

        @Override
        public float getDefaultValue() {
            // Returns the current contrast set by onValueEnded.
            return this.contrast;
        }

        @Override
        public float getMaxValue() {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Returns the current saturation set by onValueChanged, not a fixed maximum.
            return this.saturation;
        }
    }

    /**
     * Single-uniform filter over filter9.glsl. u_Saturation uses the same 0.0 to 2.0 mapping as
     * SaturationContrastFilter.
     */
    public static class SaturationFilter extends AdjustableFilter {
        /**
         * Location of u_Saturation in the filter9 program, set in initProgram and used on every
         * draw.
         */
        private int saturationLocation;
        private static String saturationShader;
        private float saturation;

        static {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // filter9.glsl must declare u_Saturation. This class sends no other uniform of its
            // own.
            saturationShader = AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter9.glsl");
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        public SaturationFilter(Context context) {
            // Unlike SaturationContrastFilter there is no u_Contrast and no onValueEnded override.
            // So only value changes move this stage, not the release of the slider.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", saturationShader);
            // 1.0 is the midpoint of the 0.0 to 2.0 range set in onValueChanged.
            this.saturation = 1.0f;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        @Override
        public void initProgram() {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Must come before the location lookup below, because the program that getProgram
            // returns is built here.
            super.initProgram();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.saturationLocation = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Sent on every draw so the latest value from onValueChanged is used. If the location
            // is -1, GL ignores the call.
            GLES20.glUniform1f(this.saturationLocation, this.saturation);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Plain forward. The saturation uniform is set in onDrawArraysPre.
            super.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        @Override
        public void onValueChanged(int value) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // In ScribbleFilter this first runs during construction with 60, through the group's
            // onValueChanged call. Within this class, this method and the constructor are the only
            // writers of saturation.
            this.saturation = interpolate(value, 0.0f, 2.0f);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }
    }

    /**
     * Samples a second texture, made from a drawable resource, on texture unit 3 next to the main
     * input, using filter8.glsl.
     */
    public static class LookupTextureFilter extends AdjustableFilter {
        /**
         * Sampler location for inputImageTexture2. It is looked up in initProgram and given unit 3
         * on each draw.
         */
        private int lookupLocation;
        /**
         * GL name of the lookup texture. It stays -1 until the first queued upload runs on the GL
         * thread, and onDestroy sets it back to -1.
         */
        public int textureId;
        /**
         * Kept so onDestroy can recycle it. The upload uses the bitmap captured by the queued run,
         * so changing this field later does not change which bitmap gets uploaded.
         */
        private Bitmap lookupBitmap;
        private static String filter8Shader;

        static {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // filter8.glsl must declare inputImageTexture2 for the lookup texture to be sampled.
            filter8Shader = AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter8.glsl");
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        /**
         * lookupResId is a drawable resource id. In this file the only caller passes
         * R.drawable.art_filter_chalk.
         */
        public LookupTextureFilter(Context context, int lookupResId) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", filter8Shader);
            this.textureId = -1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Decoded on the constructing thread. If the resource does not decode, BitmapFactory
            // returns null, which setLookupBitmap accepts without queuing an upload.
            Bitmap lookupBitmap = BitmapFactory.decodeResource(context.getResources(), lookupResId);
            // setLookupBitmap only stores the bitmap and queues a runnable, so building this
            // filter needs no current GL context.
            setLookupBitmap(lookupBitmap);
        }

        @Override
        public void initProgram() {
            super.initProgram();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Needs the program linked by super.initProgram. A result of -1 means filter8.glsl has
            // no such sampler.
            this.lookupLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        }

        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // The sampler uniform below must get the same unit number, 3.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glUniform1i(this.lookupLocation, 3);
        }

        public void setLookupBitmap(Bitmap bitmap) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // A recycled bitmap is ignored and the previous one is kept. Null clears lookupBitmap
            // and queues no upload.
            if (bitmap == null || !bitmap.isRecycled()) {
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                this.lookupBitmap = bitmap;
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                if (this.lookupBitmap == null) {
                    FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                    GalleryApplication.threadPoolSize = 1;
                    FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                    GalleryApplication.retryCount = 3;
                    FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                    return;
                }
                // The texture is uploaded lazily on the GL thread
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                        // The upload runs only while textureId is -1, so only the first bitmap
                        // that reaches the GL thread becomes the texture. A later setLookupBitmap
                        // changes lookupBitmap but queues a run that returns at once.
                        if (LookupTextureFilter.this.textureId == -1) {
                            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                            // Checked again on the GL thread because the bitmap can be recycled
                            // between queuing and running. In that case textureId stays -1, so a
                            // later call can still upload.
                            if (bitmap.isRecycled()) {
                                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                                GalleryApplication.threadPoolSize = 1;
                                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                                GalleryApplication.retryCount = 3;
                                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                                return;
                            }
                            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                            // Unit 3 is made active first, so the new texture is bound on the unit
                            // this filter samples from.
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                            GalleryApplication.threadPoolSize = 1;
                            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                            GalleryApplication.retryCount = 3;
                            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                            // The new id replaces the -1, so every later queued run returns at its
                            // first check until onDestroy resets textureId. The bitmap uploaded is
                            // the one this run captured, which can differ from lookupBitmap if
                            // setLookupBitmap was called again before the run.
                            LookupTextureFilter.this.textureId = AllUtils.FramebufferUtils.loadTexture(bitmap, -1, false);
                            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                        }
                    }
                });
            }
        }

        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Plain forward. The lookup texture and its sampler unit are set in onDrawArraysPre.
            super.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Recycles only a bitmap that is still live, so a bitmap already recycled elsewhere is
            // left alone. The field is nulled only in this branch.
            if (this.lookupBitmap != null && !this.lookupBitmap.isRecycled()) {
                this.lookupBitmap.recycle();
                this.lookupBitmap = null;
            }
            // Setting textureId back to -1 restores the state that a queued upload checks for, so
            // a run queued after this would upload again.
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
            this.textureId = -1;
        }
    }

    /**
     * Two-input blend over filter10.glsl. inputImageTexture is the main input, and
     * inputImageTexture2 reads secondTextureId from texture unit 3.
     */
    public static class TextureBlendFilter extends FilterBase {
        /**
         * Fragment source from filter10.glsl. The static block reads it once, and all instances
         * share it.
         */
        private static String textureBlendShader;

        static {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // filter10.glsl must declare inputImageTexture and inputImageTexture2, because
            // initProgram looks up both by these names.
            textureBlendShader = AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter10.glsl");
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        public TextureBlendFilter(Context context) {
            // Extends FilterBase, not AdjustableFilter like the other stages here, and overrides
            // no value callbacks, so it has no slider setting.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", textureBlendShader);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        @Override
        public void initProgram() {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // super.initProgram is not called, so the program, the three locations and the ready
            // flag are all set here, and onInitDone runs only after them.
            this.program = AllUtils.FramebufferUtils.createProgram(this.vertexShader, this.fragmentShader);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // positionLocation and textureCoordLocation name the attributes of the vertex source
            // passed to super. textureLocation is the sampler of the main input.
            this.positionLocation = GLES20.glGetAttribLocation(this.program, "position");
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.textureLocation = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.textureCoordLocation = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.ready = true;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Must follow the program creation above; if the shader has no such uniform the
            // location is -1 and the sampler assignment is ignored.
            this.secondTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // This stage gets onInitialized here and again from ScribbleFilter.onInitialized, so
            // its base onInitialized runs twice per initialization. Any change to onInitialized
            // must cope with a second call.
            onInitialized();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        @Override
        public void onInitialized() {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Only forwards to FilterBase.
            super.onInitialized();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        @Override
        protected void onDrawArraysPre() {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Same unit as LookupTextureFilter: unit 3, matched by the value 3 given to the
            // sampler uniform below.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // ScribbleFilter.draw calls setSecondTexture with pingTextures[0] just before this
            // stage's draw. So setSecondTexture has to run before draw on every frame for the
            // right texture to be bound on unit 3.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.secondTextureId);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glUniform1i(this.secondTextureLocation, 3);
        }

        @Override
        public void setSecondTexture(int textureId, Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Forwards all four arguments unchanged. ScribbleFilter passes its own rotation and
            // flip flags here.
            super.setSecondTexture(textureId, rotation, flipHorizontal, flipVertical);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Plain forward. The second texture is bound in onDrawArraysPre.
            super.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }
    }

    /**
     * Chalk core used inside ChalkOutputGroup. The multi-pass stage and the vignette stage each
     * render the input into their own framebuffer. The blur stage combines both into a third, and
     * the lookup stage maps that through the chalk image into the framebuffer given by
     * setTextureIds. Its own program is a plain texture copy.
     */
    public static class ChalkPipelineFilter extends GlFilter {
        // OpenGL texture/framebuffer arrays
        private int[] texture3 = {-1};
        /**
         * Paired by number: framebufferN renders into textureN. Each holds one id, -1 until
         * setFrameSize, null after onDestroy.
         */
        private int[] framebuffer1 = {-1};
        private int[] texture1 = {-1};
        private int[] framebuffer2 = {-1};
        private int[] texture2 = {-1};
        private int[] framebuffer3 = {-1};
        /**
         * Element 0 is bound as the output framebuffer of the last pass, so this must be set
         * before draw.
         */
        private int[] outputTextureIds;

        // Sub-filters
        private MultiPassFilter multiPassStage;
        private VignetteFilter vignetteStage;
        /**
         * Third pass. Its main input is texture2 and its second texture is texture1, and it writes
         * into framebuffer3.
         */
        private GaussianBlurFilter2 blurStage;
        /**
         * Last pass. It reads texture3 and writes into the framebuffer whose id is
         * outputTextureIds[0].
         */
        private LookupTextureFilter lookupStage;

        /**
         * Builds all four sub-filters and keeps them in fields, outside any filter list. This
         * class forwards initProgram, onInitialized, setFrameSize, draw and onDestroy to each of
         * them itself.
         */
        public ChalkPipelineFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // ProFilterFactory.createFilter supplies this stage from the argument 2.0f, so that
            // factory decides its concrete type and settings. This class relies only on the
            // MultiPassFilter methods it calls.
            this.multiPassStage = FilterProActivity.ProFilterFactory.createFilter(context, 2.0f);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.vignetteStage = new VignetteFilter(context, -4.0f, 1.0f);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.blurStage = new GaussianBlurFilter2(context);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // The chalk image is decoded here; its GL texture is created on the GL thread during
            // the first draw.
            this.lookupStage = new LookupTextureFilter(context, R.drawable.art_filter_chalk);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        /**
         * Keeps the caller's array reference; a later change to its element 0 applies to the next
         * draw.
         */
        public void setTextureIds(int[] textureIds) {
            this.outputTextureIds = textureIds;
        }

        /**
         * Sub-filters are drawn directly by this filter, not through a filter group, so their
         * programs are built here.
         */
        @Override
        public void initProgram() {
            // super.initProgram builds this filter's own copy program first. The sub-filters
            // follow in the same order they draw in.
            super.initProgram();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.multiPassStage.initProgram();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.vignetteStage.initProgram();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.blurStage.initProgram();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.lookupStage.initProgram();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        @Override
        public void onInitialized() {
            // Forwarded by hand in the same order as initProgram, for the same reason.
            super.onInitialized();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.multiPassStage.onInitialized();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.vignetteStage.onInitialized();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.blurStage.onInitialized();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.lookupStage.onInitialized();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        @Override
        public void setFrameSize(int width, int height) {
            // draw sizes every viewport from this.width and this.height, which come from the base
            // class. This base call is what keeps them equal to the buffer size used below.
            super.setFrameSize(width, height);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.multiPassStage.setFrameSize(width, height);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.vignetteStage.setFrameSize(width, height);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.blurStage.setFrameSize(width, height);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Each sub-filter gets the same size, so their own drawing and the buffers below all
            // share width by height.
            this.lookupStage.setFrameSize(width, height);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // All three targets take the size passed in. Each pass draws with a width by height
            // viewport, so sub-filter sizes and buffer sizes must stay equal.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, this.framebuffer1, this.texture1, this.glExtensionsSupported);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Only the first call passes glExtensionsSupported. The other two use the overload
            // without it.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, this.framebuffer2, this.texture2);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Example: setFrameSize(720, 960) gives framebuffer1, framebuffer2 and framebuffer3
            // each a 720 by 960 texture, and all four passes in draw then run with viewport (0, 0,
            // 720, 960). Calling it again writes new ids into the same arrays.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, this.framebuffer3, this.texture3);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        /**
         * The passes must stay in this order. The blur pass samples texture1 and texture2, both
         * filled earlier in the same frame, and the lookup pass samples texture3, filled by the
         * blur pass. setFrameSize and setTextureIds must both have run first.
         */
        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Pass 1 runs the multi-pass stage on the input into framebuffer1, read later as
            // texture1.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer1[0]);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // The viewport covers the whole width by height buffer so the pass fills all of it.
            GLES20.glViewport(0, 0, this.width, this.height);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Transparent black, so any area a pass leaves undrawn stays clear in the texture the
            // next pass samples.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Each target is cleared to transparent black.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // The multi-pass stage also gets framebuffer1 as its output, on top of the bind above;
            // its result has to end in texture1 for the blur pass.
            this.multiPassStage.setOutputFramebuffer(this.framebuffer1[0]);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Gets the raw input and the caller's vertex and texture buffers. Every pass in this
            // method reuses those same two buffers.
            this.multiPassStage.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Framebuffer 0 is bound between passes, so texture1 is no longer a render target when
            // a later pass samples it.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Target of pass 2. Its texture2 becomes the blur stage's main input.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer2[0]);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glViewport(0, 0, this.width, this.height);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Reads the original textureId, not texture1. The vignette runs beside the multi-pass
            // stage, and the two results meet in the blur pass.
            this.vignetteStage.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // No glViewport here; this pass keeps the width by height viewport set for
            // framebuffer2, which holds because all three buffers share that size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer3[0]);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Cleared before the blur pass so framebuffer3 starts transparent on every frame.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // drawRotated with texture1 and this filter's rotation and flip flags comes first,
            // then draw with texture2.
            this.blurStage.setSecondTexture(this.texture1[0], this.rotation, this.flipHorizontal, this.flipVertical);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // texture2 is the vignette result. The blur result lands in framebuffer3 and is read
            // as texture3 by the lookup pass.
            this.blurStage.draw(this.texture2[0], vertexBuffer, textureBuffer);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // The last pass writes into the framebuffer id from setTextureIds; a null array here
            // throws.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.outputTextureIds[0]);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // The output framebuffer comes from the caller, and this viewport assumes it is also
            // width by height. That holds for ScribbleFilter's pingFramebuffers, which
            // setFrameSize creates at the same size.
            GLES20.glViewport(0, 0, this.width, this.height);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Maps texture3 through the chalk image, which is bound on texture unit 3.
            this.lookupStage.draw(this.texture3[0], vertexBuffer, textureBuffer);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Returns with framebuffer 0 bound. ScribbleFilter.draw also binds framebuffer 0 again
            // after the group draw.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        @Override
        public void onDestroy() {
            // Sub-filters are destroyed before the buffers. Each array is nulled after deletion,
            // so a repeat call skips the GL deletes.
            super.onDestroy();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            if (this.multiPassStage != null) {
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                this.multiPassStage.onDestroy();
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            }
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            if (this.vignetteStage != null) {
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                this.vignetteStage.onDestroy();
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            }
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            if (this.blurStage != null) {
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                this.blurStage.onDestroy();
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            }
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            if (this.lookupStage != null) {
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                this.lookupStage.onDestroy();
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            }
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Texture arrays go to glDeleteTextures and framebuffer arrays to
            // glDeleteFramebuffers, matching the pairs made in setFrameSize. Each array holds one
            // id, so length is 1.
            if (this.texture1 != null) {
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                GLES20.glDeleteTextures(this.texture1.length, this.texture1, 0);
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                this.texture1 = null;
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            }
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            if (this.framebuffer1 != null) {
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                GLES20.glDeleteFramebuffers(this.framebuffer1.length, this.framebuffer1, 0);
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                this.framebuffer1 = null;
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            }
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            if (this.texture2 != null) {
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                GLES20.glDeleteTextures(this.texture2.length, this.texture2, 0);
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                this.texture2 = null;
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            }
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            if (this.framebuffer2 != null) {
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                GLES20.glDeleteFramebuffers(this.framebuffer2.length, this.framebuffer2, 0);
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                this.framebuffer2 = null;
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            }
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            if (this.texture3 != null) {
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                GLES20.glDeleteTextures(this.texture3.length, this.texture3, 0);
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                this.texture3 = null;
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            }
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            if (this.framebuffer3 != null) {
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                GLES20.glDeleteFramebuffers(this.framebuffer3.length, this.framebuffer3, 0);
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                this.framebuffer3 = null;
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            }
        }
    }

    /**
     * Group for the chalk look. It adds saturation/contrast, then the unsharp mask, then
     * ChalkPipelineFilter, in that order. The output framebuffer of the last one comes from
     * setTextureIds, which ScribbleFilter calls every frame before draw.
     */
    public static class ChalkOutputGroup extends FilterGroup {
        /**
         * First in the chain and the group's listener, so its saturation and contrast are the
         * values the slider drives.
         */
        private final SaturationContrastFilter saturationFilter;
        private final ChalkPipelineFilter lookupFilter;
        private UnsharpMaskFilter unsharpMaskFilter;

        public ChalkOutputGroup(Context context) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Making the first instance loads the class, and its static block reads filter1.glsl
            // at that moment.
            this.saturationFilter = new SaturationContrastFilter(context);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            addFilter(this.saturationFilter);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Only the saturation/contrast filter is registered as adjustable; the unsharp mask
            // and the pipeline filter keep their constructor settings.
            setListener(this.saturationFilter);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.unsharpMaskFilter = new UnsharpMaskFilter(context, 14.0f, 0.03f, 1);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            addFilter(this.unsharpMaskFilter);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Building this also builds LookupTextureFilter, which decodes the chalk drawable on
            // the calling thread.
            this.lookupFilter = new ChalkPipelineFilter(context);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Added last, so it is the stage whose output framebuffer setTextureIds controls.
            addFilter(this.lookupFilter);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        public void setTextureIds(int[] textureIds) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Passes the array reference through unchanged; ChalkPipelineFilter binds its element
            // 0 as the output of its last pass.
            if (this.lookupFilter != null) {
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                this.lookupFilter.setTextureIds(textureIds);
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            }
        }
    }

    /**
     * The stages are held in fields and never passed to addFilter, so this group compiles each of
     * them itself after super.initProgram.
     */
    @Override
    public void initProgram() {
        super.initProgram();
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        this.chalkGroup.initProgram();
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // saturationStage and textureBlendStage are compiled apart from chalkGroup, so each needs
        // its own call here. Leaving one out would make draw use a stage with no program built.
        this.saturationStage.initProgram();
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        this.textureBlendStage.initProgram();
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        this.pipelineStage.initProgram();
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
    }

    /**
     * Forwarded to each stage by hand, for the same reason as initProgram.
     */
    @Override
    public void onInitialized() {
        // super.onInitialized runs first, then each stage in the same order as initProgram.
        super.onInitialized();
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        this.chalkGroup.onInitialized();
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        this.saturationStage.onInitialized();
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // This is the second onInitialized for this stage, because its initProgram already called
        // it once.
        this.textureBlendStage.onInitialized();
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        this.pipelineStage.onInitialized();
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
    }

    /**
     * Every stage and all three framebuffers take this size. draw uses this.width by this.height
     * as the viewport for each pass.
     */
    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        this.chalkGroup.setFrameSize(width, height);
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        this.saturationStage.setFrameSize(width, height);
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        this.textureBlendStage.setFrameSize(width, height);
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // Example: setFrameSize(1080, 1920) sizes every stage to 1080 by 1920 and creates three
        // 1080 by 1920 targets below. All four passes in draw then use viewport (0, 0, 1080,
        // 1920).
        this.pipelineStage.setFrameSize(width, height);
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // createFramebuffer gets the framebuffer array first and the texture array second; draw
        // binds the first and samples the second. So pongFramebuffers[0] is the texture the chalk
        // result lands in.
        AllUtils.FramebufferUtils.createFramebuffer(width, height, this.pingFramebuffers, this.pongFramebuffers);
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // Saturation pass target: draw binds outputFramebuffers[0], and pingTextures[0] holds the
        // result that becomes the first blend input.
        AllUtils.FramebufferUtils.createFramebuffer(width, height, this.outputFramebuffers, this.pingTextures);
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // Blend pass target: draw binds pongTextures[0], and blurTextures[0] is what the final
        // copy reads.
        AllUtils.FramebufferUtils.createFramebuffer(width, height, this.pongTextures, this.blurTextures);
    }

    /**
     * Call setFrameSize first, because the id arrays start as {-1} and that value passes the null
     * check below. The chalk and saturation passes only read the raw input, so they could swap
     * places. The blend must come after both, because it samples the textures they fill on the
     * same frame, and the copy must come last.
     */
    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // These arrays are nulled in onDestroy, so draw does nothing once the group is destroyed.
        if (this.pingFramebuffers != null && this.outputFramebuffers != null && this.pongTextures != null) {
            // Render to pingFramebuffer (chalk effect)
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // This bind is for the clear that follows. The chalk group's last pass binds the same
            // framebuffer again through setTextureIds, after its inner passes have used their own
            // buffers.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.pingFramebuffers[0]);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // The viewport is also set here, although ChalkPipelineFilter sets its own for each of
            // its passes.
            GLES20.glViewport(0, 0, this.width, this.height);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Each target is cleared to transparent black before its pass, so nothing from the
            // previous frame remains in it.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Must come before chalkGroup.draw. The last pass of ChalkPipelineFilter binds element
            // 0 of this array as its output framebuffer and throws if the array was never set.
            // Handing over pingFramebuffers makes the chalk result end in the framebuffer bound
            // above, read later as pongFramebuffers[0].
            this.chalkGroup.setTextureIds(this.pingFramebuffers);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Runs saturation/contrast, the unsharp mask and ChalkPipelineFilter on the raw input.
            // The last of these writes into pingFramebuffers[0].
            this.chalkGroup.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // Render to outputFramebuffer (saturation)
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.outputFramebuffers[0]);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glViewport(0, 0, this.width, this.height);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Reads the original textureId, not the chalk result; the two branches meet only in
            // the blend pass.
            this.saturationStage.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // Framebuffer 0 is bound before the blend, so pingTextures[0] is no longer a render
            // target when it is sampled.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // Blend both results into pongTextures
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.pongTextures[0]);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glViewport(0, 0, this.width, this.height);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // The first blend input is the saturation result, passed through drawRotated with this
            // group's rotation and flip flags. The second is the chalk result
            // (pongFramebuffers[0]), passed through draw. Keep the order: both two-input passes in
            // this file call drawRotated before draw.
            this.textureBlendStage.setSecondTexture(this.pingTextures[0], this.rotation, this.flipHorizontal, this.flipVertical);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // The main input is pongFramebuffers[0], the chalk texture. The mix goes to the
            // pongTextures[0] framebuffer, whose texture is blurTextures[0].
            this.textureBlendStage.draw(this.pongFramebuffers[0], vertexBuffer, textureBuffer);

            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // Final copy pass, into the target framebuffer when one is set
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // -1 means no target framebuffer is set. In that case the copy goes to whatever is
            // bound, which is the default framebuffer 0 bound just above.
            if (this.targetFramebuffers[0] != -1) {
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.targetFramebuffers[0]);
                FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            }

            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // No viewport is set here, so the width by height viewport from the blend pass still
            // applies to the target. targetFramebuffers belongs to the base group, and this class
            // never writes it.
            this.pipelineStage.draw(this.blurTextures[0], vertexBuffer, textureBuffer);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }
    }

    @Override
    public boolean supportsSaturation() {
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // Always true; the chalk and saturation passes both sample the incoming textureId.
        return true;
    }

    @Override
    public boolean supportsContrast() {
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // Always false, whatever the state of the stages.
        return false;
    }

    @Override
    public void onDestroy() {
        // GL deletions below need the context current on this thread. Each array is nulled after
        // deletion, so a second onDestroy skips it and draw stops at its null check.
        super.onDestroy();
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        if (this.chalkGroup != null) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.chalkGroup.onDestroy();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        if (this.saturationStage != null) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.saturationStage.onDestroy();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        if (this.textureBlendStage != null) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.textureBlendStage.onDestroy();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        if (this.pipelineStage != null) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.pipelineStage.onDestroy();
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        GalleryApplication.retryCount = 3;
        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        if (this.pongFramebuffers != null) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            // pongFramebuffers holds the chalk pass texture, so it is freed with glDeleteTextures.
            // pongTextures further down holds the blend framebuffer and is freed with
            // glDeleteFramebuffers.
            GLES20.glDeleteTextures(this.pongFramebuffers.length, this.pongFramebuffers, 0);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.pongFramebuffers = null;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // pingFramebuffers and outputFramebuffers are framebuffers, while pingTextures and
        // blurTextures are textures, matching how setFrameSize paired them. Each array holds one
        // id.
        if (this.pingFramebuffers != null) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glDeleteFramebuffers(this.pingFramebuffers.length, this.pingFramebuffers, 0);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.pingFramebuffers = null;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        if (this.pingTextures != null) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glDeleteTextures(this.pingTextures.length, this.pingTextures, 0);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.pingTextures = null;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        if (this.outputFramebuffers != null) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glDeleteFramebuffers(this.outputFramebuffers.length, this.outputFramebuffers, 0);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.outputFramebuffers = null;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        if (this.blurTextures != null) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glDeleteTextures(this.blurTextures.length, this.blurTextures, 0);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.blurTextures = null;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }

        FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        // Deleted last. It is the blend framebuffer, whose texture, blurTextures, was freed just
        // above.
        if (this.pongTextures != null) {
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GLES20.glDeleteFramebuffers(this.pongTextures.length, this.pongTextures, 0);
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            this.pongTextures = null;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
            GalleryApplication.retryCount = 3;
            FilterConfig.code = FilterConfig.debug ? (byte) 16 : (byte) 19;
        }
    }
}
