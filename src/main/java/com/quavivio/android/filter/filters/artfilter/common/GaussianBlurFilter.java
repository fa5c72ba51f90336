/*
 * Configures a shader program that the parent class loads from a fixed asset path, feeding it the
 * output width and height and a per-instance sigma value. The order of calls matters: initProgram
 * runs the parent first so that the program is linked, and only then looks up the u_Size and
 * u_Sigma locations. On every draw, onDrawArraysPre uploads both values through those cached
 * locations.
 */
package com.quavivio.android.filter.filters.artfilter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

public class GaussianBlurFilter extends DecryptGpuImageFilter {

    private int sizeLocation;
    /**
     * Set only in the constructor and never changed afterwards, so every draw sends the same value
     * to u_Sigma.
     */
    private float sigma;

    private int sigmaLocation;

    public GaussianBlurFilter(Context context, float sigma) {
        super("shader/artfilter/common/filter6.glsl");
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        this.sigma = sigma;
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    @Override
    public void initProgram() {
        super.initProgram();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // The lookup needs the program that super.initProgram just linked; if the shader has no
        // such uniform, GL returns -1, and later glUniform calls on -1 are ignored.
        sizeLocation = GLES20.glGetUniformLocation(program, "u_Size");
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        sigmaLocation = GLES20.glGetUniformLocation(program, "u_Sigma");
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        // Sent as floats, so a 1080x1920 output becomes u_Size = (1080.0, 1920.0); glUniform
        // targets the program currently in use, so this must stay inside the draw sequence.
        GLES20.glUniform2f(sizeLocation, getWidth(), getHeight());
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        GLES20.glUniform1f(sigmaLocation, sigma);
    }

    @Override
    public void draw(int textureType, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.draw(textureType, vertexBuffer, textureBuffer);
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
        FilterConfig.state = (((byte) (FilterConfig.debug ?16:19)));
    }

}
