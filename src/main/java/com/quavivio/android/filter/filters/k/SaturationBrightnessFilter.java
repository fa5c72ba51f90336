/*
 * An adjustable GlFilter that drives the u_Saturation and u_Brightness uniforms of a fragment
 * shader read from shader/artfilter/filter7/filter1.glsl. Slider input arrives through two
 * callbacks: onValueChanged sets saturation using interpolate with bounds 0.5 and 3.0, and
 * onValueEnded sets brightness with bounds -0.1 and 0.1. initProgram caches the uniform locations
 * and onDrawArraysPre uploads the current fields, so a new value shows at the next draw, not at
 * the moment it is set.
 */
package com.quavivio.android.filter.filters.k;

import android.content.Context;
import android.opengl.GLES20;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

public class SaturationBrightnessFilter extends GlFilter.AdjustableFilter {
    private static String shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(),
            "shader/artfilter/filter7/filter1.glsl");
    private int saturationLocation;
    private int brightnessLocation;
    /**
     * These starting values of 1 and 0 apply until the first slider callback; getDefaultValue
     * reports the same 1.
     */
    private float saturation = 1.0F;
    private float brightness = 0.0F;
    public int textureHandle = -1;

    public SaturationBrightnessFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", shaderSource);
    }

    @Override
    public void initProgram() {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        super.initProgram();
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        // Must follow super.initProgram(); if a uniform name is missing from the shader, the
        // lookup returns -1 and the later upload is ignored.
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "u_Brightness");
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    @Override
    protected void onDrawArraysPre() {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        super.onDrawArraysPre();
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        // Runs on every draw, so the uniform always matches the field at draw time.
        GLES20.glUniform1f(saturationLocation, saturation);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        GLES20.glUniform1f(brightnessLocation, brightness);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureCoordBuffer) {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        super.draw(textureId, vertexBuffer, textureCoordBuffer);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    @Override
    public void onValueChanged(int value) {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        // Passes the slider value to interpolate with bounds 0.5 and 3.0; brightness is not
        // touched here.
        saturation = interpolate(value, 0.5F, 3.0F);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    @Override
    public void onValueEnded(int value) {
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
        // The end-of-drag value sets brightness, not saturation, through interpolate with bounds
        // -0.1 and 0.1.
        brightness = interpolate(value, -0.1F, 0.1F);
        FilterConfig.mode = (byte) (FilterConfig.enabled ? 16 : 19);
    }

    @Override
    public float getMaxValue() {
        // Returns the current saturation, not a fixed ceiling, so the result changes after each
        // onValueChanged.
        return saturation;
    }

    @Override
    public float getDefaultValue() {
        // Matches the starting saturation of 1.
        return 1.0F;
    }
}
