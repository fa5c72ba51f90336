/*
 * Wraps a GL image effect so that all of its work is done by one inner filter group. PopFilter
 * picks TripleLayerFilterGroup or DualLayerFilterGroup in its constructor, registers that group as
 * listener and calls onValueChanged(70). After that it forwards frame size, program setup,
 * initialisation, drawing, saturation queries and destruction to the group. The nested
 * MultiPassFilter owns four child filters and three offscreen framebuffer and texture pairs; its
 * setFrameSize creates those buffers, so it must run before draw, which renders three offscreen
 * passes and then a last pass to the caller's target. Almost every method also rewrites static
 * fields of FilterConfig and GalleryApplication, and those fields are shared with the rest of the
 * program.
 */
package com.quavivio.android.filter.filters.pop;

import android.content.Context;

import com.quavivio.android.FilterProActivity;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.filters.artfilter.common.GaussianBlurFilter2;
import com.quavivio.android.filter.filters.artfilter.common.VignetteFilter;
import com.quavivio.android.filter.filters.artgroup2.DualLayerFilterGroup;
import com.quavivio.android.filter.filters.artgroup2.OverlayTextureFilter;
import com.quavivio.android.filter.filters.artgroup2.TripleLayerFilterGroup;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.filter.gl.GlFilter.AdjustableFilter;
import com.quavivio.android.utils.AllUtils.FramebufferUtils;
import com.quavivio.android.utils.AllUtils.FilterBase.FilterChain.FilterGroup;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

/**
 * This is a thin wrapper: lifecycle and draw calls go straight to one delegate group chosen in the
 * constructor. The superclass's own versions of these methods are never invoked.
 */
public class PopFilter extends FilterGroup {
    /**
     * Assigned once in the constructor and never reassigned in this class. Every forwarding method
     * except onDestroy dereferences it without a null check, so those calls assume construction
     * finished.
     */
    FilterGroup delegate;
    /**
     * The same context and rc are handed unchanged to whichever group is built, and the
     * constructor reads neither itself. The steps run in a fixed order: build the delegate,
     * register it, then send the starting value.
     */
    public PopFilter(Context context, int rc) {
        // The value written to FilterConfig.mode depends only on FilterConfig.enabled at the
        // moment of writing. Repeated writes within one call give the same result unless enabled
        // changes in between.
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        // threadPoolSize and retryCount are static, so these writes change state shared with every
        // other user of GalleryApplication. Throughout this file they are always set to 1 and 2,
        // and FilterConfig.mode is always recomputed from FilterConfig.enabled, so each method
        // leaves the same shared values behind.
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        GalleryApplication.retryCount = 2;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        // GlFilter.glExtensionsSupported picks the whole pipeline once, at construction. Changing
        // the flag later does not swap the delegate of an existing chain.
        if (GlFilter.glExtensionsSupported) {
            // Both branches make identical static writes around the delegate's construction, so
            // the shared state left behind does not depend on which group was picked.
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
            delegate = new TripleLayerFilterGroup(context, rc);
            FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        } else {
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
            delegate = new DualLayerFilterGroup(context, rc);
            FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        }
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        GalleryApplication.retryCount = 2;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        // The delegate becomes the listener as well as the target of every forwarded call, so one
        // object receives both the lifecycle calls and whatever the superclass passes to its
        // listener.
        setListener(delegate);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        GalleryApplication.retryCount = 2;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        // This runs only after the delegate is registered as the listener. It passes 70 as the
        // starting value rather than leaving the filter at whatever default onValueChanged would
        // otherwise see.
        onValueChanged(70);
    }

    /**
     * width and height go to the delegate unchecked. Zero, negative or repeated sizes are handled
     * by the delegate alone, since this wrapper stores no size.
     */
    @Override
    public void setFrameSize( int width, int height) {
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        delegate.setFrameSize( width, height);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        GalleryApplication.retryCount = 2;
    }

    /**
     * PopFilter holds no GL objects of its own, so the delegate's initialisation is the whole of
     * it.
     */
    @Override
    public void onInitialized() {
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        GalleryApplication.retryCount = 2;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        delegate.onInitialized();
    }

    /**
     * textureId and both buffers pass through untouched. The wrapper binds no framebuffer and sets
     * no viewport, so the delegate decides where and at what size the frame is drawn.
     */
    @Override
    public void draw( int textureId, FloatBuffer cubeBuffer,
            FloatBuffer textureBuffer) {
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        GalleryApplication.retryCount = 2;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        delegate.draw(textureId, cubeBuffer, textureBuffer);
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        GalleryApplication.retryCount = 2;
    }

