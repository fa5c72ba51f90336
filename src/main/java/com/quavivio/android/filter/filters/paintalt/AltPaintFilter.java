/*
 * Builds a GPU photo-filter chain that color-grades the input through a lookup table, then either
 * blurs or sharpens it, blends a fabric texture over it, and ends with one more stage.
 * AltPaintFilter's constructor chooses between two four-stage chains by reading
 * glExtensionsSupported once, and registers the lookup stage as the tunable filter. Three nested
 * filters supply stages: ThresholdBlurFilter sends three fixed uniforms to a shader read from
 * assets, ImageTextureFilter uploads a decoded drawable on the GL thread and samples it from
 * texture unit 3, and OffscreenPassFilter draws two child filters into its own framebuffers and
 * feeds both results to a third. The GL methods depend on call order: initProgram before any
 * uniform write, setFrameSize before draw, and onDestroy last. Throughout, the shared static
 * FilterConfig.state is overwritten with 16 when FilterConfig.toggle is set and 19 otherwise, and
 * GalleryApplication.primaryMarker and secondaryMarker are set to fixed values.
 */
package com.quavivio.android.filter.filters.paintalt;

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
import com.quavivio.android.filter.filters.artfilter.common.SpacedRadiusFilter;
import com.quavivio.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.quavivio.android.filter.filters.artfilter.common.VignetteFilter;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

/**
 * Art filter built from the malako lookup table and a fabric texture.
 * With offscreen rendering it adds a threshold blur and a multi-pass stage,
 * otherwise an unsharp mask and a spaced-radius stage.
 */
public class AltPaintFilter extends AllUtils.FilterBase.FilterChain.FilterGroup {
    
    int filterMode = 1;
    int filterLevel = 3;
    /**
     * Assigned only in the glExtensionsSupported branch of the constructor; when the other chain
     * is built it stays null, so code that uses it must handle that case.
     */
    private OffscreenPassFilter offscreenFilter;
    
    /**
     * Builds the chain once. glExtensionsSupported is read only here, so which chain is built is
     * fixed at construction and does not follow later changes to the flag.
     */
    public AltPaintFilter(Context context) {
        super();
        
        // flag is read once here and used only by the next write; every later write reads
        // FilterConfig.toggle again. If toggle changed while the constructor runs, only the later
        // writes would show the new value.
        boolean flag = FilterConfig.toggle;
        // defaultState equals the literal 19 used in every other write, so the last write in each
        // branch stores the same value as the writes before it. With toggle false, state is 19
        // after each write; with toggle true, it is 16.
        int defaultState = 19;
        FilterConfig.state = (byte)(flag ? 16 : 19);
        
        // LUT-based color grading (artfilter_malako)
        LookupFilter lookupFilter1 = new LookupFilter(context, R.drawable.artfilter_malako, 1.0f, 1.0f, -0.05f);
        
        // Nothing in this class reads FilterConfig.state; each of these writes only overwrites the
        // shared static with the same 16-or-19 choice.
        FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        
        // The same LookupFilter object becomes the tunable filter and is also added as the first
        // stage below, so tuning it changes what every later stage receives.
        setListener(lookupFilter1);
        
        // The constructor only writes these two public statics, never reads them: primaryMarker is
        // always set to 1, and secondaryMarker to 1 before the branch and 3 inside it.
        GalleryApplication.primaryMarker = 1;
        FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        GalleryApplication.secondaryMarker = 1;
        FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        
        // Runs after setListener, so the filter registered there is already in place when the
        // primary value is applied.
        onValueChanged(59);
        FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        
        // Primary and secondary defaults are set separately: 59 for the primary control, 52 for
        // the secondary.
        onValueEnded(52);
        
        GalleryApplication.primaryMarker = 1;
        FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        GalleryApplication.secondaryMarker = 1;
        FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        
        // Applies the fabric texture
        ImageTextureFilter imageTextureFilter = new ImageTextureFilter(context, R.drawable.artfilter_fabric);
        
        FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        
        // glExtensionsSupported is an inherited field that this class only reads. When it is true
        // the chain ends with OffscreenPassFilter, which draws into framebuffers of its own; when
        // false, two single-pass filters take the second and last slots.
        if (glExtensionsSupported) {
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // With these arguments the shader gets u_Intensity = 4.0, u_Threshold = 0.03 and
            // blur_size = 1; the constructor stores sigma as intensity and mode as blurSize.
            ThresholdBlurFilter blurFilter = new ThresholdBlurFilter(context, 4.0f, 0.03f, 1);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Building it also builds its three child filters, but their GL programs are created
            // later, when OffscreenPassFilter.initProgram forwards the call to each child.
            offscreenFilter = new OffscreenPassFilter(context);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Pipeline order: Lookup -> Blur -> Texture -> Offscreen
            addFilter(lookupFilter1);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // The fabric texture is added after the blur, so this blur never smooths the fabric
            // grain. OffscreenPassFilter, added last, works on the image with the fabric already
            // in it.
            addFilter(blurFilter);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // This ImageTextureFilter instance was created before the branch, so its drawable has
            // already been decoded no matter which chain is built.
            addFilter(imageTextureFilter);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            // Added last, and the only stage also kept in a field, so it stays reachable from this
            // object after the constructor returns.
            addFilter(offscreenFilter);
            // Ends the branch with the same value as the earlier writes, because defaultState is
            // 19.
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
            
        } else {
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Same threshold (0.03) and mode (1) as the blur in the other branch; only the first
            // value differs, 1.0 here against 4.0 there.
            UnsharpMaskFilter unsharpFilter = new UnsharpMaskFilter(context, 1.0f, 0.03f, 1);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Both values are 2.0. It is created before the addFilter calls, but only the order of
            // the addFilter calls below sets its place in the chain.
            SpacedRadiusFilter spacedRadiusFilter = new SpacedRadiusFilter(context, 2.0f, 2.0f);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Pipeline order: Lookup -> Unsharp -> Texture -> SpacedRadius
            addFilter(lookupFilter1);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            addFilter(unsharpFilter);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // The fabric comes after the unsharp mask, so as in the other branch the grain itself
            // is not sharpened by that stage.
            addFilter(imageTextureFilter);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // SpacedRadiusFilter runs last, after the fabric is blended, so it also acts on the
            // fabric.
            addFilter(spacedRadiusFilter);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
        }
    }
    
