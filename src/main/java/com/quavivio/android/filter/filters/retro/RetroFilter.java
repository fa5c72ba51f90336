/*
 * Builds a retro look as a group of two stages, added in this order: an inner chain of four
 * filters, then a multi-target GL stage. The inner chain, ArtFilterChain, holds a VignetteFilter,
 * a lookup filter, an unsharp mask and a shader read from an asset. The multi-target stage,
 * FramebufferChainFilter, draws the input twice into two offscreen textures, merges them with a
 * Gaussian blur filter into a third, and draws that through TexelOffsetFilter, which gives its
 * shader the size of one texel. Its GL objects are made in setFrameSize, used in draw and deleted
 * in onDestroy, so setFrameSize must run before the first draw.
 */
package com.quavivio.android.filter.filters.retro;

import android.content.Context;
import android.opengl.GLES20;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.FilterProActivity;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.filter.filters.artfilter.common.LookupFilter;
import com.quavivio.android.filter.filters.artfilter.common.MultiPassFilter;
import com.quavivio.android.filter.filters.artfilter.common.GaussianBlurFilter2;
import com.quavivio.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.quavivio.android.filter.filters.artfilter.common.VignetteFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.AllUtils.FilterBase.FilterChain;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

/**
 * This group adds two filters in order, artChain and then multiPass. artChain is also registered
 * as a listener of the group. Intensity and saturation are set between the two additions.
 */
public class RetroFilter extends FilterChain.FilterGroup{

    /**
     * The inner chain, created and added first. The same object is also set as this group's
     * listener, so it is held both as a member filter and as the listener.
     */
    private ArtFilterChain artChain;
    /**
     * The framebuffer stage, created last in the constructor and added after artChain, so it
     * follows artChain in the order the group's filters were added.
     */
    private FramebufferChainFilter multiPass;

    /**
     * Order matters here. artChain must exist before addFilter and setListener take it. The two
     * value calls run only after artChain is both added and set as listener, and before multiPass
     * is built. Moving multiPass above those calls would put it in the group before they run.
     */
    public RetroFilter(Context context) {
        super();

        GalleryApplication.threadPoolSize = 1;
        // Each of these repeated lines stores 16 or 19 in FilterConfig.configCode, depending on
        // configEnabled, and sets threadPoolSize to 1 and retryCount to 3. The values never change
        // between repeats, so the order of these lines does not matter for the results.
        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        GalleryApplication.retryCount = 3;
        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);

