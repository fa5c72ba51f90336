/*
 * A GL filter that samples a second texture, decoded from a drawable resource, alongside the input
 * image, and feeds saturation, contrast and brightness uniforms to a fragment shader read from
 * assets. The constructor decodes the bitmap and queues its upload with runOnDraw. initProgram
 * resolves the uniform locations, and onDrawArraysPre binds the lookup texture and sets the
 * uniforms before each draw. Slider callbacks remap saturation and contrast, and onDestroy frees
 * the bitmap and the texture.
 */
package com.quavivio.android.filter.filters.artfilter.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;

import java.nio.FloatBuffer;

/**
 * Applies a color lookup texture to the image, with adjustable saturation,
 * contrast and brightness.
 */
public class LookupFilter extends GlFilter.AdjustableFilter {
    private static String lookupShader;
    /**
     * -1 means no texture has been uploaded yet; the queued upload checks it, so it uploads at
     * most once.
     */
    public int lookupTexture = -1;
    private Bitmap lookupBitmap;

    static {
        // Runs once when the class loads, through the application context, so every instance
        // shares the same fragment source.
        lookupShader = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(),"shader/artfilter/common/lookup_filter.glsl");
    }

    public LookupFilter(Context ctx, int lookupRes, float defaultSaturationValue, float defaultContrastValue, float defaultBrightnessValue) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", lookupShader);

        // Field initializers below run before this constructor body, so these arguments replace
        // their defaults.
        saturation = defaultSaturationValue;
        contrast = defaultContrastValue;
        brightness = defaultBrightnessValue;

        setLookupBitmap(BitmapFactory.decodeResource(ctx.getResources(), lookupRes));
    }

    public LookupFilter(Context ctx, int lookupRes) {
        // Brightness here is 0.1, not the field default of 0.0.
        this(ctx, lookupRes, 1.0f, 1.0f, 0.1f);
    }

    private int saturationLocation;
    private int contrastLocation;
    private int brightnessLocation;
    private int lookupTextureLocation;
    private float saturation = 1.0f;
    private float contrast = 1.0f;
    private float brightness = 0.0f;

    @Override
    public void initProgram() {
        super.initProgram();
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "u_Saturation");
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "u_Contrast");
        lookupTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "u_Brightness");
    }

    @Override
    protected void onDrawArraysPre() {
        // Texture unit 3 must match the sampler value 3 set two lines below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GLES20.glUniform1i(lookupTextureLocation, 3);
        GLES20.glUniform1f(saturationLocation, saturation);
        GLES20.glUniform1f(contrastLocation, contrast);
        GLES20.glUniform1f(brightnessLocation, brightness);
        super.onDrawArraysPre();
    }

    public void setLookupBitmap(final Bitmap bitmap) {
        // A recycled bitmap is ignored and the previous one is kept; null clears the field but
        // queues no upload.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        lookupBitmap = bitmap;
        if (lookupBitmap == null) {
            return;
        }
        // Upload the lookup texture on the GL thread, only once
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // If a texture already exists, a newly set bitmap is stored but never uploaded.
                if (lookupTexture == -1) {
                    if (bitmap.isRecycled()) {
                        return;
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    lookupTexture = AllUtils.FramebufferUtils.loadTexture(bitmap, -1, false);
                }
            }
        });
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void onValueEnded(int value) {
        // The slider value is passed to interpolate with bounds 0.4 and 1.6 to set contrast.
        contrast = interpolate(value, 0.4f, 1.6f);
    }

    @Override
    public void draw(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.draw(texture, vertexBuffer, textureBuffer);
    }

    @Override
    public void onValueChanged(int value) {
        // Saturation uses the bounds 0.0 and 2.0, so the two sliders adjust different uniforms.
        saturation = interpolate(value, 0.0f, 2.0f);
    }

    @Override
    public float getMaxValue() {
        // This returns the current saturation, not a fixed maximum.
        return saturation;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
            lookupBitmap.recycle();
            lookupBitmap = null;
        }
        GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
        // Resetting to -1 lets a later setLookupBitmap upload a texture again.
        lookupTexture = -1;
    }

    @Override
    public float getDefaultValue() {
        // This returns the current contrast, so it changes as onValueEnded runs.
        return contrast;
    }
}
