/*
 * Renders a layered photo effect with OpenGL ES 2.0 by sending the same input texture down two
 * independent branches and then blending them. The first branch is a sharpen-and-lookup chain, and
 * the second is a single saturation pass. CoalFilter owns three offscreen framebuffer and texture
 * pairs. It does not register its stages with addFilter; it drives each one by hand in draw,
 * passing texture names from one pass to the next. The nested ChainFilter ends in PipelineFilter,
 * which runs three internal stages of its own and then writes its lookup result into the
 * framebuffer array that CoalFilter hands it each frame. The stages must be built in the
 * constructor and then get initProgram, setFrameSize and draw on the GL thread, and onDestroy
 * deletes the GL names and nulls the arrays so that a later draw returns early.
 */
package com.quavivio.android.filter.filters.coal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.quavivio.android.FilterProActivity;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.filters.artfilter.common.GaussianBlurFilter2;
import com.quavivio.android.filter.filters.artfilter.common.MultiPassFilter;
import com.quavivio.android.filter.filters.artfilter.common.UnsharpMaskFilter;
import com.quavivio.android.filter.filters.artfilter.common.VignetteFilter;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

/**
 * Four-pass effect. Pass 1 runs ChainFilter on the input into pingFbo, pass 2 runs
 * SaturationFilter on the input into stageOneFbo, pass 3 blends stageOneTex and stageTwoTex with
 * TextureBlendFilter into pongFbo, and pass 4 draws stageThreeTex out through a plain GlFilter.
 * Every method that calls GLES20 needs the GL thread with a current context. resize must run
 * before the first drawFrame, or index 0 of each framebuffer array is still -1.
 */
public class CoalFilter extends AllUtils.FilterBase.FilterChain.FilterGroup {
    public static int sourceUnit = 3;
    public static int targetUnit = 3;
    public static int lookupUnit = 3;
    public static int blendUnit = 3;

    /**
     * {-1} means not yet created. resize fills index 0, and releaseResources deletes the GL object
     * and sets the array to null.
     */
    private int[] pingFbo = {-1};
    /**
     * Target of pass 2. It holds the SaturationFilter output, which pass 3 reads back through
     * stageOneTex.
     */
    private int[] stageOneFbo = {-1};
    /**
     * Colour attachment of stageOneFbo, passed to the blend as its second texture on unit 3.
     */
    private int[] stageOneTex = {-1};
    /**
     * Created together with pingFbo rather than with a framebuffer of its own, so it holds
     * whatever PipelineFilter's lookup stage draws into pingFbo during pass 1.
     */
    private int[] stageTwoTex = {-1};
    /**
     * Created together with pongFbo. The blend fills it in pass 3, and baseStage reads it in pass
     * 4.
     */
    private int[] stageThreeTex = {-1};

    /**
     * First branch. It reads the raw input, and its last stage writes into pingFbo only because
     * draw calls setFramebuffers with that array every frame.
     */
    private ChainFilter chainFilter;
    /**
     * Second branch, and also the group's listener. It is never passed to addFilter, so CoalFilter
     * alone calls its setFrameSize, initProgram, onInitialized, draw and onDestroy.
     */
    private SaturationFilter saturationFilter;
    /**
     * Combines the two branches in pass 3. Its output lands in pongFbo and so in stageThreeTex.
     */
    private TextureBlendFilter blendStage;
    /**
     * Used only in pass 4, to draw stageThreeTex into the final target or into the default
     * framebuffer.
     */
    private GlFilter baseStage;

