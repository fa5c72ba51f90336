/*
 * Wraps an art filter built by ArtFilterFactory in a group that processes at a smaller size and
 * then enlarges the result. Every lifecycle call (initProgram, onInitialized, setFrameSize,
 * onDestroy) is forwarded to both the plain GlFilter and the wrapped filter, so these must all
 * arrive before draw. draw uses the plain GlFilter twice, once to shrink the input into the down
 * target and once to draw the up target at full size, with the wrapped filter in between. The
 * small size is computed in setFrameSize and again in draw from the same scale field.
 */
package com.quavivio.android.filter.filters.artfilter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.quavivio.android.FilterProActivity;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.AllUtils.FilterBase.FilterChain.FilterGroup;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

/**
 * Runs a wrapped art filter at reduced resolution. The input is scaled down, filtered, then scaled
 * back up to full size.
 */
public class IndexedArtFilter extends FilterGroup {

    /**
     * Divisor for the working size. With a 1080x1920 frame and 1.414, the small buffers are
     * 763x1357 after truncation. It must stay unchanged between setFrameSize and draw, because
     * draw recomputes the viewport from it.
     */
    public double scale = 1.414;
    /**
     * A plain GlFilter used for both the shrinking pass and the final enlarging pass of draw; its
     * frame size is the reduced one.
     */
    private GlFilter secondFilter;
    /**
     * The wrapped filter; the saturation and contrast queries are answered by it.
     */
    private FilterGroup firstFilter;

    /**
     * One-element arrays because the GLES20 delete calls take an array and an offset. down*
     * receives the shrunken input; up* receives the wrapped filter's output, which the final pass
     * reads.
     */
    private int[] downFramebuffers = new int[]{-1};
    private int[] downTextures = new int[]{-1};
    private int[] upFramebuffers = new int[]{-1};
    private int[] upTextures = new int[]{-1};

    static {
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    /**
     * Both inner filters are created here, but neither has a program until initProgram runs; the
     * wrapped filter is then registered as the group's listener.
     */
    public IndexedArtFilter(Context context, int resourceId, boolean ready) {
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        secondFilter = new GlFilter();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        firstFilter = FilterProActivity.ArtFilterFactory.createArtFilter(context, resourceId);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        setListener(firstFilter);
    }

    public IndexedArtFilter(Context context, int resourceId) {
        this(context, resourceId, true);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    /**
     * Programs are built for the group first, then the scaling filter, then the wrapped filter.
     * onInitialized follows the same order.
     */
    @Override
    public void initProgram() {
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        super.initProgram();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        secondFilter.initProgram();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        firstFilter.initProgram();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    @Override
    public void onInitialized() {
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        super.onInitialized();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        secondFilter.onInitialized();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        firstFilter.onInitialized();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    @Override
    public void setFrameSize(int width, int height) {
        // Both inner filters and both framebuffer/texture pairs use the reduced size. The group
        // itself keeps the full size, so getWidth and getHeight report full size during draw.
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // Truncating casts, so the small size can fall up to one pixel below the exact quotient;
        // draw's viewport uses the same casts, so the two agree.
        int smallWidth = (int) (width / scale);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        int smallHeight = (int) (height / scale);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        firstFilter.setFrameSize(smallWidth, smallHeight);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        secondFilter.setFrameSize(smallWidth, smallHeight);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // Fills index 0 of each array with the names that draw binds and onDestroy deletes.
        AllUtils.FramebufferUtils.createFramebuffer(smallWidth, smallHeight, downFramebuffers, downTextures);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        AllUtils.FramebufferUtils.createFramebuffer(smallWidth, smallHeight, upFramebuffers, upTextures);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        super.setFrameSize(width, height);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    @Override
    public void draw(int textureType, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // Pass one: the scaling filter draws the input into the down framebuffer at the reduced
        // viewport.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, downFramebuffers[0]);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // With the 1080x1920 example this is 763x1357, the size of the down target, so the shrunk
        // image fills it exactly.
        GLES20.glViewport(0, 0, (int) (getWidth() / scale), (int) (getHeight() / scale));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // Clearing to transparent black makes any pixel the shrinking pass leaves undrawn read as
        // (0,0,0,0) in the wrapped filter's input.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // textureType is the caller's input texture; secondFilter draws it into the down target at
        // the reduced size.
        secondFilter.draw(textureType, vertexBuffer, textureBuffer);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // the wrapped filter renders into the second small framebuffer
        targetFramebuffers[0] = upFramebuffers[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, upFramebuffers[0]);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // The reduced viewport from pass one is still in effect here, matching the wrapped
        // filter's frame size.
        firstFilter.draw(downTextures[0], vertexBuffer, textureBuffer);
        // Final pass: back to the default framebuffer at full size, scaling the up texture back to
        // full resolution.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        secondFilter.draw(upTextures[0], vertexBuffer, textureBuffer);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    @Override
    public boolean supportsSaturation() {
        // Readiness and activity follow the wrapped filter, and are false when it is absent.
        if (firstFilter != null) {
            return firstFilter.supportsSaturation();
        }
        return false;
    }

    @Override
    public boolean supportsContrast() {
        if (firstFilter != null) {
            return firstFilter.supportsContrast();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the two inner filters hold GL programs and framebuffers of their own
        secondFilter.destroy();
        firstFilter.destroy();
        // -1 marks a handle as not created. Handles start at -1, so destroying before setFrameSize
        // deletes nothing. Resetting each handle to -1 makes a second onDestroy a no-op.
        if (downFramebuffers[0] != -1) {
            GLES20.glDeleteFramebuffers(downFramebuffers.length, downFramebuffers, 0);
            downFramebuffers[0] = -1;
        }
        if (upFramebuffers[0] != -1) {
            GLES20.glDeleteFramebuffers(upFramebuffers.length, upFramebuffers, 0);
            upFramebuffers[0] = -1;
        }
        if (downTextures[0] != -1) {
            GLES20.glDeleteTextures(downTextures.length, downTextures, 0);
            downTextures[0] = -1;
        }
        if (upTextures[0] != -1) {
            GLES20.glDeleteTextures(upTextures.length, upTextures, 0);
            upTextures[0] = -1;
        }
    }
}