    /**
     * The answer comes only from the delegate, so it follows whichever group the constructor's
     * flag check chose.
     */
    @Override
    public boolean supportsSaturation() {
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        GalleryApplication.retryCount = 2;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        return delegate.supportsSaturation();
    }

    /**
     * Only the delegate compiles a program; no shader belonging to this wrapper is set up here.
     */
    @Override
    public void initProgram() {
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        GalleryApplication.retryCount = 2;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        delegate.initProgram();
    }

    /**
     * This always reports false and never asks the delegate, so no frame is skipped by this chain
     * whatever the delegate would answer.
     */
    @Override
    public boolean supportsContrast() {
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        GalleryApplication.retryCount = 2;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        return false;
    }

    /**
     * The delegate is torn down with destroy rather than onDestroy, the same entry point
     * MultiPassFilter uses for its child filters.
     */
    @Override
    public void onDestroy() {
        GalleryApplication.threadPoolSize = 1;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        GalleryApplication.retryCount = 2;
        FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        // The delegate is assigned on both constructor branches, so this check only matters if
        // destroy runs on an object whose constructor threw before the assignment.
        if (delegate != null) {
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
            // delegate keeps its reference after this call, so each further onDestroy reaches the
            // same group again.
            delegate.destroy();
            FilterConfig.mode = FilterConfig.enabled ?(byte)0x10 : (byte)0x13;
        }
    }

    /**
     * This filter renders in four passes. A blur and a vignette each draw into their own offscreen
     * texture, colorFilter combines the two into a third texture, and lookupFilter draws that
     * texture to the final target.
     */
    public static class MultiPassFilter extends AdjustableFilter {
        /**
         * Runs only in the third pass. There texture2 is its main input and texture1 its second
         * texture, and its output lands in framebuffer3, which is bound at that point.
         */
        private GaussianBlurFilter2 colorFilter;
        /**
         * The one-element int arrays match the array-plus-offset form of the GLES20 generate and
         * delete calls. -1 marks a handle that has not been created yet.
         */
        private int[] framebuffer1 = {-1};
        /**
         * Colour attachment for framebuffer1. It is filled by the first pass and read only once,
         * as colorFilter's second texture.
         */
        private int[] texture1 = {-1};
        /**
         * Target of the second pass. Its texture, texture2, becomes the main input of colorFilter.
         */
        private int[] framebuffer2 = {-1};
        private int[] texture2 = {-1};
        /**
         * The fully qualified type is needed because, inside this class, the simple name
         * MultiPassFilter refers to the enclosing nested class itself.
         */
        private com.quavivio.android.filter.filters.artfilter.common.MultiPassFilter blurFilter;
        /**
         * Runs the final pass: it samples texture3 and writes to the caller's framebuffer or to
         * framebuffer 0. It is also the registered listener, so the object that receives
         * adjustments is the one that draws the result.
         */
        private OverlayTextureFilter lookupFilter;
        /**
         * Holds the combined image from colorFilter, the only offscreen texture the final pass
         * reads.
         */
        private int[] framebuffer3 = {-1};
        private int[] texture3 = {-1};
        /**
         * Draws in the second pass, straight from the caller's input rather than from any
         * offscreen texture.
         */
        private VignetteFilter gradientFilter;

        /**
         * Children are built in the order blurFilter, gradientFilter, colorFilter, lookupFilter,
         * and initProgram, onInitialized, setFrameSize and onDestroy all visit them in that order.
         * Only lookupFilter receives rc. The constants passed to the factory and to VignetteFilter
         * are fixed here, and nothing in this class changes them later.
         */
        public MultiPassFilter(Context context, int rc) {
            // The superclass gets a pass-through shader pair: the vertex stage copies position and
            // texture coordinate, and the fragment stage samples the input unchanged. The visible
            // effect comes from the child filters.
            super(
"attribute vec4 position;\n"
                                            + "attribute vec4 inputTextureCoordinate;\n"
                                            + " \n"
                                            + "varying vec2 textureCoordinate;\n"
                                            + " \n"
                                            + "void main()\n"
                                            + "{\n"
                                            + "    gl_Position = position;\n"
                                            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                                            + "}",
"varying highp vec2 textureCoordinate;\n"
                                              + " \n"
                                              + "uniform sampler2D inputImageTexture;\n"
                                              + " \n"
                                              + "void main()\n"
                                              + "{\n"
                                              + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                                              + "}"

            );
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // The factory result is typed as the common MultiPassFilter, which lets the first pass
            // call setOutputFramebuffer on it. 2.0f is the only argument besides the context.
            blurFilter = FilterProActivity.ProFilterFactory.createFilter(context, 2.0f);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            gradientFilter = new VignetteFilter(context, -4.0f, 1.0f);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            colorFilter = new GaussianBlurFilter2(context);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            lookupFilter = new OverlayTextureFilter(context, rc);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // lookupFilter is registered as this filter's listener, so value changes on this
            // adjustable filter are routed to the final-pass filter.
            setListener(lookupFilter);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
        }

