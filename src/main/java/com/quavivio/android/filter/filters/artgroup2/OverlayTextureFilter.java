/*
 * Draws the input through a fragment shader read from assets, with a second texture bound on unit
 * 3 and a brightness value passed as a uniform. The constructor picks and decodes a drawable by
 * position, and setLookupBitmap queues the GPU upload through runOnDraw so it runs later on the
 * drawing side. initProgram must run before onDrawArraysPre, because it looks up the two uniform
 * locations that the draw step writes each frame. onDestroy recycles the bitmap, deletes the
 * texture and returns textureId to -1.
 */
package com.quavivio.android.filter.filters.artgroup2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.FloatBuffer;

import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.GL_TEXTURE3;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindFramebuffer;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glDeleteTextures;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1f;
import static android.opengl.GLES20.glUniform1i;

public class OverlayTextureFilter extends GlFilter.AdjustableFilter {

    /**
     * Read once when the class is initialised, through the application object, so the application
     * must already exist when this class is first used; every instance shares this source.
     */
    private static String fragmentSource = AllUtils.FramebufferUtils.AssetReader.readAsset(
            GalleryApplication.getApplication(),
            "shader/artfilter/filter6/filter7.glsl"
    );

    /**
     * -1 means no texture has been uploaded yet; the queued upload runs only while it holds that
     * value, and onDestroy sets it back.
     */
    public int textureId = -1;
    private int textureLocation3;
    private Bitmap lookupBitmap;
    private int brightnessLocation;
    /**
     * Starting brightness, used until onValueChanged replaces it.
     */
    private float brightness = 0.06f;

    public OverlayTextureFilter(Context context, int position) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentSource);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);

        // 根据位置加载不同的叠加纹理
        int resourceId;
        // Positions 7 and 8 each pick their own drawable; any other value, negatives included,
        // falls through to the third.
        if (position == 7) {
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
            resourceId = R.drawable.artfilter_obama;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        } else if (position == 8) {
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
            resourceId = R.drawable.artfilter_amber;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        } else {
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
            resourceId = R.drawable.artfilter_aviator;
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        }
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);

        // The decoded bitmap goes straight to setLookupBitmap, which returns early on null and
        // leaves textureId at -1.
        setLookupBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }

    @Override
    public void initProgram() {
        super.initProgram();
        // 获取uniform位置
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        // Locations are kept for onDrawArraysPre; if a name is absent from the shader, GL returns
        // -1 and later writes to that location are ignored.
        textureLocation3 = glGetUniformLocation(getProgram(), "inputImageTexture2");
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        brightnessLocation = glGetUniformLocation(getProgram(), "u_Brightness");
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // 绑定叠加纹理到unit3
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        // The overlay is bound on unit 3 and the sampler uniform is set to the same number 3; the
        // two must match or the shader samples a different unit.
        glActiveTexture(GL_TEXTURE3);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        glBindTexture(GL_TEXTURE_2D, textureId);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        glUniform1i(textureLocation3, 3);
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        glUniform1f(brightnessLocation, brightness);
    }

    public void setLookupBitmap(Bitmap bitmap) {
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        // A recycled bitmap is ignored and the previous lookupBitmap is kept; a null one is
        // stored, clearing the field, and nothing is queued.
        if (bitmap != null && bitmap.isRecycled()) {
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
            return;
        }
        this.lookupBitmap = bitmap;
        FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
        if (lookupBitmap == null) {
            FilterConfig.configByte = (byte) (FilterConfig.configFlag ? 16 : 19);
            return;
        }
        // The upload is deferred to runOnDraw because GL calls need the rendering context; the
        // task checks recycling again since the bitmap can be recycled before it runs, and does
        // nothing if a texture already exists.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (textureId == -1) {
                    if (bitmap.isRecycled()) {
                        return;
                    }
                    // 使用unit3加载叠加纹理
                    glActiveTexture(GL_TEXTURE3);
                    textureId = AllUtils.FramebufferUtils.loadTexture(bitmap, -1, false);
                }
            }
        });
    }

    @Override
    public void onValueChanged(int n) {
        // Maps the value n into a range from -0.05f to 0.1f through the inherited interpolate
        // helper, and the next onDrawArraysPre sends it to the shader.
        brightness = interpolate(n, -0.05f, 0.1f);
    }

    @Override
    public float getMaxValue() {
        // Reports 1.4f as the top of the adjustable range.
        return 1.4f;
    }

    @Override
    public void draw(int n, FloatBuffer floatBuffer, FloatBuffer floatBuffer2) {
        // When a first target framebuffer is set it is bound before delegating, so output goes
        // there; -1 leaves the current binding as it is.
        if(targetFramebuffers[0] != -1) glBindFramebuffer(GL_FRAMEBUFFER, targetFramebuffers[0]);
        super.draw(n, floatBuffer, floatBuffer2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lookupBitmap != null && !lookupBitmap.isRecycled()) {
            lookupBitmap.recycle();
            lookupBitmap = null;
        }
        // textureId is reset to -1 after deletion so a later queued upload is allowed again.
        glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = -1;
    }
}
