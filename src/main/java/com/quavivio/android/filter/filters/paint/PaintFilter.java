/*
 * Builds a paint-style effect as a filter group: a base art filter group runs first, then a
 * three-pass GL filter whose children are a color filter, a vignette and a blur filter that merges
 * two offscreen results. PaintFilter's constructor creates baseFilter, adds it, makes it the
 * listener, pushes the values 60 and 49 through the change and end callbacks, and only then
 * creates and adds MultiPassFilter. MultiPassFilter owns two framebuffer and texture pairs;
 * setFrameSize creates them, draw renders into them, and onDestroy deletes them. LookupFilter is a
 * separate adjustable filter that uploads a lookup bitmap during a later draw through runOnDraw
 * and samples it on texture unit 3. Nearly every step also rewrites the static FilterConfig.mode
 * and the static GalleryApplication.stateFlag and stateLevel, which every class here shares.
 */
package com.quavivio.android.filter.filters.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.quavivio.android.FilterProActivity;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.filters.artgroup.ArtFilterGroup2;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.filter.filters.artfilter.common.GaussianBlurFilter2;
import com.quavivio.android.filter.filters.artfilter.common.VignetteFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

/**
 * Group that runs baseFilter and then multiPassFilter, in the order they are added. It reports
 * itself as multi-pass and full-screen.
 */
public class PaintFilter extends AllUtils.FilterBase.FilterChain.FilterGroup {

    /**
     * First child of the group and also its listener, so it receives both the draw order position
     * and the value callbacks; final, so it is never swapped after construction.
     */
    private final ArtFilterGroup2 baseFilter;
    /**
     * Not yet assigned while onValueChanged(60) and onValueEnded(49) run in the constructor, so it
     * holds null during those two calls.
     */
    private final MultiPassFilter multiPassFilter;

    /**
     * Leaves the group with two children, baseFilter then multiPassFilter, in the order of the two
     * addFilter calls.
     */
    public PaintFilter(Context context) {

        // This ternary writes the same value every time unless FilterConfig.active changes between
        // steps. It is repeated before nearly every step in this file.
        FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
        // Built with the same context the group receives; nothing else is passed, so its initial
        // settings come from its own constructor and the two value calls below.
        baseFilter = new ArtFilterGroup2(context);

        FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
        addFilter(baseFilter);

        FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
        // baseFilter is registered as a listener before the two initial values are set, so it is
        // already attached when onValueChanged(60) and onValueEnded(49) run.
        setListener(baseFilter);

        FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
        onValueChanged(60);

        FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
        // Runs after onValueChanged(60), so 49 is the last value delivered during construction;
        // swapping the two calls changes which value is seen last.
        onValueEnded(49);

        FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
        // multiPassFilter is created after the initial values are set. It is added last, so it
        // stays behind baseFilter in the group order.
        multiPassFilter = new MultiPassFilter(context);

        FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
        addFilter(multiPassFilter);
    }

    /**
     * Always returns true; the answer does not depend on either child or on any value set in the
     * constructor.
     */
    @Override
    public boolean supportsSaturation() {
        return true;
    }

    /**
     * Always returns true, in the same way as supportsSaturation.
     */
    @Override
    public boolean supportsContrast() {
        return true;
    }

    /**
     * Adjustable filter that samples a second texture, the lookup bitmap, through the uniform
     * inputImageTexture2 on texture unit 3.
     */
    public static class LookupFilter extends GlFilter.AdjustableFilter {

        /**
         * Set only in initProgram; until then it keeps the int default of 0, and it is -1 when the
         * shader declares no inputImageTexture2, in which case GL ignores the glUniform1i call
         * that uses it.
         */
        private int textureLocation2;
        /**
         * Kept only so onDestroy can recycle it; the deferred upload uses the bitmap captured by
         * its own Runnable, not this field.
         */
        private Bitmap lookupBitmap;

        /**
         * GL name of the uploaded lookup texture, with -1 meaning none; public, so code outside
         * this class can read or overwrite it, and draw's parameter of the same name hides it
         * inside draw.
         */
        public int textureId = -1;

        /**
         * Shared by every instance and loaded once, when the class is first initialized.
         */
        private static String shaderSource;

        static {
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Uses the application object, so GalleryApplication.getApplication() must already
            // return it before the first LookupFilter is touched.
            shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter5/filter4.glsl");

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
        }