    /**
     * Both overrides return true unconditionally, whichever chain the constructor built.
     */
    @Override
    public boolean supportsSaturation() {
        FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        return true;
    }
    
    @Override
    public boolean supportsContrast() {
        // Unlike supportsSaturation, this one writes no shared state before returning.
        return true;
    }
    
    /**
     * Threshold blur filter.
     * Fragment shader: shader/artfilter/filter12/filter2.glsl
     */
    public static class ThresholdBlurFilter extends GlFilter {
        /**
         * Loaded once in the static initializer, before any constructor can run, because the
         * constructor passes it to super. It is read through the application object, so the
         * application must exist before this class is first used.
         */
        private static String filterShader;
        
        static {
            // A static initializer runs once, on the thread that first instantiates the class, and
            // before the constructor body; if the asset read throws, the class fails to initialize
            // and no instance can be built.
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // The application context comes from GalleryApplication.getApplication() instead of a
            // constructor parameter, because no Context is available in a static block.
            filterShader = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(),
                "shader/artfilter/filter12/filter2.glsl");
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        }
        
        /**
         * All three locations hold their default until initProgram runs; onDrawArraysPre relies on
         * initProgram having run first.
         */
        private int intensityLocation;      // "u_Intensity"
        private int thresholdLocation;      // "u_Threshold"
        private int blurSizeLocation;       // "blur_size"
        /**
         * The three values are set once in the constructor and never changed, so every draw sends
         * the same uniforms; for the instance AltPaintFilter builds, that is intensity 4.0,
         * threshold 0.03 and blur size 1.
         */
        private float threshold;
        private int blurSize;
        private float intensity;
        