        // Building artChain builds its four filters. The SecondaryShaderFilter among them reads
        // filter4.glsl through GalleryApplication.getApplication() when its class loads, so the
        // application object must already exist when this line runs.
        artChain = new ArtFilterChain(context);

        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        addFilter(artChain);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        GalleryApplication.retryCount = 3;
        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        setListener(artChain);
        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        // onValueChanged and onValueEnded are inherited and are called on this group itself, not
        // on artChain directly. They run in that order, with different arguments.
        onValueChanged(52);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        GalleryApplication.retryCount = 3;
        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        onValueEnded(49);
        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);

        // Built after the value calls. Its constructor builds four more sub-filters, including a
        // TexelOffsetFilter whose class loading reads filter10.glsl.
        multiPass = new FramebufferChainFilter(context);
        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        addFilter(multiPass);

        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
    }

    /**
     * Returns true every time; nothing before the return changes the result.
     */
    @Override
    public boolean supportsSaturation() {
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        GalleryApplication.retryCount = 3;
        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);

        return true;
    }

    /**
     * Like supportsSaturation, this answers true every time and does not depend on the sub-filters
     * or their state.
     */
    @Override
    public boolean supportsContrast() {
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        GalleryApplication.retryCount = 3;
        FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);

        return true;
    }

    /**
     * This runs three offscreen passes and then a final one. Pass 1 blurs the input into the stage
     * target. Pass 2 runs levelsFilter on the input into the final target. Pass 3 runs
     * softFocusFilter over both into the mask target. Finally texelOffsetFilter draws the mask to
     * the output.
     */
    public static class FramebufferChainFilter extends  GlFilter
    {
        /**
         * The pass-3 combiner. It draws finalTextures[0] as its main input and receives
         * stageTextures[0] as a second texture, writing into the mask target.
         */
        private GaussianBlurFilter2 softFocusFilter;
        /**
         * The pass-2 filter. It reads the original input texture, not the stage result, and writes
         * into whichever framebuffer draw binds around it, the final target.
         */
        private VignetteFilter levelsFilter;
        /**
         * The pass-1 filter, obtained from FilterProActivity.ProFilterFactory rather than built
         * here. It is the only sub-filter told its output framebuffer through setOutputFramebuffer
         * before it draws.
         */
        private com.quavivio.android.filter.filters.artfilter.common.MultiPassFilter blurFilter;
        /**
         * The last pass. It reads maskTextures[0] and writes to targetFramebuffers[0], or to
         * framebuffer 0 when that entry is -1.
         */
        private TexelOffsetFilter texelOffsetFilter;

        /**
         * Each handle array holds a single GL name, and -1 marks it as not yet created until
         * setFrameSize fills it. onDestroy deletes each one and then sets the array to null, so a
         * second onDestroy skips the deletes.
         */
        private int[] stageFrameBuffers = {-1};
        /**
         * The texture behind stageFrameBuffers. Pass 1 writes it, and pass 3 reads it only through
         * softFocusFilter.setSecondTexture.
         */
        private int[] stageTextures = {-1};
        /**
         * The framebuffer for pass 2. It is bound before levelsFilter draws, so levelsFilter's
         * output lands in finalTextures.
         */
        private int[] finalFrameBuffers = {-1};
        /**
         * The texture behind finalFrameBuffers. It becomes the main input texture of
         * softFocusFilter in pass 3.
         */
        private int[] finalTextures = {-1};

        /**
         * The framebuffer for pass 3. Unlike the stage and final targets, draw never clears it.
         */
        private int[] maskFrameBuffers = {-1};
        /**
         * The texture behind maskFrameBuffers. It is the only input of texelOffsetFilter in the
         * last pass.
         */
        private int[] maskTextures = {-1};

        /**
         * The four sub-filters are created here. Every lifecycle call below reaches them in the
         * same order: blurFilter, levelsFilter, softFocusFilter, texelOffsetFilter.
         */
        public FramebufferChainFilter(Context context) {
            // A pass-through shader pair. The vertex stage copies position and the xy of
            // inputTextureCoordinate, and the fragment stage samples inputImageTexture unchanged.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // The factory receives the context and 2F. The returned object is stored as a
            // MultiPassFilter. Only the lifecycle calls in this class and setOutputFramebuffer are
            // made on it.
            blurFilter = FilterProActivity.ProFilterFactory.createFilter(context, 2F);

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Built with -4F and 1.0F, the same arguments as the VignetteFilter in ArtFilterChain.
            // It is still a separate instance, with its own program and its own frame size.
            levelsFilter = new VignetteFilter(context, -4F, 1.0F);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);

            // Built with 3F. It is the only sub-filter given a second texture, so it is the one
            // that brings the stage and final results together.
            softFocusFilter = new GaussianBlurFilter2(context, 3F);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Its fragment shader comes from a static field that is filled when the
            // TexelOffsetFilter class is first initialized.
            texelOffsetFilter = new TexelOffsetFilter(context);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);

        }

        /**
         * The parent's program is built first, then each sub-filter's, so all five programs exist
         * before onInitialized. Each call needs a current GL context, as do the GLES20 calls
         * elsewhere in this class.
         */
        @Override
        public void initProgram()
        {
            super.initProgram();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            blurFilter.initProgram();

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            levelsFilter.initProgram();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            softFocusFilter.initProgram();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            texelOffsetFilter.initProgram();
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);

        }

        /**
         * Forwards onInitialized to each sub-filter after the parent. No framebuffer or texture is
         * made here; those come only from setFrameSize.
         */
        @Override
        public void onInitialized()
        {
            super.onInitialized();
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            blurFilter.onInitialized();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);

            levelsFilter.onInitialized();
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            softFocusFilter.onInitialized();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            texelOffsetFilter.onInitialized();

        }

        @Override
        public void setFrameSize(int width, int height)
        {
            // Every sub-filter gets the same size as this filter, and the targets below match it.
            // draw depends on this, because it uses one width by height viewport for every pass.
            super.setFrameSize(width, height);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            blurFilter.setFrameSize(width, height);

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            levelsFilter.setFrameSize(width, height);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            softFocusFilter.setFrameSize(width, height);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            texelOffsetFilter.setFrameSize(width, height);

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // This creates three targets of the full frame size, one per offscreen pass. Only the
            // stage target uses the inherited glExtensionsSupported; the final and mask targets use
            // the default overload.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, stageFrameBuffers, stageTextures, glExtensionsSupported);

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Fills finalFrameBuffers[0] and finalTextures[0], replacing the -1 placeholders.
            // Unlike the stage call, no extension flag is passed.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, finalFrameBuffers, finalTextures);

            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // The last of the three targets. The maskTextures[0] created here is what
            // texelOffsetFilter reads at the end of draw.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, maskFrameBuffers, maskTextures);

        }

        /**
         * Passes 1 and 2 each read the input textureId, and the visible result of draw is only
         * what texelOffsetFilter writes at the end. Draw relies on setFrameSize having already
         * replaced the -1 placeholders in all six handle arrays with real GL names.
         */
        @Override
        public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
        {
            // Pass 1: input through blurFilter into the stage target
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Every GLES20 call in this method needs a GL context that is current on the calling
            // thread.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stageFrameBuffers[0]);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // width and height are the inherited fields set by super.setFrameSize. They match the
            // size of every offscreen target, so this viewport covers each target exactly.
            GLES20.glViewport(0, 0, width, height);

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GLES20.glClearColor(0F, 0F, 0F, 0F);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // 0x4000 | 0x100 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT. With the clear color
            // above, the stage target starts every frame as transparent black.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // The framebuffer bound above is also passed to blurFilter as its output, so the
            // binding and the filter agree on where pass 1 ends.
            blurFilter.setOutputFramebuffer(stageFrameBuffers[0]);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Draws the original input into the stage target, which pass 3 later reads as
            // stageTextures[0].
            blurFilter.draw(textureId, cubeBuffer, textureBuffer);

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Unbinding between passes leaves framebuffer 0 bound. Any pass that binds nothing of
            // its own therefore draws to the default framebuffer.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // Pass 2: input through levelsFilter into the final target
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Binding the final target is what routes levelsFilter's output, because levelsFilter
            // is given no output framebuffer of its own.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, finalFrameBuffers[0]);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // The same full-frame viewport as pass 1, so levelsFilter covers the whole final
            // texture.
            GLES20.glViewport(0, 0, width, height);

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GLES20.glClearColor(0F, 0F, 0F, 0F);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // This clears the final target the same way the stage target was cleared, so pass 2
            // also starts from transparent black.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Unlike blurFilter in pass 1, levelsFilter is not given an output framebuffer here.
            // It reads the original input textureId, not the stage result, so passes 1 and 2 do not
            // depend on each other and either could run first.
            levelsFilter.draw(textureId, cubeBuffer, textureBuffer);

            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Restores framebuffer 0 after pass 2, before the mask target is bound.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // Pass 3: combine both results into the mask target
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // The mask target is bound with no glClear and no new glViewport call after it.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, maskFrameBuffers[0]);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Both pass-3 draws go into the mask target with no clear before or between them. The
            // second draw, of finalTextures[0] through the same softFocusFilter, lands on top of
            // the first, which drew stageTextures[0] with the inherited rotation and flips. The
            // viewport set in pass 2 still applies here. That works only because all three targets
            // share the width by height size from setFrameSize.
            softFocusFilter.setSecondTexture(stageTextures[0], rotation, flipHorizontal, flipVertical);

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // This is the only draw call of pass 3. finalTextures[0] is the main input, and
            // stageTextures[0] enters only through the setSecondTexture call above, so the mask
            // target receives one result made from both textures.
            softFocusFilter.draw(finalTextures[0], cubeBuffer, textureBuffer);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Framebuffer 0 is bound again before the output is chosen below. The clear color is
            // set, but no clear follows, so the final draw goes over whatever the output
            // framebuffer already holds.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // The viewport is reset to the full frame for the output pass, whichever framebuffer
            // is bound next.
            GLES20.glViewport(0, 0, width, height);

            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GLES20.glClearColor(0F, 0F, 0F, 0F);

            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Final pass goes to the output framebuffer if one is set, else to the current one
            if(targetFramebuffers[0] != -1)
            {
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                // The output framebuffer replaces framebuffer 0 here. When targetFramebuffers[0]
                // is -1, framebuffer 0 stays bound and the result goes to the default framebuffer.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFramebuffers[0]);
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            }

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Only texelOffsetFilter's draw reaches the output. super.initProgram compiles the
            // pass-through program given to this class's constructor, but draw is overridden
            // without calling super.draw, so that program is never drawn with here.
            texelOffsetFilter.draw(maskTextures[0], cubeBuffer, textureBuffer);

        }

        @Override
        public void onDestroy()
        {
            // The parent is released first, then the four sub-filters, then the six GL objects
            // created in setFrameSize. Each array is set to null after its delete, so the checks
            // keep a repeated call from deleting again.
            super.onDestroy();
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            if(blurFilter != null)
            {
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                blurFilter.onDestroy();
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            }
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            if(levelsFilter != null)
            {
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                GalleryApplication.retryCount = 3;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                levelsFilter.onDestroy();
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            }
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            if(softFocusFilter != null)
            {
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                softFocusFilter.onDestroy();
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            }
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            if(texelOffsetFilter != null)
            {
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                GalleryApplication.retryCount = 3;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                texelOffsetFilter.onDestroy();
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            }
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Textures are deleted before their framebuffers, stage first, then final, then mask.
            // Each pair was created together in setFrameSize.
            if(stageTextures != null)
            {
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                GalleryApplication.retryCount = 3;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                // If setFrameSize never ran, the array still holds -1. glDeleteTextures silently
                // ignores names that do not refer to existing textures, so in that case the call
                // deletes nothing.
                GLES20.glDeleteTextures(stageTextures.length, stageTextures, 0);
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                stageTextures = null;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            }
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            if(stageFrameBuffers != null)
            {
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                // glDeleteFramebuffers likewise ignores unused names. Deleting a framebuffer that
                // is currently bound makes framebuffer 0 the binding again.
                GLES20.glDeleteFramebuffers(stageFrameBuffers.length, stageFrameBuffers, 0);
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                stageFrameBuffers = null;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            }
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            if(finalTextures != null)
            {
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                GalleryApplication.retryCount = 3;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                GLES20.glDeleteTextures(finalTextures.length, finalTextures, 0);
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                finalTextures = null;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            }
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            if(finalFrameBuffers != null)
            {
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                GalleryApplication.retryCount = 3;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                GLES20.glDeleteFramebuffers(finalFrameBuffers.length, finalFrameBuffers, 0);
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                finalFrameBuffers = null;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            }
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            if(maskTextures != null)
            {
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                GalleryApplication.retryCount = 3;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                GLES20.glDeleteTextures(maskTextures.length, maskTextures, 0);
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                maskTextures = null;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            }
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            if(maskFrameBuffers != null)
            {
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                GLES20.glDeleteFramebuffers(maskFrameBuffers.length, maskFrameBuffers, 0);
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
                maskFrameBuffers = null;
                FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            }
        }

    }
    /**
     * This pairs the pass-through vertex shader with the fragment shader from filter4.glsl.
     * initProgram and onInitialized add nothing beyond the parent's behaviour.
     */
    public static class SecondaryShaderFilter extends GlFilter
    {

        /**
         * The fragment source comes from the static shaderSource. Java initializes the class,
         * running its static block, before this constructor's super call reads the field.
         */
        public SecondaryShaderFilter(Context context)
        {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
        }

        /**
         * Only forwards to the parent. No uniform locations are looked up, so this class passes no
         * extra uniforms to the filter4.glsl shader.
         */
        @Override
        public void initProgram()
        {
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            super.initProgram();
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        }

        @Override
        public void onInitialized()
        {
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            super.onInitialized();
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        }

        /**
         * Shared by every instance. It is read from the asset once, in the static block below, and
         * never reassigned.
         */
        private static String shaderSource;

        static {
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // This is read once, when the class is loaded, through
            // GalleryApplication.getApplication(). The application object must exist before the
            // first SecondaryShaderFilter is built, because the constructor passes this field to
            // super.
            shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter13/filter4.glsl");
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        }

    }
    /**
     * Four filters are added in this order: levelsFilter, overlayFilter, unsharpMaskFilter,
     * shaderFilter. overlayFilter is also added as a listener, before any filter is added.
     */
    public static class ArtFilterChain extends FilterChain.FilterGroup {

        /**
         * The first filter added to this chain. It is built with the same arguments as
         * FramebufferChainFilter's levelsFilter, but it is a separate object.
         */
        private VignetteFilter levelsFilter;
        /**
         * The last filter added to this chain. It draws with the filter4.glsl fragment shader.
         */
        private SecondaryShaderFilter shaderFilter;

        /**
         * Added third, after the lookup filter and before shaderFilter.
         */
        private UnsharpMaskFilter unsharpMaskFilter;
        /**
         * Added second, and also set as the chain's listener, so it is held in two roles at once.
         */
        private LookupFilter overlayFilter;

        public ArtFilterChain(Context context) {
            super();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // This VignetteFilter is a separate instance from the one in FramebufferChainFilter,
            // built with the same -4F and 1.0F arguments.
            levelsFilter = new VignetteFilter(context, -4F, 1.0F);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // The lookup image comes from the drawable resource artfilter_vamvaki.
            overlayFilter = new LookupFilter(context, R.drawable.artfilter_vamvaki);

            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // All four filters are constructed before any setListener or addFilter call, so every
            // filter exists when the chain is assembled below.
            unsharpMaskFilter = new UnsharpMaskFilter(context, 2.0F, 0F, 1);

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Building this first initializes the SecondaryShaderFilter class, which reads
            // filter4.glsl through the application object.
            shaderFilter = new SecondaryShaderFilter(context);

            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // The listener is set before any addFilter call. overlayFilter is then also added as
            // the second member.
            setListener(overlayFilter);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            addFilter(levelsFilter);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            addFilter(overlayFilter);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            addFilter(unsharpMaskFilter);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            addFilter(shaderFilter);
        }

    }

    /**
     * This adds the u_TexelWidth and u_TexelHeight uniforms to the shader read from filter10.glsl.
     * They are set again on every draw from the current width and height.
     */
    public static class TexelOffsetFilter extends GlFilter
    {

        public TexelOffsetFilter(Context context)
        {
            // The same pass-through vertex shader as the other filters here. The fragment shader
            // is the filter10.glsl text loaded by the static block.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);

            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        }

        /**
         * The lookups come after super.initProgram, because glGetUniformLocation needs the linked
         * program held in program.
         */
        @Override
        public void initProgram()
        {
            super.initProgram();
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);

            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // glGetUniformLocation returns -1 when the shader from filter10.glsl has no active
            // uniform with this name. GL silently ignores glUniform1f on location -1, so a missing
            // uniform raises no error and the shader just never receives the texel size.
            texelWidthLocation = GLES20.glGetUniformLocation(program, "u_TexelWidth");
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);

            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Works like the width lookup: the result is -1 if filter10.glsl has no active uniform
            // named u_TexelHeight.
            texelHeightLocation = GLES20.glGetUniformLocation(program, "u_TexelHeight");
        }

        /**
         * Only forwards to the parent; initProgram has already stored the uniform locations.
         */
        @Override
        public void onInitialized()
        {
            super.onInitialized();
        }

        /**
         * Both locations stay at the int default of 0 until initProgram stores the values returned
         * by glGetUniformLocation.
         */
        private int texelWidthLocation;
        private int texelHeightLocation;

        /**
         * super runs first, then both uniforms are set. glUniform1f writes to the program
         * currently in use, so these values reach this filter's shader only while its program is
         * the active one.
         */
        @Override
        protected void onDrawArraysPre()
        {
            super.onDrawArraysPre();
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Each uniform is the size of one texel in texture coordinates. A 1080 by 1920 frame
            // gives 1/1080 ≈ 0.000926 and 1/1920 ≈ 0.000521. A width or height of 0 makes the
            // value infinite, so the frame size must be set before the first draw.
            GLES20.glUniform1f(texelWidthLocation, 1F / (float)getWidth());
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            GalleryApplication.retryCount = 3;
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // Uses getHeight where the line above uses getWidth. For a 1080 by 1920 frame this
            // line gives 1/1920, so the two values differ for any frame that is not square.
            GLES20.glUniform1f(texelHeightLocation, 1F / (float)getHeight());
        }

        /**
         * This only forwards to the parent; the texel uniforms are set in onDrawArraysPre.
         */
        @Override
        public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
        {
            super.draw(textureId, cubeBuffer, textureBuffer);
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 3;

        }

        /**
         * Shared by all instances and filled once by the static block below. The constructor's
         * super call reads it.
         */
        private static String shaderSource;

        static {
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            // This is read once, when the class is loaded, through
            // GalleryApplication.getApplication(). The application object must therefore exist
            // before the first TexelOffsetFilter is built, because the constructor passes this
            // field to super.
            shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter13/filter10.glsl");
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
            FilterConfig.configCode = (byte) (FilterConfig.configEnabled ? 16 : 19);
        }
    }

}
