/*
 * Runs one GL unsharp-mask pass with a fragment shader read from an asset once per class load,
 * sending an intensity, a threshold and an integer blur size chosen at construction as uniforms.
 * super.initProgram sets up the program, and then this class fetches the three uniform locations.
 * onDrawArraysPre uploads the stored values after the base setup. The constructor and every method
 * also write 1 to the static GalleryApplication.initFlag and stateFlag and refresh
 * FilterConfig.mode, which is state shared with any other code that reads those fields.
 */
package com.quavivio.android.filter.filters.artfilter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

public class UnsharpMaskFilter extends GlFilter {
    /**
     * Static so the constructor can pass it to super(...), where instance fields are not yet
     * usable; the static block fills it when the class is first loaded.
     */
    private static String shaderSource;

    private int intensityLocation;
    private int thresholdLocation;
    private int blurSizeLocation;
    private float intensity;
    private float threshold;
    /**
     * Sent with glUniform1i, so the shader's blur_size must be declared int; a float uniform there
     * makes the upload fail with GL_INVALID_OPERATION and leaves the uniform unchanged.
     */
    private int blurSize;

    static {
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        // Looked up through the application object at class load, not through the Context passed
        // to the constructor.
        shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(),
                "shader/artfilter/common/unsharpmask.glsl");
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
    }

    public UnsharpMaskFilter(Context imageContext, float intensity, float threshold, int blurSize) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                shaderSource);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GalleryApplication.initFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GalleryApplication.stateFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        // Stored as given, with no range check; the values reach the shader only when
        // onDrawArraysPre runs.
        this.intensity = intensity;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        this.threshold = threshold;
        GalleryApplication.initFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GalleryApplication.stateFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        this.blurSize = blurSize;
    }

    @Override
    public void initProgram() {
        // Runs first so this.program is set before the lookups below; a name missing from the
        // shader yields -1, and glUniform calls on -1 are ignored without error.
        super.initProgram();
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GalleryApplication.initFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GalleryApplication.stateFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        intensityLocation = GLES20.glGetUniformLocation(this.program, "u_Intensity");
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        thresholdLocation = GLES20.glGetUniformLocation(this.program, "u_Threshold");
        GalleryApplication.initFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GalleryApplication.stateFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        blurSizeLocation = GLES20.glGetUniformLocation(this.program, "blur_size");
    }

    @Override
    protected void onDrawArraysPre() {
        // Base setup comes first, then the stored values go to the current program; e.g. new
        // UnsharpMaskFilter(ctx, 1.5f, 0.1f, 4) uploads u_Intensity 1.5, u_Threshold 0.1 and
        // blur_size 4.
        super.onDrawArraysPre();
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GalleryApplication.initFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GalleryApplication.stateFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GLES20.glUniform1f(intensityLocation, intensity);
        GalleryApplication.initFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GalleryApplication.stateFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GLES20.glUniform1f(thresholdLocation, threshold);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GLES20.glUniform1i(blurSizeLocation, blurSize);
        GalleryApplication.initFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GalleryApplication.stateFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
    }

    @Override
    public void onInitialized() {
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GalleryApplication.initFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GalleryApplication.stateFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        // Adds only the shared-flag and mode writes around the base callback.
        super.onInitialized();
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
    }

    @Override
    public void draw(int textureID, FloatBuffer cube, FloatBuffer textureCords) {
        GalleryApplication.initFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GalleryApplication.stateFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        // The flags are already 1 here, so anything that reads them during base rendering sees
        // that value.
        super.draw(textureID, cube, textureCords);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
    }
}