        /**
         * Decodes the lookup image from lookupResId. This filter then owns the bitmap and recycles
         * it in onDestroy. If decoding returns null, setLookupBitmap keeps null and no texture is
         * ever uploaded.
         */
        public LookupFilter(Context context, int lookupResId) {
            // The vertex shader passes position through and forwards the xy of the texture
            // coordinate; the fragment shader is the shared asset text.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    shaderSource);
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // The same stateFlag 1 and stateLevel 3 pair is written both before and after the
            // decode, so the values after construction match those before it.
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Decoding happens on the calling thread, but setLookupBitmap makes no GL calls
            // itself; the texture upload waits for a later draw.
            setLookupBitmap(BitmapFactory.decodeResource(context.getResources(), lookupResId));
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;
        }

        @Override
        public void initProgram() {
            // super.initProgram must come first because it creates the program that getProgram
            // returns below.
            super.initProgram();

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Looked up only after super.initProgram(), which creates the program. The result is
            // -1 if the fragment shader has no inputImageTexture2.
            textureLocation2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
        }

        @Override
        protected void onDrawArraysPre() {
            // The superclass setup runs before the lookup texture is bound, so the lookup binding
            // is the last texture state set before the draw call.
            super.onDrawArraysPre();

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            //查找表纹理绑定到纹理单元3
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Unit 3 must match the value given to glUniform1i below. Changing one without the
            // other makes the shader sample the wrong unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Binds the texture that the deferred task in setLookupBitmap uploaded.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Tells the sampler inputImageTexture2 to read from unit 3; this runs on every draw,
            // so a program switch between draws does not lose the setting.
            GLES20.glUniform1i(textureLocation2, 3);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
        }

