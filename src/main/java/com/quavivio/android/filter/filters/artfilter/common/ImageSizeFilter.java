/*
 * Configures a shader program that the parent loads from a fixed asset path, with a single extra
 * input, u_Size, set to the filter's current width and height. initProgram caches the uniform
 * location after the parent has linked the program. onDrawArraysPre uploads the dimensions before
 * each draw, so a resized filter sends the new size on its next draw.
 */
package com.quavivio.android.filter.filters.artfilter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

public class ImageSizeFilter extends DecryptGpuImageFilter {

    /**
     * Holds -1 until initProgram runs, and also if the shader lacks u_Size; uploads to -1 have no
     * effect.
     */
    private int sizeLocation;

    static {
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    public ImageSizeFilter(Context context) {
        super("shader/artfilter/common/filter5.glsl");
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    @Override
    public void initProgram() {
        super.initProgram();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // Must come after super.initProgram, because `program` is only valid once the parent has
        // built it.
        sizeLocation = GLES20.glGetUniformLocation(program, "u_Size");
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    protected void onDrawArraysPre() {
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        super.onDrawArraysPre();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // Reads the size again on every draw instead of caching it, so a resize takes effect
        // without re-initialising.
        GLES20.glUniform2f(sizeLocation, getWidth(), getHeight());
    }

    @Override
    public void draw(int textureType, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        super.draw(textureType, vertexBuffer, textureBuffer);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }
}