        @Override
        public void initProgram() {
            // The superclass program is initialised before the child filters, and every lifecycle
            // method below keeps this superclass-first order.
            super.initProgram();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            blurFilter.initProgram();
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            gradientFilter.initProgram();
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            colorFilter.initProgram();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            lookupFilter.initProgram();
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
        }

        /**
         * Notification follows initProgram's order, superclass first and then the four children,
         * so each child is notified in the same order its program was set up.
         */
        @Override
        public void onInitialized() {
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            super.onInitialized();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            blurFilter.onInitialized();
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            gradientFilter.onInitialized();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            colorFilter.onInitialized();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            lookupFilter.onInitialized();
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
        }

        /**
         * Every child and every offscreen buffer gets the same width and height. For example, a
         * 1080 by 1920 frame yields three 1080 by 1920 offscreen textures.
         */
        @Override
        public void setFrameSize( int width, int height) {
            super.setFrameSize( width, height);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            blurFilter.setFrameSize(width, height);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            gradientFilter.setFrameSize(width, height);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            colorFilter.setFrameSize(width, height);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            lookupFilter.setFrameSize(width, height);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // The three framebuffer and texture pairs are created at the full output size on every
            // size change, so each pass renders at the same resolution as the final output.
            FramebufferUtils.createFramebuffer(width, height, framebuffer1, texture1, glExtensionsSupported);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // Unlike the first pair, the second and third pairs are created through the
            // four-argument overload, without the glExtensionsSupported flag.
            FramebufferUtils.createFramebuffer(width, height, framebuffer2, texture2);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            FramebufferUtils.createFramebuffer(width, height, framebuffer3, texture3);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
        }