        /**
         * Rules: a non-null but recycled bitmap is ignored and the current field is kept. Null
         * clears the field and schedules nothing. Otherwise the upload is deferred to the draw
         * pass and happens only while textureId is -1. A later call after a successful upload
         * therefore stores the new bitmap but keeps the old texture.
         */
        public void setLookupBitmap(final Bitmap bitmap) {
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            //忽略已经回收的Bitmap
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Example: if a filter holds bitmap A and is then passed a recycled bitmap B, this
            // returns before the assignment, A stays stored and no upload is scheduled.
            if (bitmap != null && bitmap.isRecycled()) {
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                return;
            }

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // The field is stored before the null check, which is why a null argument clears the
            // previous bitmap instead of leaving it.
            this.lookupBitmap = bitmap;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            if (lookupBitmap == null) {
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                return;
            }

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            //绘制时加载纹理
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                    FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                    // Uploads only once. After onDestroy resets textureId to -1, a new call
                    // uploads again.
                    if (textureId == -1) {
                        FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                        // The bitmap may be recycled between scheduling and running. In that case
                        // nothing is uploaded and textureId stays -1, so a later call can retry.
                        if (bitmap.isRecycled()) {
                            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                            GalleryApplication.stateFlag = 1;
                            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                            GalleryApplication.stateLevel = 3;
                            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                            return;
                        }

                        FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                        // Makes unit 3 active before the upload, so any binding done while loading
                        // affects the lookup unit.
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

                        FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                        GalleryApplication.stateFlag = 1;
                        FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                        GalleryApplication.stateLevel = 3;

                        FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                        // Once this holds a value other than -1, later scheduled uploads are
                        // skipped.
                        textureId = AllUtils.FramebufferUtils.loadTexture(bitmap, -1, false);

                        FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                    }
                }
            });
        }

        /**
         * Here textureId is the input image, not the lookup texture field; the lookup texture is
         * bound in onDrawArraysPre, so this method adds only the mode writes around super.draw.
         */
        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            super.draw(textureId, vertexBuffer, textureBuffer);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
        }

        /**
         * Tears down in this order: superclass state, then the bitmap, then the GL texture.
         */
        @Override
        public void onDestroy() {

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Superclass teardown runs before the lookup resources are released, as the method
            // comment above lists.
            super.onDestroy();

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // The recycled check keeps recycle() from running twice when onDestroy is called
            // again.
            if (lookupBitmap != null && !lookupBitmap.isRecycled()) {

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                // Recycling frees the pixel memory this filter decoded in its constructor; a
                // bitmap passed in by a caller through setLookupBitmap is recycled here too.
                lookupBitmap.recycle();

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                // Cleared so a later onDestroy or setLookupBitmap sees no stored bitmap.
                lookupBitmap = null;

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                GalleryApplication.stateFlag = 1;
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                GalleryApplication.stateLevel = 3;

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            }

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Deletes the single name held in the field, wrapped in a one-element array as
            // glDeleteTextures expects.
            GLES20.glDeleteTextures(1, new int[]{
                    textureId
            }, 0);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Reset so that a later setLookupBitmap uploads a fresh texture.
            textureId = -1;
        }
    }

    /**
     * Three passes. colorFilter renders into tempFramebuffers[0]. vignetteFilter renders into
     * outputFramebuffers[0]. outputFilter draws outputTextures[0] to framebuffer 0, then draws
     * tempTextures[0] into targetFramebuffers[0] when that is set. Each one-element array holds a
     * single GL name, and -1 means it has not been created.
     */
    public static class MultiPassFilter extends GlFilter {

        /**
         * Second pass child; it draws from the original input into outputFramebuffers[0].
         */
        private VignetteFilter vignetteFilter;
        /**
         * Written with its full package name because this enclosing class has the same simple name
         * MultiPassFilter; it is a different type, obtained from the factory.
         */
        private com.quavivio.android.filter.filters.artfilter.common.MultiPassFilter colorFilter;

        /**
         * Paired with tempFramebuffers in setFrameSize, so it receives colorFilter's output and is
         * later handed to outputFilter as its second texture.
         */
        private int[] outputTextures = {
                -1
        };

        /**
         * Paired with tempTextures in setFrameSize, so drawing into it fills tempTextures[0].
         */
        private int[] outputFramebuffers = {
                -1
        };

        /**
         * Last pass; it samples tempTextures[0] as its main input and outputTextures[0] as its
         * second texture.
         */
        private GaussianBlurFilter2 outputFilter;

        /**
         * Receives the vignette pass output through outputFramebuffers, and is the texture
         * outputFilter draws in the final step.
         */
        private int[] tempTextures = {
                -1
        };

        /**
         * Target of the first pass; bound at the start of draw and also given to colorFilter as
         * its output framebuffer.
         */
        private int[] tempFramebuffers = {
                -1
        };

        /**
         * The filter's own shaders only copy the input texture. The real work is done by the three
         * child filters.
         */
        public MultiPassFilter(Context context) {
            // The vertex shader forwards position and texture coordinates unchanged; the fragment
            // shader only copies the input texture.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Built by the factory with 1f; the factory decides the concrete filter and its
            // settings.
            colorFilter = FilterProActivity.ProFilterFactory.createFilter(context, 1f);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // The two float arguments are passed to VignetteFilter as given; this class does not
            // change them afterwards.
            vignetteFilter = new VignetteFilter(context, -4f, 1f);

            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Takes only the context here; its second texture is supplied on every draw through
            // setSecondTexture.
            outputFilter = new GaussianBlurFilter2(context);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
        }

        @Override
        public void initProgram() {
            // Children are initialized in the same order they draw. Each child needs its program
            // before its onInitialized runs.
            super.initProgram();

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Each child builds its own program; none of them shares this filter's copy program.
            colorFilter.initProgram();

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            vignetteFilter.initProgram();

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            outputFilter.initProgram();

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
        }

        @Override
        public void onInitialized() {
            // This filter's own initialization runs before the children's, matching the order used
            // in initProgram.
            super.onInitialized();

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            colorFilter.onInitialized();

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            vignetteFilter.onInitialized();

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            outputFilter.onInitialized();
        }

        @Override
        public void setFrameSize(int width, int height) {
            // super runs first because draw uses this.width and this.height for glViewport.
            super.setFrameSize(width, height);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // All three children get the same size as this filter, so every pass renders at width
            // by height.
            colorFilter.setFrameSize(width, height);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            vignetteFilter.setFrameSize(width, height);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            outputFilter.setFrameSize(width, height);

            // The next call pairs tempFramebuffers with outputTextures, so whatever is drawn while
            // tempFramebuffers[0] is bound ends up in outputTextures[0]; it also passes
            // glExtensionsSupported, which the second call does not.
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;

            //为着色器创建对应的帧缓冲对象
            AllUtils.FramebufferUtils.createFramebuffer(width, height, tempFramebuffers, outputTextures, glExtensionsSupported);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Pairs outputFramebuffers with tempTextures, so the vignette pass writes into
            // tempTextures[0]; both pairs are made at the same width and height, and each call
            // here creates them again for the new size.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, outputFramebuffers, tempTextures);
        }

        @Override
        public void draw(final int textureId, final FloatBuffer vertexBuffer, final FloatBuffer textureBuffer) {

            // Trace of one frame: colorFilter draws the input into tempFramebuffers[0], filling
            // outputTextures[0]; vignetteFilter draws the input into outputFramebuffers[0],
            // filling tempTextures[0]; outputFilter then samples tempTextures[0] with
            // outputTextures[0] as second texture onto framebuffer 0 or the target.
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // First pass target. The viewport and clear must follow the bind to apply to this
            // framebuffer.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, tempFramebuffers[0]);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Uses the size stored by setFrameSize, so setFrameSize must run before the first
            // draw, otherwise the framebuffers are still -1 and the viewport uses unset sizes.
            GLES20.glViewport(0, 0, this.width, this.height);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Clearing to transparent black keeps the previous frame from showing where a pass
            // draws nothing.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            //设置纹理着色器输出对应的帧缓冲对象
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Keeps colorFilter's own target the same as the framebuffer bound above.
            colorFilter.setOutputFramebuffer(tempFramebuffers[0]);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // The first pass reads the original input texture with the caller's vertex and texture
            // buffers.
            colorFilter.draw(textureId, vertexBuffer, textureBuffer);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // This unbind is replaced at once by the next bind. Both calls run in this order.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Second pass target; from here the vignette output is written into tempTextures[0].
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFramebuffers[0]);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Set again after the bind so the second pass covers the same width by height area as
            // the first.
            GLES20.glViewport(0, 0, this.width, this.height);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Clears both color and depth, as the first pass does, so the second target starts
            // empty each frame.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // vignetteFilter reads the original input textureId, the same texture colorFilter read.
            vignetteFilter.draw(textureId, vertexBuffer, textureBuffer);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // Framebuffer 0 is the window, so this draw goes on screen.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0); //0-bind to window

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // rotation, flipHorizontal and flipVertical are this filter's fields and are passed
            // through unchanged.
            outputFilter.setSecondTexture(outputTextures[0], rotation, flipHorizontal, flipVertical);

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            //输出
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // targetFramebuffers[0] is -1 when there is no external target. The final draw then
            // stays on framebuffer 0.
            if (targetFramebuffers[0] != -1) {
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFramebuffers[0]);

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            }

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            // The last draw samples tempTextures[0] with the caller's vertex and texture buffers.
            outputFilter.draw(tempTextures[0], vertexBuffer, textureBuffer);
        }

        @Override
        public void onDestroy() {
            // Children are destroyed first, then this filter's GL objects. Each array is set to
            // null after deletion, so a second onDestroy skips it. draw and setFrameSize index
            // these arrays and must not run after this.
            super.onDestroy();

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            if (colorFilter != null) {
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                GalleryApplication.stateFlag = 1;
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                GalleryApplication.stateLevel = 3;

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                colorFilter.onDestroy();

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            }

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            if (vignetteFilter != null) {
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                vignetteFilter.onDestroy();

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            }

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateFlag = 1;
            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            GalleryApplication.stateLevel = 3;

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            if (outputFilter != null) {
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                outputFilter.onDestroy();

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            }

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            if (outputTextures != null) {
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                GalleryApplication.stateFlag = 1;
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                GalleryApplication.stateLevel = 3;

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                // The length is 1, so one texture name is deleted; deleting the texture before its
                // framebuffer is allowed in GL and leaves the framebuffer without that attachment.
                GLES20.glDeleteTextures(outputTextures.length, outputTextures, 0);

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                outputTextures = null;

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            }

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            if (tempFramebuffers != null) {
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                GalleryApplication.stateFlag = 1;
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                GalleryApplication.stateLevel = 3;

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                // Framebuffer names are deleted with glDeleteFramebuffers, separately from the
                // texture names they were paired with in setFrameSize.
                GLES20.glDeleteFramebuffers(tempFramebuffers.length, tempFramebuffers, 0);

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                tempFramebuffers = null;

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            }

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            if (tempTextures != null) {
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                // Deletes the texture that held the vignette pass output and fed outputFilter's
                // final draw.
                GLES20.glDeleteTextures(tempTextures.length, tempTextures, 0);

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                GalleryApplication.stateFlag = 1;
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                GalleryApplication.stateLevel = 3;

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                tempTextures = null;

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            }

            FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            if (outputFramebuffers != null) {
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                // Last of the four deletions; after this no offscreen object created in
                // setFrameSize is still referenced by this filter.
                GLES20.glDeleteFramebuffers(outputFramebuffers.length, outputFramebuffers, 0);

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                GalleryApplication.stateFlag = 1;
                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                GalleryApplication.stateLevel = 3;

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
                outputFramebuffers = null;

                FilterConfig.mode = FilterConfig.active ? (byte) 16 : (byte) 19;
            }
        }
    }
}
