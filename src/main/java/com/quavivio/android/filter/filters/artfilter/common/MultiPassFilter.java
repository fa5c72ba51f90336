/*
 * Draws a list of filters in sequence, each one reading the texture the previous one wrote. draw
 * binds framebuffers[i] for every pass except the last, then records textures[i] as the next
 * pass's input, and sends the final pass into outputFramebuffer. The filters, framebuffers,
 * textures, vertexCoords and textureCoords fields come from FilterChain and are shared with it.
 * setOutputFramebuffer must be called before draw for the final pass to go anywhere other than
 * framebuffer 0.
 */
package com.quavivio.android.filter.filters.artfilter.common;

import android.opengl.GLES20;

import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils.FilterBase.FilterChain;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

public class MultiPassFilter extends FilterChain {

    /**
     * Defaults to 0, the default framebuffer in GL, so without setOutputFramebuffer the last pass
     * renders there.
     */
    protected int outputFramebuffer;

    /**
     * Public and reassigned to 12 and 2 throughout draw and setOutputFramebuffer, so after any
     * call they read 12 and 2.
     */
    public int stateCodeA, stateCodeB;

    public MultiPassFilter() {
        super(null);
    }

    @Override
    public void draw(int inputTexture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
        stateCodeA = (12);
        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
        stateCodeB = (2);
        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
        // Runs queued work before the readiness check, so work queued before initialisation still
        // runs even when this call draws nothing.
        runPendingOnDraw();
        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
        // If the chain is not initialised, or either GL array is null, draw only updates the state
        // fields and issues no GL calls.
        if (isInitialized() && framebuffers != null && textures != null) {
            if (filters != null) {
                FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                stateCodeA = (12);
                FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                stateCodeB = (2);
                FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                int size = filters.size();
                FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                // Carries the previous pass's output texture id; its initial 0 is never drawn
                // from, because pass 0 reads inputTexture instead.
                int textureType = 0;
                FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                for (int i = 0; i < size; i++) {
                    FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    stateCodeA = (12);
                    FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    stateCodeB = (2);
                    FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    GlFilter filter = filters.get(i);
                    FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    // With three filters, passes 0 and 1 render into framebuffers[0] and
                    // framebuffers[1], and pass 2 renders into outputFramebuffer, so both arrays
                    // need at least size - 1 entries.
                    boolean isNotLast = i < size - 1;
                    FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    if (isNotLast) {
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        stateCodeA = (12);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        stateCodeB = (2);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    } else {
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        stateCodeA = (12);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        stateCodeB = (2);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFramebuffer);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    }

                    FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    stateCodeA = (12);
                    FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    stateCodeB = (2);
                    FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    // Only sets the clear colour to transparent black; no glClear is issued here,
                    // so whether the target is wiped is left to each filter.
                    GLES20.glClearColor(0, 0, 0, 0);
                    FilterConfig.state = (byte) (FilterConfig.debug ?16:19);

                    if (i == 0) {
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        // Only the first pass receives the caller's texture and coordinate
                        // buffers.
                        filter.draw(inputTexture, vertexBuffer, textureBuffer);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    } else {
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        stateCodeA = (12);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        stateCodeB = (2);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        // Later passes read the previous output with the chain's own vertexCoords
                        // and textureCoords, not the caller's buffers.
                        filter.draw(textureType, vertexCoords, textureCoords);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    }

                    FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    if (isNotLast) {
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        stateCodeA = (12);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        stateCodeB = (2);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        // Intermediate passes are unbound back to 0 after drawing, while the last
                        // pass leaves outputFramebuffer bound for the caller.
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        stateCodeA = (12);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        stateCodeB = (2);
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                        // The next pass samples textures[i], so index i of textures and of
                        // framebuffers must refer to the same render target.
                        textureType = textures[i];
                        FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
                    }

                }
            }
        } else {
            FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
            stateCodeA = (12);
            FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
            stateCodeB = (2);
            FilterConfig.state = (byte) (FilterConfig.debug ?16:19);
        }
    }


    /**
     * Read on each draw, so a new value applies from the next frame.
     */
    public void setOutputFramebuffer(int outputFramebuffer) {
        stateCodeA = (12);
        stateCodeB = (2);
        this.outputFramebuffer = outputFramebuffer;
    }
}