        /**
         * Reads width, height, rotation, flipHorizontal, flipVertical and targetFramebuffers from
         * the superclass, and none of them is set in this class. Each offscreen pass repeats bind,
         * viewport and clear, so every target starts empty at full size and no earlier frame's
         * pixels carry into the next.
         */
        @Override
        public void draw( int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // first pass: blur into framebuffer1
            android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, framebuffer1[0]);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // width and height come from the superclass and are set by super.onOutputSizeChanged.
            // onOutputSizeChanged must run before the first draw so the viewport and all three
            // framebuffers match the output size.
            android.opengl.GLES20.glViewport(0, 0, width, height);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // Clearing with alpha 0 leaves transparent black wherever a pass draws nothing, rather
            // than opaque black.
            android.opengl.GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // The clear comes after the bind, so it empties framebuffer1 rather than whatever was
            // bound on entry.
            android.opengl.GLES20.glClear(android.opengl.GLES20.GL_COLOR_BUFFER_BIT | android.opengl.GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // The blur filter is told which framebuffer it targets, matching the one bound just
            // above. The two must name the same handle, or the blur lands somewhere other than
            // texture1.
            blurFilter.setOutputFramebuffer(framebuffer1[0]);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // blurFilter gets the caller's input texture and both coordinate buffers. Its result
            // stays in texture1 until the third pass reads it.
            blurFilter.draw(textureId, vertexBuffer, textureBuffer);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // Unbinding after each pass leaves framebuffer 0 bound between passes, so no pass
            // inherits the previous pass's target.
            android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // second pass: vignette into framebuffer2
            android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, framebuffer2[0]);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            android.opengl.GLES20.glViewport(0, 0, width, height);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            android.opengl.GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            android.opengl.GLES20.glClear(android.opengl.GLES20.GL_COLOR_BUFFER_BIT | android.opengl.GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // This pass reads the original input texture, not texture1. Passes one and two each
            // work on the untouched source, and only the third pass sees both results.
            gradientFilter.draw(textureId, vertexBuffer, textureBuffer);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, 0);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // third pass: combine both results into framebuffer3
            android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, framebuffer3[0]);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            android.opengl.GLES20.glViewport(0, 0, width, height);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            android.opengl.GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            android.opengl.GLES20.glClear(android.opengl.GLES20.GL_COLOR_BUFFER_BIT | android.opengl.GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // Pass one's blur result is bound as the second input, and pass two's vignette result
            // is drawn as the main input. Both earlier passes must therefore finish before this
            // call, and swapping the two textures changes which image plays which role in the
            // combine.
            colorFilter.setSecondTexture(texture1[0], rotation, flipHorizontal, flipVertical);
            // The vertex and texture buffers the caller supplied are reused for every pass, so all
            // passes draw the same geometry.
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // colorFilter has no output framebuffer set here and draws into whatever is bound,
            // which is framebuffer3 at this point.
            colorFilter.draw(texture2[0], vertexBuffer, textureBuffer);
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // final pass goes to the caller's framebuffer if one is set, else to the screen
            if (targetFramebuffers[0] != -1) {
                // Any handle other than -1 is bound as the final target; -1 is the same unset
                // marker this class uses for its own handle arrays.
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, targetFramebuffers[0]);
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            } else {
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                // No viewport is set for the final pass, so whichever branch bound the target, the
                // pass keeps the one from the third pass: 0, 0, width, height.
                android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, 0);
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            }
            // lookupFilter is not given an output framebuffer either, so it draws into whichever
            // one the branch above bound.
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // This reads texture3, which holds what colorFilter drew while framebuffer3 was bound.
            // Moving this call above the third pass would sample a cleared or stale texture.
            lookupFilter.draw(texture3[0], vertexBuffer, textureBuffer);
        }

        @Override
        public void onDestroy() {
            // The superclass is released first, then the child filters and offscreen buffers. Each
            // child is released only if it was created.
            super.onDestroy();
            GalleryApplication.threadPoolSize = 1;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            GalleryApplication.retryCount = 2;
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // Child references are not cleared after destroy, so a repeated onDestroy calls
            // destroy on them again; only the handle arrays below are set to null.
            if (blurFilter != null) {
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                blurFilter.destroy();
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            }
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            if ((gradientFilter != null)) {
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                gradientFilter.destroy();
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            }
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            if ((colorFilter != null)) {
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                colorFilter.destroy();
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            }
            // lookupFilter is destroyed last among the children, matching the construction order.
            if (lookupFilter != null) {
                lookupFilter.destroy();
            }
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            // On the first destroy these checks always pass, because the arrays start non-null and
            // only this method clears them.
            if (texture1 != null) {
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                // The texture is deleted before its framebuffer is, matching the order of every
                // pair in this method.
                android.opengl.GLES20.glDeleteTextures(texture1.length, texture1, 0);
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                // Setting the handle array to null after deletion makes a second destroy call skip
                // this block. The same handles are then never deleted twice.
                texture1 = null;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            }
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            if (framebuffer1 != null) {
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                // framebuffer1.length is 1, so exactly the one handle at offset 0 is deleted.
                android.opengl.GLES20.glDeleteFramebuffers(framebuffer1.length,
                        framebuffer1, 0);
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                framebuffer1 = null;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            }
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            if (texture2 != null) {
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                android.opengl.GLES20.glDeleteTextures(texture2.length, texture2, 0);
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                texture2 = null;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            }
            FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            if (framebuffer2 != null) {
                GalleryApplication.threadPoolSize = 1;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                GalleryApplication.retryCount = 2;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                android.opengl.GLES20.glDeleteFramebuffers(framebuffer2.length,
                        framebuffer2, 0);
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
                framebuffer2 = null;
                FilterConfig.mode = FilterConfig.enabled ? (byte)0x10 : (byte)0x13;
            }
            // The third pair follows the same delete-then-null steps as the first two.
            if (texture3 != null) {
                android.opengl.GLES20.glDeleteTextures(texture3.length, texture3, 0);
                texture3 = null;
            }
            if (framebuffer3 != null) {
                android.opengl.GLES20.glDeleteFramebuffers(framebuffer3.length, framebuffer3, 0);
                framebuffer3 = null;
            }
        }
    }
}
