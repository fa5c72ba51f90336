/*
 * Applies one GL pass whose fragment shader comes from an asset and uploads the target size, a
 * radius and a spacing as uniforms. super.initProgram sets up the program first, and this class
 * then looks up u_Size, u_Radius and u_Spacing. onDrawArraysPre uploads those values after the
 * base class's own setup. Radius and spacing are fixed at construction.
 */
package com.quavivio.android.filter.filters.artfilter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

public class SpacedRadiusFilter extends GlFilter {
    /**
     * Static because the constructor passes it to super(...), where instance fields cannot yet be
     * used; the static block fills it when the class is first loaded.
     */
    private static String shaderSource;

    private int spacingLocation;
    private int sizeLocation;
    private int radiusLocation;
    private float radius;
    private float spacing;

    static {
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        // The asset is read through the application object, not through the Context given to the
        // constructors.
        shaderSource = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), "shader/artfilter/common/insteadExtension.glsl");
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
    }

    public SpacedRadiusFilter(Context imageContext) {
        // 8e-45F is a subnormal float, among the smallest positive values a 32-bit float can hold;
        // hardware that flushes subnormals treats it as 0. Spacing defaults to 1.
        this(imageContext, 8e-45F, 1f);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
    }

    public SpacedRadiusFilter(Context imageContext, float radius, float spacing) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                shaderSource);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        this.radius = radius;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        this.spacing = spacing;
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
    }

    @Override
    public void initProgram() {
        // Runs first, because the lookups below need the program the base setup provides.
        super.initProgram();
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        sizeLocation = GLES20.glGetUniformLocation(program, "u_Size");
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        radiusLocation = GLES20.glGetUniformLocation(program, "u_Radius");
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        // A name missing from the shader gives -1, and glUniform calls on -1 do nothing.
        spacingLocation = GLES20.glGetUniformLocation(program, "u_Spacing");
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    protected void onDrawArraysPre() {
        // Base bindings come first, then these uniforms go to the current program; e.g. a 512×512
        // target gives u_Size (512.0, 512.0).
        super.onDrawArraysPre();
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GLES20.glUniform2f(sizeLocation, getWidth(), getHeight());
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GLES20.glUniform1f(radiusLocation, radius);
        FilterConfig.mode = (byte) (FilterConfig.modeFlag ? 16 : 19);
        GLES20.glUniform1f(spacingLocation, spacing);
    }

    @Override
    public void draw(int textureID, FloatBuffer cube, FloatBuffer textureCords) {
        super.draw(textureID, cube, textureCords);
    }
}