        /**
         * Parameter names do not match the fields: sigma is stored as intensity and sent to
         * u_Intensity, and mode is stored as blurSize and sent to blur_size.
         */
        public ThresholdBlurFilter(Context context, float sigma, float threshold, int mode) {
            // The vertex shader passes position through unchanged and hands
            // inputTextureCoordinate.xy to the fragment stage; filterShader is already loaded here
            // because the static block runs before any constructor.
            super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                filterShader);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Traced for AltPaintFilter's call (4.0f, 0.03f, 1): intensity becomes 4.0, threshold
            // 0.03 and blurSize 1.
            this.intensity = sigma;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            this.threshold = threshold;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            this.blurSize = mode;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        }
        
        @Override
        public void initProgram() {
            // flag is read before anything else runs; defaultState is used only by the last write
            // of the method.
            boolean flag = FilterConfig.toggle;
            int defaultState = 19;
            FilterConfig.state = (byte)(flag ? 16 : 19);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // The locations are looked up in this.program, so the queries must come after
            // super.initProgram.
            super.initProgram();
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // glGetUniformLocation returns -1 for a name the shader lacks or drops, and a
            // glUniform call with -1 is silently ignored. A renamed uniform therefore fails
            // without any GL error.
            this.intensityLocation = GLES20.glGetUniformLocation(this.program, "u_Intensity");
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            this.thresholdLocation = GLES20.glGetUniformLocation(this.program, "u_Threshold");
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Each lookup stands alone: if one uniform name is missing from the shader, the other
            // two still get valid locations and keep working.
            this.blurSizeLocation = GLES20.glGetUniformLocation(this.program, "blur_size");
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
        }
        
        @Override
        protected void onDrawArraysPre() {
            boolean flag = FilterConfig.toggle;
            int defaultState = 19;
            FilterConfig.state = (byte)(flag ? 16 : 19);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Uniforms are written on every draw, after the base step. glUniform writes to the
            // program currently in use, so these calls must stay inside the draw sequence.
            super.onDrawArraysPre();
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Sent as a float with glUniform1f, so u_Intensity must be declared float in the
            // shader; a type mismatch makes the call fail with a GL error rather than converting.
            GLES20.glUniform1f(intensityLocation, intensity);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // With AltPaintFilter's arguments this is 0.03; only the shader decides how it is
            // compared.
            GLES20.glUniform1f(thresholdLocation, threshold);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Sent with glUniform1i, so blur_size must be an int in filter2.glsl; the other two
            // are floats.
            GLES20.glUniform1i(blurSizeLocation, blurSize);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
        }
        
        @Override
        public void onInitialized() {
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            // Adds nothing to the base behavior apart from the state writes around it.
            super.onInitialized();
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        }
        
        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            // Passes all three arguments through unchanged; the uniforms reach the shader through
            // onDrawArraysPre, which the base draw is expected to call.
            super.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        }
    }
    
    /**
     * Renders the input through a multi-pass filter and a vignette filter into
     * two offscreen framebuffers, then combines them with a blur stage.
     */
    public static class OffscreenPassFilter extends GlFilter.AdjustableFilter {
        
        // Offscreen framebuffers and textures
        private int[] framebuffers = new int[]{-1};
        /**
         * Each array holds one GL name, and -1 means not created yet. setFrameSize fills them: the
         * first pair receives baseFilter's output and the secondary pair receives stageFilter's.
         */
        private int[] textures = new int[]{-1};
        private int[] secondaryFramebuffers = new int[]{-1};
        private int[] secondaryTextures = new int[]{-1};
        
        int passCount = 1;
        /**
         * Both counters are package-private, and their values do not change anywhere in this
         * class.
         */
        int stageCount = 3;
        
        /**
         * This filter owns the three children. It forwards initProgram, onInitialized,
         * setFrameSize and onDestroy to each, always in the order base, stage, shader.
         */
        private MultiPassFilter baseFilter;
        private VignetteFilter stageFilter;
        /**
         * Draws last and receives both offscreen results: textures[0] through setSecondTexture and
         * secondaryTextures[0] as its draw input.
         */
        private GaussianBlurFilter2 shaderFilter;
        
        /**
         * Its own shaders only copy the input. The visible result comes from the children drawn in
         * draw.
         */
        public OffscreenPassFilter(Context context) {
            super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", 
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
            
            boolean flag = FilterConfig.toggle;
            int defaultState = 19;
            FilterConfig.state = (byte)(flag ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Obtained from a factory with 2.0 rather than constructed here; the field's declared
            // type means the factory's result must be a MultiPassFilter.
            this.baseFilter = FilterProActivity.ProFilterFactory.createFilter(context, 2.0f);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // stageFilter is a VignetteFilter built with -4.0 and 1.0.
            this.stageFilter = new VignetteFilter(context, -4.0f, 1.0f);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
            
            // The blur value 3.0 is fixed at construction; this class has no setter that changes
            // it later.
            this.shaderFilter = new GaussianBlurFilter2(context, 3.0f);
        }
        
        @Override
        public void initProgram() {
            // super runs first, then the children in the same order used by onInitialized and
            // setFrameSize.
            super.initProgram();
            
            boolean flag = FilterConfig.toggle;
            int defaultState = 19;
            FilterConfig.state = (byte)(flag ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Each child builds a separate program, so one child's initProgram does not need
            // another's to have run.
            this.baseFilter.initProgram();
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            this.stageFilter.initProgram();
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
            
            this.shaderFilter.initProgram();
        }
        
        @Override
        public void onInitialized() {
            boolean flag = FilterConfig.toggle;
            int defaultState = 19;
            FilterConfig.state = (byte)(flag ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // The parent's initialization runs before any child's, matching the order in
            // initProgram.
            super.onInitialized();
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            this.baseFilter.onInitialized();
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            this.stageFilter.onInitialized();
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
            
            this.shaderFilter.onInitialized();
        }
        
        @Override
        public void setFrameSize(int width, int height) {
            boolean flag = FilterConfig.toggle;
            int defaultState = 19;
            FilterConfig.state = (byte)(flag ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Every child gets this filter's size, which is also the size of the two textures
            // created below.
            super.setFrameSize(width, height);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Each child gets the full width and height, so none of them scales its output
            // relative to the two offscreen textures.
            this.baseFilter.setFrameSize(width, height);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            this.stageFilter.setFrameSize(width, height);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            this.shaderFilter.setFrameSize(width, height);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Offscreen target for the first pass
            AllUtils.FramebufferUtils.createFramebuffer(
                width, 
                height, 
                this.framebuffers,
                this.textures,
                glExtensionsSupported
            );
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Offscreen target for the second pass
            AllUtils.FramebufferUtils.createFramebuffer(
                width, 
                height, 
                this.secondaryFramebuffers,
                this.secondaryTextures
            );
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
        }
        
        /**
         * Four draws, in this order. baseFilter draws into framebuffers and stageFilter into
         * secondaryFramebuffers, both from the same input textureId. shaderFilter then draws
         * textures[0] with this filter's rotation and flips. Last, it draws secondaryTextures[0]
         * into the output framebuffer when one is set. setFrameSize must have run first, because
         * until then the arrays hold -1.
         */
        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            boolean flag = FilterConfig.toggle;
            int defaultState = 19;
            FilterConfig.state = (byte)(flag ? 16 : 19);
            
            // First pass: baseFilter renders into framebuffers[0]
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // The viewport is global state, not part of a framebuffer, so it is set after each
            // bind to the width and height the textures were created with.
            GLES20.glViewport(0, 0, width, height);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Clears to transparent black so nothing from an earlier frame remains where this pass
            // does not draw.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Depth is cleared together with color, so the depth buffer holds nothing from an
            // earlier frame either.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Besides the bind above, baseFilter is also given the target through
            // setOutputFramebuffer; stageFilter gets only the bind.
            this.baseFilter.setOutputFramebuffer(framebuffers[0]);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Uses the caller's textureId and both caller buffers unchanged, so this pass and the
            // stageFilter pass sample the same input with the same coordinates.
            this.baseFilter.draw(textureId, vertexBuffer, textureBuffer);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Unbinding here keeps later draws from writing into framebuffers[0].
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Second pass: stageFilter renders into secondaryFramebuffers[0]
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, secondaryFramebuffers[0]);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Set again after the second bind because the viewport is not stored per framebuffer;
            // both targets share one size, so the values are the same.
            GLES20.glViewport(0, 0, width, height);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Clears only secondaryFramebuffers[0]; the first target keeps what baseFilter just
            // drew.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // stageFilter reads the original input textureId, not baseFilter's result, so the two
            // offscreen passes do not depend on each other.
            this.stageFilter.draw(textureId, vertexBuffer, textureBuffer);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // The unbind matters for the final draw: when no output framebuffer is set, the bind
            // below is skipped and shaderFilter writes to framebuffer 0.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Reads textures[0], the first pass's result, and applies this filter's rotation and
            // flip flags.
            this.shaderFilter.setSecondTexture(textures[0], rotation, flipHorizontal, flipVertical);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Render into the output framebuffer when one is set
            if (targetFramebuffers[0] != -1) {
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFramebuffers[0]);
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            }
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // The final draw uses the second pass's texture and the caller's buffers, with no
            // rotation or flip.
            this.shaderFilter.draw(secondaryTextures[0], vertexBuffer, textureBuffer);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
        }
        
        @Override
        public void onDestroy() {
            // Destroys the children, then deletes both texture/framebuffer pairs. glDelete calls
            // need the GL context current on this thread. Each array is set to null after
            // deletion, so a second call deletes nothing twice. draw must not run afterwards,
            // because it indexes these arrays.
            super.onDestroy();
            
            boolean flag = FilterConfig.toggle;
            int defaultState = 19;
            FilterConfig.state = (byte)(flag ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Children are destroyed in the order base, stage, shader, the same order in which
            // they were created and initialized.
            if (baseFilter != null) {
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                baseFilter.onDestroy();
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            }
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            if (stageFilter != null) {
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                stageFilter.onDestroy();
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            }
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            if (shaderFilter != null) {
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                GalleryApplication.primaryMarker = 1;
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                GalleryApplication.secondaryMarker = 3;
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                shaderFilter.onDestroy();
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            }
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            if (textures != null) {
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                GalleryApplication.primaryMarker = 1;
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                GalleryApplication.secondaryMarker = 3;
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                
                // Each array holds one name, so every delete call passes a count of 1 and offset
                // 0.
                GLES20.glDeleteTextures(textures.length, textures, 0);
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                textures = null;
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            }
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            if (framebuffers != null) {
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                // Framebuffers are deleted after their textures; the pairs are deleted
                // independently, so the order between them does not matter to the GL calls.
                GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                framebuffers = null;
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            }
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            if (secondaryTextures != null) {
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                GLES20.glDeleteTextures(secondaryTextures.length, secondaryTextures, 0);
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                secondaryTextures = null;
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            }
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            if (secondaryFramebuffers != null) {
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                GalleryApplication.primaryMarker = 1;
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                GalleryApplication.secondaryMarker = 3;
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                
                GLES20.glDeleteFramebuffers(secondaryFramebuffers.length, secondaryFramebuffers, 0);
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                secondaryFramebuffers = null;
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            }
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
        }
    }
    
    /**
     * Blends a texture image (loaded from a drawable resource) onto the input.
     * Fragment shader: shader/artfilter/filter12/filter3.glsl
     */
    public static class ImageTextureFilter extends GlFilter {
        /**
         * Loaded once in the static initializer for the same reason as ThresholdBlurFilter's
         * shader: the constructor passes it to super.
         */
        private static String filterShader;
        
        static {
            // Runs when ImageTextureFilter is first instantiated, which AltPaintFilter does before
            // choosing a branch, so filter3.glsl is read whichever chain is built.
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            filterShader = AllUtils.FramebufferUtils.AssetReader.readAsset(
                GalleryApplication.getApplication(), 
                "shader/artfilter/filter12/filter3.glsl");
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        }
        
        /**
         * Stays at its default of 0 until initProgram runs; onDrawArraysPre writes the unit number
         * to this location on each draw.
         */
        private int inputTextureLocation;
        /**
         * Held so onDestroy can recycle it; setBitmap replaces it, null included, and the filter
         * treats the bitmap as its own from then on.
         */
        private Bitmap bitmap;
        /**
         * -1 until the deferred upload in setBitmap has run; onDestroy sets it back to -1.
         */
        public int textureId = -1;
        
        /**
         * Decodes the drawable on the calling thread, while the GL upload waits for the first
         * draw. If decoding returns null, nothing is scheduled and textureId stays -1.
         */
        public ImageTextureFilter(Context context, int imageResId) {
            // Uses the same pass-through vertex shader as ThresholdBlurFilter; all blending
            // happens in filter3.glsl.
            super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                filterShader);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // decodeResource returns null when the resource cannot be decoded; the bitmap decoded
            // here is recycled by this filter's onDestroy.
            setBitmap(BitmapFactory.decodeResource(context.getResources(), imageResId));
        }
        
        @Override
        public void initProgram() {
            // The uniform lookup below needs the program created by super.initProgram, so the
            // lookup must come after it.
            super.initProgram();
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // inputImageTexture2 is the sampler that receives the image; onDrawArraysPre points it
            // at texture unit 3.
            this.inputTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        }
        
        @Override
        protected void onDrawArraysPre() {
            // The base step runs first; whatever texture unit it leaves active does not matter,
            // because glActiveTexture switches to unit 3 before the bind.
            super.onDrawArraysPre();
            
            boolean flag = FilterConfig.toggle;
            int defaultState = 19;
            FilterConfig.state = (byte)(flag ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Unit 3 holds the image. The unit activated here and the value 3 given to the sampler
            // below must always match.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // 0xDE1 is GL_TEXTURE_2D.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
            
            // The texture image is bound to texture unit 3
            GLES20.glUniform1i(inputTextureLocation, 3);
        }
        
        /**
         * Stores the bitmap and uploads it as a texture on the GL thread.
         */
        public void setBitmap(Bitmap bitmap) {
            // Runs on the caller's thread, which for the constructor call is whatever thread
            // builds AltPaintFilter; only the runnable below touches GL.
            boolean flag = FilterConfig.toggle;
            int defaultState = 19;
            FilterConfig.state = (byte)(flag ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // A recycled bitmap is rejected outright, and the previous bitmap and texture are
            // kept.
            if (bitmap != null && bitmap.isRecycled()) {
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
                return;
            }
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // null is stored too, which drops the reference, but a texture already uploaded stays
            // bound on later draws.
            this.bitmap = bitmap;
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // A null bitmap returns before anything is scheduled, so no upload task is queued for
            // it.
            if (this.bitmap == null) {
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
                return;
            }
            
            // GL calls need the GL thread with a current context, and the constructor may run
            // elsewhere, so the upload is deferred to runOnDraw. Inside the runnable, bitmap is
            // this call's parameter, not the field, so a later setBitmap does not change which
            // bitmap this task uploads.
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // This runs on the GL thread when runOnDraw's queue is processed, so the state
                    // writes here can come well after setBitmap has returned.
                    boolean drawFlag = FilterConfig.toggle;
                    int drawDefaultState = 19;
                    FilterConfig.state = (byte)(drawFlag ? 16 : 19);
                    GalleryApplication.primaryMarker = 1;
                    FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                    GalleryApplication.secondaryMarker = 3;
                    FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                    
                    // Upload only once
                    if (textureId == -1) {
                        // Because of the -1 check, a setBitmap after a successful upload replaces
                        // the field but not the texture on the GPU.
                        FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                        
                        // The task runs later, and the bitmap may have been recycled in between,
                        // for example by onDestroy, so it is checked again here.
                        if (bitmap.isRecycled()) {
                            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : drawDefaultState);
                            return;
                        }
                        
                        FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                        
                        // The upload uses unit 3, the same unit onDrawArraysPre binds the image
                        // to.
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                        
                        FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                        
                        // The returned name is stored in the field; once it is set, the -1 check
                        // above makes any later queued upload task skip its work.
                        textureId = AllUtils.FramebufferUtils.loadTexture(bitmap, -1, false);
                        
                        FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : drawDefaultState);
                    }
                }
            });
        }
        
        @Override
        public void onInitialized() {
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // Adds only state writes around the base initialization; the image upload is not
            // triggered here but by the queued task when drawing.
            super.onInitialized();
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        }
        
        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // The draw parameter textureId hides the field of the same name inside this method;
            // the image texture is bound in onDrawArraysPre during the base draw, not here.
            super.draw(textureId, vertexBuffer, textureBuffer);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
        }
        
        @Override
        public void onDestroy() {
            // Recycles whatever bitmap the filter holds, including one passed in through
            // setBitmap, so callers must not use that bitmap after destroy.
            super.onDestroy();
            
            boolean flag = FilterConfig.toggle;
            int defaultState = 19;
            FilterConfig.state = (byte)(flag ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            
            // The isRecycled check keeps a bitmap the caller has already recycled from being
            // recycled a second time here.
            if (bitmap != null && !bitmap.isRecycled()) {
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                bitmap.recycle();
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
                bitmap = null;
                FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            }
            
            // Runs whether or not the bitmap branch above ran, and always deletes exactly one
            // name, the field's current value.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.primaryMarker = 1;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : 19);
            GalleryApplication.secondaryMarker = 3;
            FilterConfig.state = (byte)(FilterConfig.toggle ? 16 : defaultState);
            
            // Reset to -1 so a later setBitmap would upload again on the next draw.
            textureId = -1;
        }
    }
}