    /**
     * Only creates Java objects and sends starting slider values. No GL context is needed here,
     * because program building and framebuffer creation wait for initProgram and setFrameSize.
     */
    public CoalFilter(Context context) {
        super();
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // Constructing ChainFilter builds PipelineFilter, whose LookupTableFilter decodes its
        // lookup bitmap from resources on this thread during construction.
        chainFilter = new ChainFilter(context);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        saturationFilter = new SaturationFilter(context);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // The listener is registered before the starting values 50 and 49 are sent.
        // SaturationFilter overrides only onValueChanged, which maps the value into a 0.0 to 2.0
        // saturation, and it has no onValueEnded of its own.
        setListener(saturationFilter);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        onValueChanged(50);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        onValueEnded(49);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        // The first construction loads TextureBlendFilter, and its static block then reads the
        // blend fragment shader from the assets through the application object.
        blendStage = new TextureBlendFilter(context);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        baseStage = new GlFilter();
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    /**
     * Reports that this effect offers no contrast control. The contrast uniform inside
     * ChainFilter's SaturationContrastFilter is reached only through ChainFilter's own listener
     * and is not exposed here.
     */
    @Override
    public boolean supportsContrast() {
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        return false;
    }

    /**
     * Needs a current GL context, because it creates framebuffers. createFramebuffer writes the
     * new GL names into index 0 of the arrays it is given, which is why every GL name here is held
     * in a one-element array and not in a plain int.
     */
    @Override
    public void setFrameSize(int width, int height) {
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // Every stage gets the same width and height. The passes in drawFrame share one viewport
        // size and depend on that.
        super.setFrameSize(width, height);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // ChainFilter has no setFrameSize override, so sizing its three children, including
        // PipelineFilter's stage buffers, rests on the inherited FilterGroup method.
        chainFilter.setFrameSize(width, height);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        saturationFilter.setFrameSize(width, height);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        blendStage.setFrameSize(width, height);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        baseStage.setFrameSize(width, height);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        // These pairings are the ones drawFrame relies on: pongFbo with stageThreeTex (blend
        // output), pingFbo with stageTwoTex (chain output), and stageOneFbo with stageOneTex
        // (saturation output). All three are width by height, which is why every pass uses the
        // same viewport.
        AllUtils.FramebufferUtils.createFramebuffer(width, height, pongFbo, stageThreeTex);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        AllUtils.FramebufferUtils.createFramebuffer(width, height, pingFbo, stageTwoTex);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        AllUtils.FramebufferUtils.createFramebuffer(width, height, this.stageOneFbo, this.stageOneTex);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    /**
     * CoalFilter registered none of its stages with addFilter, so the group's own initProgram
     * cannot reach them. Each stage is initialised here explicitly, and leaving out one of these
     * calls means that stage's program is never built.
     */
    @Override
    public void initProgram() {
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        super.initProgram();
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // Every stage gets its program built here, on the GL thread. resize and drawFrame assume
        // this has already run.
        chainFilter.initProgram();
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // SaturationFilter looks up u_Saturation only after its super call has built the program.
        // Until this runs, its saturationLoc holds the Java default of 0.
        saturationFilter.initProgram();
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // TextureBlendFilter.initProgram builds its program by hand and ends by calling its own
        // onInitialized.
        blendStage.initProgram();
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        baseStage.initProgram();
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
    }

    /**
     * Runs four passes per frame with the inherited width and height fields that
     * super.setFrameSize stores. Passes 1 to 3 each bind, size and clear their own target, and
     * pass 4 reuses the state left behind.
     */
    @Override
    public void draw(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords) {
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // releaseResources sets these arrays to null, so a draw after release returns here without
        // any GL call.
        if (pingFbo == null || stageOneFbo == null || pongFbo == null) {
            return;
        }
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        // Pass 1
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pingFbo[0]);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // The viewport has to match the width by height buffers made in setFrameSize. A smaller
        // viewport would leave part of pingFbo at the transparent clear colour.
        GLES20.glViewport(0, 0, width, height);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // Transparent black, so any area a stage leaves unpainted stays at alpha 0.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // Hands over the pingFbo array itself, and PipelineFilter writes its last stage into
        // pingFbo[0], so the ChainFilter result ends up in stageTwoTex. This must run before
        // chainFilter.drawFrame, because PipelineFilter.draw reads the array it was given and that
        // field is null until set.
        chainFilter.setFramebuffers(pingFbo);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // ChainFilter inherits draw from FilterGroup. Its last child, PipelineFilter, binds
        // pingFbo[0] itself for its final lookup stage and ends by binding framebuffer 0.
        chainFilter.draw(textureId, vertexCoords, textureCoords);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // Returns to the default framebuffer before pass 2 binds stageOneFbo. Each pass starts
        // from an explicit bind, so no pass depends on what the one before left bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        // Pass 2
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stageOneFbo[0]);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GLES20.glViewport(0, 0, width, height);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // Reads the original textureId, not the pass 1 output. Passes 1 and 2 do not depend on
        // each other and only meet in pass 3.
        saturationFilter.draw(textureId, vertexCoords, textureCoords);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        // Pass 3
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pongFbo[0]);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // The viewport is set again here, although pass 2 used the same size, so that each pass
        // stays correct if a pass before it changes its own viewport.
        GLES20.glViewport(0, 0, width, height);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // Only stageOneTex, the saturation result, goes through drawWithRotation, so the current
        // rotation and flip flags apply on this input alone.
        blendStage.setSecondTexture(stageOneTex[0], rotation, flipHorizontal, flipVertical);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // Second input of the blend is stageTwoTex, the ChainFilter result from pass 1. Both blend
        // inputs are written earlier in this same frame, so passes 1 and 2 have to stay ahead of
        // pass 3.
        blendStage.draw(stageTwoTex[0], vertexCoords, textureCoords);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // After this unbind, pass 4 has the default framebuffer bound unless targetFramebuffers[0]
        // names another one.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        // Pass 4
        if (targetFramebuffers[0] != -1) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFramebuffers[0]);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        // When targetFramebuffers[0] is -1 nothing is bound above, so the result goes to the
        // default framebuffer bound at the end of pass 3. This pass sets no glViewport and keeps
        // the width by height viewport from pass 3.
        baseStage.draw(stageThreeTex[0], vertexCoords, textureCoords);
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    /**
     * Needs the GL thread, like the other GL methods. Child stages are destroyed first, and then
     * CoalFilter deletes its own three framebuffer and texture pairs. PipelineFilter's stage
     * buffers are not touched here, because PipelineFilter deletes those in its own onDestroy.
     */
    @Override
    public void onDestroy() {
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        super.onDestroy();
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        // Each GL name owned here is deleted once. After glDeleteTextures or glDeleteFramebuffers
        // the array is set to null, so a second call skips it.
        if (chainFilter != null) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // ChainFilter inherits onDestroy from FilterGroup. PipelineFilter's stage buffers and
            // the lookup texture are released only if that inherited call reaches the children
            // added through addFilter.
            chainFilter.onDestroy();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        if (saturationFilter != null) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            saturationFilter.onDestroy();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        if (blendStage != null) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            blendStage.onDestroy();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        if (baseStage != null) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            baseStage.onDestroy();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        if (stageTwoTex != null) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glDeleteTextures(stageTwoTex.length, stageTwoTex, 0);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            stageTwoTex = null;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        if (pingFbo != null) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // PipelineFilter keeps its own reference to this array as outputFbo. Setting the field
            // to null here leaves that reference in place, still holding the name that was just
            // deleted.
            GLES20.glDeleteFramebuffers(pingFbo.length, pingFbo, 0);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            pingFbo = null;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        if (stageOneTex != null) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glDeleteTextures(stageOneTex.length, stageOneTex, 0);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            stageOneTex = null;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        if (stageOneFbo != null) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glDeleteFramebuffers(stageOneFbo.length, stageOneFbo, 0);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            stageOneFbo = null;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        if (stageThreeTex != null) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glDeleteTextures(stageThreeTex.length, stageThreeTex, 0);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            stageThreeTex = null;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

        if (pongFbo != null) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glDeleteFramebuffers(pongFbo.length, pongFbo, 0);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // Once pongFbo is null, all three arrays checked at the top of draw are null, so every
            // later draw returns before making any GL call.
            pongFbo = null;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
    }

    /**
     * Reports a saturation control, which is served by the listener set in the constructor.
     * SaturationFilter maps incoming values into its 0.0 to 2.0 saturation.
     */
    @Override
    public boolean supportsSaturation() {
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        return true;
    }

    /**
     * Forwards the callback to every stage after super, in the same order initProgram uses.
     * TextureBlendFilter also calls its own onInitialized at the end of its initProgram.
     */
    @Override
    public void onInitialized() {
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        super.onInitialized();
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        chainFilter.onInitialized();
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        saturationFilter.onInitialized();
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        blendStage.onInitialized();
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        GalleryApplication.retryCount = 1;
        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        baseStage.onInitialized();
    }
    /**
     * Declared below the methods, but Java runs field initializers before the constructor body, so
     * pongFbo already holds {-1} by the time resize or drawFrame can touch it.
     */
    private int[] pongFbo = {-1};

    /**
     * Filter group run in addFilter order: SaturationContrastFilter, then UnsharpMaskFilter, then
     * PipelineFilter. Only PipelineFilter is given an explicit output target, through
     * setFramebuffers.
     */
    public static class ChainFilter extends AllUtils.FilterBase.FilterChain.FilterGroup {
        private UnsharpMaskFilter unsharpMaskFilter;
        private final PipelineFilter pipelineFilter;
        private final SaturationContrastFilter saturationFilter;

        /**
         * The three stages are added in the order given in the class comment. PipelineFilter goes
         * in last and is the only one that writes to the array passed in through setFramebuffers.
         */
        public ChainFilter(Context context) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            saturationFilter = new SaturationContrastFilter(context);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            addFilter(saturationFilter);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // Slider values sent to ChainFilter go to SaturationContrastFilter. onValueChanged
            // sets saturation within 0.0 to 2.0, and onValueEnded sets contrast within 0.4 to 1.6.
            setListener(saturationFilter);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            // Sits between the saturation and contrast stage and PipelineFilter. Its arguments are
            // fixed here and nothing in this file changes them afterwards.
            unsharpMaskFilter = new UnsharpMaskFilter(context, 2.0f, 0.03f, 1);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            addFilter(unsharpMaskFilter);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            pipelineFilter = new PipelineFilter(context);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            addFilter(pipelineFilter);
        }

        /**
         * Stores the array, not the id, so PipelineFilter reads outputFbo[0] each time it draws.
         * It must be called before the first draw.
         */
        public void setFramebuffers(int[] outputFbo) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // pipelineFilter is final and assigned in the constructor, so once construction has
            // finished this branch is always taken.
            if (pipelineFilter != null) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                pipelineFilter.setOutputFbo(outputFbo);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            }
        }
    }

    int inputUnit = 3;
    String inputName = "";
    int maskUnit = 3;

    String maskName = "";
    int outputUnit = 3;


    String backgroundName = "";
    int overlayUnit = 3;

    String overlayName = "";

    /**
     * Samples the input together with a lookup texture that is bound on unit 3 as
     * inputImageTexture2. The static block reads the shader source from the app assets once,
     * before the first constructor call, so GalleryApplication.getApplication() must already
     * return the application by then.
     */
    public static class LookupTableFilter extends GlFilter.AdjustableFilter {
        /**
         * Static, so every instance shares the fragment source read once when the class loads. The
         * later constructor calls pass this same string to super.
         */
        private static String shaderSource;
        private int lookupLoc;

        /**
         * Kept so that onDestroy can recycle it. The GL copy is held separately, in lookupTexture.
         */
        private Bitmap lookupBitmap;
        /**
         * Holds -1 until the queued upload stores a real texture name. The upload runnable checks
         * this value, and onDestroy resets it to -1.
         */
        public int lookupTexture = -1;

        static {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/waterfilter/water_lookup.glsl");
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        /**
         * lookupId is a drawable resource id. The decoded bitmap goes straight to setLookupBitmap,
         * which keeps it and queues the GL upload.
         */
        public LookupTableFilter(Context context, int lookupId) {
            // This vertex shader, shared by the shader filters in this file, passes positions
            // through with no matrix. vertexCoords must already be in clip space, and texture
            // coordinates are copied as given.
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    shaderSource);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            // The lookup image is decoded from resources here but uploaded to GL later, on the
            // draw thread.
            setLookupBitmap(BitmapFactory.decodeResource(context.getResources(), lookupId));
        }

        @Override
        public void initProgram() {
            // super.initProgram must come first, because getProgram returns the program it builds,
            // and the uniform lookup below needs that program.
            super.initProgram();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            // The uniform name must match the one in the loaded shader. If it is missing the
            // location is -1, and GL ignores the later glUniform1i.
            lookupLoc = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            // GL_TEXTURE3 here and the 3 passed to glUniform1i below must name the same unit, so
            // change them together.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            // Binds whatever lookupTexture holds at draw time. While the queued upload has not yet
            // run, that is still -1.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glUniform1i(lookupLoc, 3);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }


        /**
         * Called from the constructor, before any GL context exists. For that reason the bitmap is
         * stored at once, and the texture creation is handed to runOnDraw to happen later on the
         * GL thread.
         */
        public void setLookupBitmap(Bitmap bitmap) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            // A recycled bitmap is refused and the current lookupBitmap is kept. A null bitmap
            // clears lookupBitmap and queues no upload.
            if (bitmap != null && bitmap.isRecycled()) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                return;
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            lookupBitmap = bitmap;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            if (lookupBitmap == null) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                return;
            }
            // Upload the lookup texture once, on the GL thread
            runOnDraw(new Runnable() {

                @Override
                public void run() {
                    // Upload happens only while lookupTexture is -1. The first bitmap that reaches
                    // the draw thread is the one used, and later calls to setLookupBitmap do not
                    // replace the texture.
                    if (lookupTexture == -1) {
                        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                        // Checked again because the bitmap can be recycled between queueing this
                        // runnable and running it.
                        if (bitmap.isRecycled()) {
                            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                            return;
                        }
                        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

                        // Unit 3 is selected first so that any bind done by loadTexture lands on
                        // the lookup unit and not on the unit that holds the input image.
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

                        // loadTexture returns the new GL texture name. Once that name replaces -1,
                        // any later runnable skips the upload, so only the first queued bitmap is
                        // uploaded.
                        lookupTexture = AllUtils.FramebufferUtils.loadTexture(bitmap, -1, false);
                        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    }
                }
            });
        }
        @Override
        public void draw(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords) {
            super.draw(textureId, vertexCoords, textureCoords);
        }

        /**
         * Recycles the decoded bitmap and then deletes lookupTexture and resets it to -1. An
         * upload runnable still queued after this finds its captured bitmap recycled and returns
         * without creating a texture.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
                lookupBitmap.recycle();
                lookupBitmap = null;
            }
            GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
            lookupTexture = -1;
        }

    }

    /**
     * Four internal stages. softenFilter and brightnessFilter each read the input texture, into
     * stageOneFbo and stageTwoFbo. toneFilter combines stageOneTex and stageTwoTex into
     * stageThreeFbo. lookupFilter then maps stageThreeTex into outputFbo[0].
     */
    public static class PipelineFilter extends GlFilter {
        /**
         * The last stage. It maps stageThreeTex through the lookup image into the caller's
         * outputFbo[0].
         */
        private final LookupTableFilter lookupFilter;
        private GaussianBlurFilter2 toneFilter;
        private VignetteFilter brightnessFilter;
        /**
         * Built by FilterProActivity.ProFilterFactory with the fixed argument 2.0f. It is the only
         * stage in draw that is also told its output framebuffer through setOutputFramebuffer.
         */
        private MultiPassFilter softenFilter;

        /**
         * Each pair is one offscreen stage, a framebuffer and its texture, created together in
         * setFrameSize. {-1} marks "not yet created", and onDestroy deletes both and sets the
         * arrays to null.
         */
        private int[] stageOneTex = {-1}, stageOneFbo = {-1};
        private int[] stageTwoTex = {-1}, stageTwoFbo = {-1};
        private int[] stageThreeTex = {-1}, stageThreeFbo = {-1};

        /**
         * Set only by setOutputFbo and null until then, while draw reads outputFbo[0].
         */
        private int[] outputFbo;

        public PipelineFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            softenFilter = FilterProActivity.ProFilterFactory.createFilter(context, 2.0f);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // Reads the original input in the second stage. Its two constructor arguments are
            // fixed here and are not changed later in this file.
            brightnessFilter = new VignetteFilter(context, -4.0F, 1.0F);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            toneFilter = new GaussianBlurFilter2(context);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // The lookup image comes from the app's drawable resources. LookupTableFilter decodes
            // it now and queues the GL upload through runOnDraw.
            lookupFilter = new LookupTableFilter(context, com.cartoonme.photoeditor.android.R.drawable.artfilter_rcoal);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
        }

        /**
         * Stores the caller's array itself, not a copy of its first element. CoalFilter calls this
         * through ChainFilter.setFramebuffers with pingFbo before every ChainFilter draw.
         */
        public void setOutputFbo(int[] outputFbo) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            this.outputFbo = outputFbo;
        }

        /**
         * Builds PipelineFilter's own program and then each stage's. It needs a current GL
         * context, because LookupTableFilter looks up its inputImageTexture2 location during this
         * call.
         */
        @Override
        public void initProgram() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            super.initProgram();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            softenFilter.initProgram();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            brightnessFilter.initProgram();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            toneFilter.initProgram();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            lookupFilter.initProgram();
        }

        @Override
        public void setFrameSize(int width, int height) {
            super.setFrameSize(width, height);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            softenFilter.setFrameSize(width, height);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            brightnessFilter.setFrameSize(width, height);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            toneFilter.setFrameSize(width, height);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            lookupFilter.setFrameSize(width, height);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // All three stage buffers take the size given here. draw relies on that when it reuses
            // one viewport across the stages.
            AllUtils.FramebufferUtils.createFramebuffer(width, height, stageOneFbo, stageOneTex, glExtensionsSupported);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            AllUtils.FramebufferUtils.createFramebuffer(width, height, stageTwoFbo, stageTwoTex);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            AllUtils.FramebufferUtils.createFramebuffer(width, height, stageThreeFbo, stageThreeTex);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
        }

        /**
         * setOutputFbo must have run before this: outputFbo starts as null, and reading
         * outputFbo[0] on null throws NullPointerException. The three stage arrays are read at
         * index 0, so setFrameSize must also have filled them.
         */
        @Override
        public void draw(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stageOneFbo[0]); // stageOneTex
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // width and height are the inherited fields that super.setFrameSize stores. They match
            // the size each stage buffer was created with.
            GLES20.glViewport(0, 0, width, height);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // This is the same id that is bound just above. Change both together if the target
            // moves.
            softenFilter.setOutputFramebuffer(stageOneFbo[0]);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            softenFilter.draw(textureId, vertexCoords, textureCoords); // input -> stageOneFbo
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stageTwoFbo[0]); // stageTwoTex
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glViewport(0, 0, width, height);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // Reads the original textureId, like softenFilter, so stages one and two are
            // independent and could swap places.
            brightnessFilter.draw(textureId, vertexCoords, textureCoords); // input -> stageTwoFbo
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // Unbinds stageTwoFbo before the third stage reads stageTwoTex, so this stage never
            // reads from the framebuffer it is drawing into.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, stageThreeFbo[0]); // stageThreeTex
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // No glViewport here. This stage keeps the width by height viewport set for stage two,
            // which fits only because all three stage buffers share that size.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // stageOneTex goes through drawWithRotation with the current rotation and flip, and
            // stageTwoTex follows through onDraw into the same bound framebuffer. Both are filled
            // by the two stages above, so this stage has to stay after them.
            toneFilter.setSecondTexture(stageOneTex[0], rotation, flipHorizontal, flipVertical); // stageOneTex -> stageThreeFbo
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            toneFilter.draw(stageTwoTex[0], vertexCoords, textureCoords); // stageTwoTex -> stageThreeFbo
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // The final target comes from the caller's array. In this file that is
            // CoalFilter.pingFbo, which the caller has already bound and cleared before
            // drawing the chain.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFbo[0]);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // The viewport is reset because outputFbo[0] belongs to the caller. It matches width
            // by height only because CoalFilter creates pingFbo at the same size it passes to
            // setFrameSize.
            GLES20.glViewport(0, 0, width, height);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // Only the clear colour is set here, and no glClear follows. The lookup draw therefore
            // lands on whatever outputFbo[0] already holds, and in this file CoalFilter cleared it
            // at the start of pass 1, before the chain ran.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            lookupFilter.draw(stageThreeTex[0], vertexCoords, textureCoords); // stageThreeTex -> output
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // Leaves the default framebuffer bound on return. CoalFilter's unbind after pass 1
            // repeats this.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        /**
         * Destroys the four stages first and then the three stage pairs. outputFbo is left alone,
         * because the array and its framebuffer belong to CoalFilter, which deletes pingFbo in its
         * own onDestroy.
         */
        @Override
        public void onDestroy() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            super.onDestroy();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (softenFilter != null) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GalleryApplication.retryCount = 1;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                softenFilter.onDestroy();
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (brightnessFilter != null) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                brightnessFilter.onDestroy();
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GalleryApplication.retryCount = 1;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (toneFilter != null) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GalleryApplication.retryCount = 1;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                toneFilter.onDestroy();
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (lookupFilter != null) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GalleryApplication.retryCount = 1;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                lookupFilter.onDestroy();
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // Each deleted GL name is dropped by setting its array to null, so a repeated
            // onDestroy skips it.
            if (stageOneTex != null) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GalleryApplication.retryCount = 1;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GLES20.glDeleteTextures(stageOneTex.length, stageOneTex, 0);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                stageOneTex = null;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (stageOneFbo != null) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GalleryApplication.retryCount = 1;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GLES20.glDeleteFramebuffers(stageOneFbo.length, stageOneFbo, 0);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                stageOneFbo = null;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (stageTwoTex != null) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GLES20.glDeleteTextures(stageTwoTex.length, stageTwoTex, 0);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                stageTwoTex = null;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (stageTwoFbo != null) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GLES20.glDeleteFramebuffers(stageTwoFbo.length, stageTwoFbo, 0);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                stageTwoFbo = null;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (stageThreeTex != null) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GLES20.glDeleteTextures(stageThreeTex.length, stageThreeTex, 0);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                stageThreeTex = null;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (stageThreeFbo != null) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                GLES20.glDeleteFramebuffers(stageThreeFbo.length, stageThreeFbo, 0);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                stageThreeFbo = null;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            }
        }

        /**
         * Forwards the callback to the four stages after super, in the same order draw runs them.
         */
        @Override
        public void onInitialized() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            super.onInitialized();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            softenFilter.onInitialized();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            brightnessFilter.onInitialized();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            toneFilter.onInitialized();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GalleryApplication.retryCount = 1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            lookupFilter.onInitialized();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
    }

    /**
     * Adjusts saturation and contrast through two uniforms. It starts at saturation 1.0 and
     * contrast 1.6, which is the top of the 0.4 to 1.6 range that onValueEnded maps into.
     */
    public static class SaturationContrastFilter extends GlFilter.AdjustableFilter {
        /**
         * Static fragment source read once from the assets when the class loads. The u_Saturation
         * and u_Contrast names looked up in initProgram have to exist in it.
         */
        private static String shaderSource;
        private int saturationLoc;
        private float saturation;

        private int contrastLoc;
        private float contrast;

        public int textureId;

        static {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter1.glsl");
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        public SaturationContrastFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    shaderSource);
            saturation = 1.0f;
            contrast = 1.6f;
            textureId = -1;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        @Override
        public void onValueChanged(int value) {
            // The saturation range is 0.0 to 2.0. Contrast is driven by onValueEnded, not by this
            // method.
            saturation = interpolate(value, 0.0f, 2.0f);
        }

        @Override
        public void onValueEnded(int value) {
            // Maps the value through interpolate into 0.4 to 1.6. The float is only stored, and it
            // reaches the shader at the next onDrawArraysPre.
            contrast = interpolate(value, 0.4f, 1.6f);
        }

        @Override
        public void initProgram() {
            super.initProgram();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // These lookups need the program that super.initProgram has just built. If either name
            // is missing from the shader, its location is -1, and GL then ignores the matching
            // glUniform1f.
            saturationLoc = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            contrastLoc = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // Both values are uploaded on every draw, so a slider change takes effect on the next
            // frame without rebuilding the program.
            GLES20.glUniform1f(saturationLoc, saturation);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            GLES20.glUniform1f(contrastLoc, contrast);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
        /**
         * Returns the current contrast. getMaxValue below returns the current saturation.
         */
        @Override
        public float getDefaultValue() {
            return contrast;
        }

        @Override
        public float getMaxValue() {
            return saturation;
        }
        @Override
        public void draw(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords) {
            super.draw(textureId, vertexCoords, textureCoords);
        }
    }

    /**
     * Two-input blend that samples the drawn texture as inputImageTexture and secondTextureId,
     * bound on unit 3, as inputImageTexture2.
     */
    public static class TextureBlendFilter extends AllUtils.FilterBase {
        /**
         * Static, so all instances share the blend shader that the static block reads when the
         * class first loads.
         */
        private static String filterShaderSource;

        static {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            filterShaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter10.glsl");
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        /**
         * Unlike the other shader filters here, this one extends AllUtils.FilterBase directly. It
         * takes the same pass-through vertex shader together with the blend fragment source.
         */
        public TextureBlendFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    filterShaderSource);
        }

        @Override
        public void initProgram() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // Builds the program and looks up the attribute and sampler locations here instead of
            // in the base class. It then sets ready, fetches the second sampler location and ends
            // with onInitComplete.
            this.program = AllUtils.FramebufferUtils.createProgram(vertexShader,
                    fragmentShader);

            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            positionLocation = GLES20.glGetAttribLocation(this.program, "position");

            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            textureLocation = GLES20.glGetUniformLocation(this.program, "inputImageTexture");

            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            textureCoordLocation = GLES20.glGetAttribLocation(this.program,
                    "inputTextureCoordinate");

            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // ready and secondTextureLocation are both set before onInitialized runs, so that
            // callback sees a program whose locations have all been looked up.
            this.ready = true;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            this.secondTextureLocation = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture2");
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // CoalFilter.onInitialized calls blendStage.onInitialized again later, so
            // FilterBase.onInitialized runs twice for this stage when both paths are taken.
            onInitialized();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
        }

        /**
         * Does not call super.onDrawArraysPre, so the only per-draw setup done here is binding the
         * second texture and pointing inputImageTexture2 at its unit.
         */
        @Override
        protected void onDrawArraysPre() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            // This is the same unit LookupTableFilter uses. GL_TEXTURE3 here and the 3 passed
            // below must stay in step.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            // 绑定纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            // 设置 inputImageTexture2 使用的纹理单元索引为 3
            GLES20.glUniform1i(secondTextureLocation, 3);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        @Override
        public void setSecondTexture(int textureId, AllUtils.FramebufferUtils.Rotation textureLoader, boolean flipHorizontal, boolean flipVertical) {
            super.setSecondTexture(textureId, textureLoader, flipHorizontal, flipVertical);
        }
        @Override
        public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            super.draw(textureId, vertexBuffer, textureBuffer);
        }
    }

    /**
     * Single-uniform saturation pass used in pass 2 of CoalFilter. saturation starts at
     * 1.0, and onValueChanged maps slider values into 0.0 to 2.0.
     */
    public static class SaturationFilter extends GlFilter.AdjustableFilter {
        private static String shaderSource;
        /**
         * Changes only through onValueChanged, because this class has no onValueEnded override. A
         * value therefore reaches the shader only through onValueChanged, at the next draw.
         */
        private float saturation = 1.0F;
        private int saturationLoc;

        static {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter4/filter9.glsl");
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        public SaturationFilter(Context context) {
            super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    shaderSource);
        }

        @Override
        public void initProgram() {
            super.initProgram();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            saturationLoc = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        @Override
        protected void onDrawArraysPre() {
            super.onDrawArraysPre();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);

            // initProgram must run first. Until then saturationLoc holds Java's default of 0, not
            // the location of u_Saturation in this program.
            GLES20.glUniform1f(saturationLoc, saturation);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        @Override
        public void draw(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            super.draw(textureId, vertexCoords, textureCoords);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
        @Override
        public void onValueChanged(int value) {
            // Uses the same 0.0 to 2.0 mapping as SaturationContrastFilter.onValueChanged. The
            // float is only stored here and reaches the shader at the next onDrawArraysPre.
            saturation = interpolate(value, 0.0F, 2.0F);
        }
    }
}
