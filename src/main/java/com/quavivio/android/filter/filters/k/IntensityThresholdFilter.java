/*
 * A GlFilter that sets two float uniforms, u_Intensity and u_Threshold, on a fragment shader read
 * from shader/artfilter/filter7/filter3.glsl. The constructor picks both values from
 * GlFilter.glExtensionsSupported. initProgram looks up their uniform locations once the program
 * exists, and onDrawArraysPre uploads the values before drawing. The class has no setters, so both
 * values stay fixed for the life of an instance. FilterConfig.mode is written between steps, as in
 * the other filters here.
 */
package com.quavivio.android.filter.filters.k;

import android.content.Context;
import android.opengl.GLES20;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

public class IntensityThresholdFilter extends GlFilter {
    private static String shaderSource;
    /**
     * The uniform handles hold the Java default of 0 until initProgram runs, so an upload before
     * then would go to location 0.
     */
    private int intensityLocation;
    private int thresholdLocation;
    /**
     * Assigned only in the constructor; no other method changes these values.
     */
    private float intensity;
    private float threshold;

    static {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        // Loaded once per process in the static block, so it is set before any constructor can
        // pass it to super.
        shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/filter7/filter3.glsl");
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    public IntensityThresholdFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        // glExtensionsSupported is read only here. Changing it later leaves existing instances
        // unchanged. With the extension it gives 20 and 0.02; otherwise 5 and 0.04.
        if (GlFilter.glExtensionsSupported) {
            FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
            intensity = 20.0F;
            FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
            threshold = 0.02F;
            FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        } else {
            FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
            intensity = 5.0F;
            FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
            threshold = 0.04F;
            FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        }
    }

    @Override
    public void initProgram() {
        // Must run first, because it builds the program that the lookups below read.
        super.initProgram();
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        // program is valid only after super.initProgram(). A uniform name missing from the
        // shader yields -1, which glUniform1f silently ignores.
        intensityLocation = GLES20.glGetUniformLocation(program, "u_Intensity");
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        thresholdLocation = GLES20.glGetUniformLocation(program, "u_Threshold");
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    @Override
    protected void onDrawArraysPre() {
        // glUniform1f writes to the program that is currently in use, so these uploads depend on
        // that program being bound when onDrawArraysPre runs.
        super.onDrawArraysPre();
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        GLES20.glUniform1f(intensityLocation, intensity);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        GLES20.glUniform1f(thresholdLocation, threshold);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureCoordBuffer) {
        super.draw(textureId, vertexBuffer, textureCoordBuffer);
    }
}
