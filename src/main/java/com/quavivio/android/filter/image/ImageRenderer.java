/*
 * Renders one bitmap through a GlFilter with OpenGL ES 2.0, either on screen as a GLSurfaceView
 * renderer or offscreen through the nested PixelBuffer. Callers on other threads hand GL work over
 * with runOnDraw: setBitmap queues a FlipBitmapTask that uploads the texture, and setFilter queues
 * a SetFilterTask that swaps filters, and onDrawFrame drains that queue before it draws. The image
 * size, surface size and fitted view size are shared fields. onRotationChanged turns them, with
 * the rotation, flip flags and scale type, into the vertex and texture-coordinate buffers that
 * draw reads. PixelBuffer makes its own EGL pbuffer context current on the constructing thread,
 * drives a renderer's surface callbacks and reads the frame back into a Bitmap.
 */
package com.quavivio.android.filter.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.cartoonme.photoeditor.android.R;
import com.quavivio.android.GalleryApplication;
import com.quavivio.android.base.BaseAll;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.log.Logger;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Builds on BaseRenderer, whose width, height, filter, lock, rotation, flip, scale and buffer
 * fields are read and written here. Every GL call in this class must run on the thread that owns
 * the context: the GLSurfaceView callbacks, tasks queued through runOnDraw, or the PixelBuffer
 * owner thread.
 */
public class ImageRenderer extends BaseAll.BaseRenderer {
    /**
     * GL name of the uploaded image texture, or -1 when there is none. destroyFilter checks for -1
     * before deleting, and FlipBitmapTask passes the current value into loadTexture.
     */
    protected int textureId = -1;
    /**
     * Size of the image as it is uploaded, with an odd width reduced by one. Both values stay zero
     * until setBitmap runs, and while they are zero, setViewSize and onRotationChanged fall back
     * to whole-surface values.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Part of the viewport that the image fills at its own aspect ratio. setViewSize computes it,
     * and it is passed to filter.setOffset.
     */
    private int viewWidth;
    private int viewHeight;
    private  int bitmapLoaded; // 1: the width was odd and the last column was dropped

    public ImageRenderer(final GlFilter filter) {
        super(filter, false);
    }

    /**
     * Runs on the GL thread once the context exists. It sets the clear color from the app's white
     * color resource, turns off depth testing, builds the current filter's GL objects and queries
     * the maximum texture size. Each of these steps needs a current context.
     */
    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        super.onSurfaceCreated(gl, config);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        int color = GalleryApplication.getApplication().getResources().getColor(R.color.white);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        // Color channels are ints from 0 to 255, while glClearColor takes floats from 0 to 1, so
        // each channel is divided by 255: 255 gives 1.0 and 128 gives about 0.502.
        float red = Color.red(color) * 1.0f / 255;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        float green = Color.green(color) * 1.0f / 255;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        float blue = Color.blue(color) * 1.0f / 255;
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GLES20.glClearColor(red, green, blue, 1);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);

        // init runs here, after the context exists and before onSurfaceChanged asks the filter for
        // its program.
        filter.init();
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GlFilter.queryMaxTextureSize();
    }

    /**
     * Runs on every surface size change. Order matters here: setViewSize must run before setOffset
     * so that the offset uses the fitted size for this viewport. onRotationChanged then rebuilds
     * the vertex and texture buffers for the new width and height.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        // width and height are BaseRenderer fields. onRotationChanged and SetFilterTask read them
        // later.
        this.width = width;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        this.height = height;
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GLES20.glViewport(0, 0, width, height);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GLES20.glUseProgram(filter.getProgram());
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);

        setViewSize(width, height);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        filter.setFrameSize(width, height);
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        filter.setOffset(viewWidth , viewHeight );

        // This block holds lock because onDrawFrame reads initialized under the same lock. Setting
        // initialized from keepRatio means that, when keepRatio is true, the next onDrawFrame
        // returns without drawing and clears the flag.
        synchronized (lock) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            onRotationChanged();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            initialized = keepRatio;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }
    }

    /**
     * Frees the base renderer's objects first, then the image texture. textureId goes back to -1,
     * so a second call finds -1 and skips the delete.
     */
    @Override
    public void destroyFilter() {
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        super.destroyFilter();
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        if (textureId != -1) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            textureId = -1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
    }

    /**
     * Each frame runs in this order. First, tasks posted with runOnDraw are drained, so a texture
     * upload or filter swap queued since the last frame takes effect before drawing. Next, paused
     * or initialized can each skip the rest of one frame, including the postDrawTasks drain.
     * Otherwise the frame is cleared and drawn unless applyRatio is set, and postDrawTasks is
     * drained last.
     */
    @Override
    public void onDrawFrame(final GL10 gl) {
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        drainQueue(runOnDraw);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        synchronized (lock) {
            // Both flags are one-shot: each is reset by the frame it skips. With both set, frame
            // one returns at paused, frame two returns at initialized, and frame three draws.
            if (paused) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.primaryFlag = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.secondaryFlag = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                paused = false;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                return;
            }
            if (initialized) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                initialized = false;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                return;
            }
        }
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        // While applyRatio is true (SetFilterTask copies it from keepRatio), nothing is cleared or
        // drawn, but postDrawTasks still runs.
        if (!applyRatio) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Draws with textureId as it stands, so before any upload this passes -1.
            filter.draw(textureId, vertexBuffer, textureBuffer);
        }
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);

        drainQueue(postDrawTasks);
    }

    /**
     * Deletes the current texture on the GL thread.
     */
    public void deleteImage() {
        // The delete is queued instead of run here because glDeleteTextures needs the context
        // current on the GL thread. textureId changes only when onDrawFrame drains the queue.
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.primaryFlag = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.secondaryFlag = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                // Runs even when textureId is already -1; glDeleteTextures silently ignores names
                // that are not existing textures.
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                textureId = -1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
        });
    }

    /**
     * Sets the image bitmap
     *
     * @param bitmap        -- The bitmap
     * @param needsUpdating flag handed on to the texture loader
     */
    public void setBitmap(final Bitmap bitmap, final boolean needsUpdating) {
        // A null or recycled bitmap is dropped without queueing anything, so the current texture
        // and sizes stay as they are.
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        if (bitmap == null || bitmap.isRecycled()) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            return;
        }
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        boolean needFlip180 = false;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        // The sizes are set now, on the calling thread, so any sizing done before the queued
        // upload runs already uses the new image. FlipBitmapTask sets them again on the GL thread
        // once it has uploaded.
        imageWidth = bitmap.getWidth();
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        imageHeight = bitmap.getHeight();
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        if (bitmap.getWidth() % 2 == 1) {// odd width: the last column is dropped
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Example: a 1081x720 bitmap gives imageWidth 1080 and needFlip180 true, while a
            // 1080x720 bitmap keeps 1080 and false.
            needFlip180 = true;
            imageWidth -=1;
        }
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        // needsUpdating reaches FlipBitmapTask as its recycle field and then becomes loadTexture's
        // last argument. The task holds the same Bitmap reference, so if the caller recycles it
        // before the task runs, the task returns without uploading.
        runOnDraw(new FlipBitmapTask(needFlip180, bitmap, needsUpdating));
    }

    /**
     * Only queues the swap. Rendering keeps using the old filter until the next onDrawFrame drains
     * the queue, because init and glUseProgram must run on the GL thread.
     */
    @Override
    public void setFilter(GlFilter filter, GlFilter src) {
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        runOnDraw(new SetFilterTask(filter,src));
    }

    /**
     * Rebuilds vertexBuffer and textureBuffer from the surface size, image size, rotation, flip
     * flags and scaleType. It is called from onSurfaceChanged under lock and from FlipBitmapTask
     * after an upload, both on the GL thread.
     */
    @Override
    protected void onRotationChanged() {
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        float outputWidth = width;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        float outputHeight = this.height;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        // For a quarter turn the image lies sideways, so the output box is measured with width and
        // height swapped. The other rotations keep them as they are.
        if (rotation == AllUtils.FramebufferUtils.Rotation.ROTATION_270 || rotation == AllUtils.FramebufferUtils.Rotation.ROTATION_90) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            outputWidth = this.height;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            outputHeight = width;
        }
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);

        float yR = 1.0f, xR = 1.0f;
        // With no image yet, xR and yR stay 1. CENTER_CROP then cuts nothing, and the default
        // branch leaves CUBE_VERTICES unchanged.
        if (imageWidth != 0) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Taking the larger of the two scales makes the image cover the whole output in both
            // directions. Example: output 1080x1920 and image 1080x1080 give ratio max(1.0,
            // 1.777...) = 1.777..., a scaled size of 1920x1920, xR = 1920/1080 = 1.777... and yR =
            // 1920/1920 = 1.0.
            float ratio = Math.max(outputWidth / imageWidth, outputHeight / imageHeight);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            int scaledWidth = Math.round(imageWidth * ratio);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            int scaledHeight = Math.round(imageHeight * ratio);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);

            // Because ratio is the larger scale, xR and yR are each about 1 or more (rounding
            // aside). They say how many output widths and heights the scaled image spans.
            xR = scaledWidth / outputWidth;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            yR = scaledHeight / outputHeight;
        }
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);

        // Starts from the texture coordinates for the current rotation and flips, and from the
        // full-quad vertices. The branches below either trim the coordinates or replace the
        // vertices.
        float[] rotatedTex = AllUtils.FramebufferUtils.TextureCoords.getCoords(rotation, flipHorizontal, flipVertical);
        float[] normalizedVertex = CUBE_VERTICES;
        // In this branch the vertices stay as CUBE_VERTICES, and the texture is cut in from each
        // edge by the part of the scaled image that lies outside the output: x values by
        // distHorizontal, y values by distVertical.
        if (scaleType == BaseAll.SurfaceController.ScaleType.CENTER_CROP) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Continuing the example, distHorizontal = (1 - 1/1.777...)/2 = (1 - 0.5625)/2 =
            // 0.21875 and distVertical = (1 - 1/1.0)/2 = 0. That is about 22% of the texture width
            // on each side and nothing from top or bottom.
            float distHorizontal = (1 - 1 / xR) / 2;
            float distVertical = (1 - 1 / yR) / 2;
            rotatedTex = new float[]{
                    flipCoordinate(rotatedTex[0], distHorizontal), flipCoordinate(rotatedTex[1], distVertical),
                    flipCoordinate(rotatedTex[2], distHorizontal), flipCoordinate(rotatedTex[3], distVertical),
                    flipCoordinate(rotatedTex[4], distHorizontal), flipCoordinate(rotatedTex[5], distVertical),
                    flipCoordinate(rotatedTex[6], distHorizontal), flipCoordinate(rotatedTex[7], distVertical),
            };
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
        } else if (scaleType == BaseAll.SurfaceController.ScaleType.FIT_CENTER) {
            // FIT_CENTER ignores xR and yR. It fits the whole image inside the surface at its own
            // aspect ratio by moving the vertices and leaves the texture coordinates as they are.
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            int w = imageWidth;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            int h = imageHeight;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The same quarter-turn swap as above, applied here to the image size instead of the
            // output size.
            if (rotation == AllUtils.FramebufferUtils.Rotation.ROTATION_270 || rotation == AllUtils.FramebufferUtils.Rotation.ROTATION_90) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                w = imageHeight;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                h = imageWidth;
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            float ww = 1.0f * w / h;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            float wh = 1.0f * width / this.height;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            float x = 0, y = 0;
            // An image at least as wide, relative to its height, as the surface fills the full
            // width and gets a shorter height; otherwise it fills the full height. Example:
            // surface 1080x1920 (wh 0.5625) and image 1080x720 (ww 1.5) give x = 1080 and y =
            // 1080*720/1080 = 720.
            if(ww >= wh ){
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                x = width;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                y = 1.0f  * x * h / w;
            }else{
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                y = this.height;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                x = 1.0f  * y * w / h;
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);

            // Centers the box. Continuing the example, left = 0 and top = (1920 - 720)/2 = 600, so
            // rectF is (0, 600, 1080, 1320) in surface pixels. Projection.fit turns it, with the
            // surface size, into the vertex array.
            float left = (width - x) /2.0f;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            float top = (this.height - y ) / 2.0f;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            RectF rectF = new RectF();
            rectF.set(left, top,  x + left, y + top);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            normalizedVertex = AllUtils.FramebufferUtils.Projection.fit(rectF,width, this.height, AllUtils.FramebufferUtils.Projection.Mode.ABDC);
        }else{
            // Any other scaleType keeps the full texture and divides the vertices instead:
            // even-index entries by yR and odd-index entries by xR. With the example's xR 1.777...
            // and yR 1.0, even entries stay the same and odd ones shrink to 0.5625 of their value.
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            normalizedVertex = new float[]{
                    CUBE_VERTICES[0] / yR, CUBE_VERTICES[1] / xR,
                    CUBE_VERTICES[2] / yR, CUBE_VERTICES[3] / xR,
                    CUBE_VERTICES[4] / yR, CUBE_VERTICES[5] / xR,
                    CUBE_VERTICES[6] / yR, CUBE_VERTICES[7] / xR
            };
        }
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        // clear resets position and limit without zeroing the data. put then writes the new array
        // from index 0, and position(0) rewinds so that draw reads from the start. Each buffer
        // needs room for eight floats, or put throws BufferOverflowException.
        vertexBuffer.clear();
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        vertexBuffer.put(normalizedVertex).position(0);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        textureBuffer.clear();
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        textureBuffer.put(rotatedTex).position(0);

    }

    /**
     * 基于原始输入尺寸以及viewPort尺寸 在保持长宽比 的情况下 输出Texture在Viewport上的尺寸
     *
     * @param width  Viewport的宽度
     * @param height Viewport的高度
     */
    public void setViewSize(final int width, final int height) {
        // Until an image size is known, the view size is the whole viewport.
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        if (imageWidth ==0 ||imageHeight==0) {
            viewWidth = width;
            viewHeight = height;
            return;
        }
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.primaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        GalleryApplication.secondaryFlag = 1;
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);

        // Compares aspect ratios as floats, like FIT_CENTER does: a wider image keeps the full
        // width, a taller one the full height. Example: viewport 1080x1920 and image 2000x1000
        // give 2.0 >= 0.5625, so viewWidth is 1080 and viewHeight is (int)(1080/2000*1000 + 0.5) =
        // 540. Adding 0.5 before the cast rounds these positive values to the nearest int.
        if ( 1.0f * imageWidth/imageHeight >= 1.0f *width / height){
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            viewWidth  = width;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            viewHeight = (int) (1.0f * viewWidth/ imageWidth * imageHeight+0.5f);
        }else{
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            viewHeight = height;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            viewWidth = (int)(1.0f *  viewHeight / imageHeight * imageWidth +0.5f);
        }
    }

    /**
     * Offscreen render target: an EGL pbuffer of fixed size with its own OpenGL ES 2 context. The
     * context is made current on the thread that runs the constructor. setRenderer and getBitmap
     * refuse to run on a thread whose name differs from that one.
     */
    public static class PixelBuffer {
        int step = 1;
        int phase = 3;

        GLSurfaceView.Renderer renderer;
        final static String TAG = "PixelBuffer";
        /**
         * Fixed at construction; both the pbuffer surface and readPixels use this size.
         */
        int pbufferWidth, pbufferHeight;
        EGL10 egl;
        EGLDisplay eglDisplay;
        EGLConfig eglConfig;
        EGLSurface eglSurface;
        EGLConfig[] configs;
        EGLContext eglContext;
        GL10 gl;
        Bitmap bitmap;
        /**
         * Name of the constructing thread, which owns the current context. Ownership is checked by
         * comparing names, not Thread objects.
         */
        String threadName;

        /**
         * Sets up EGL in the order each step needs: display, initialize, config, context, pbuffer
         * surface, then eglMakeCurrent. checkExtensions and getGL come after eglMakeCurrent
         * because glGetString needs a current context.
         */
        public PixelBuffer(int width, int height) {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.step = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.phase = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            pbufferWidth = width;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            pbufferHeight = height;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // eglInitialize fills this with the EGL major and minor version.
            int[] version = new int[2];
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.step = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Pbuffer attributes as key and value pairs, ended by EGL_NONE.
            int[] attribList = { EGL10.EGL_WIDTH, pbufferWidth, EGL10.EGL_HEIGHT, pbufferHeight,
                    EGL10.EGL_NONE };
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.step = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.phase = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);

            // No error checking performed, minimum required code to elucidate
            // logic
            // Interface with EGL10
            egl = (EGL10) EGLContext.getEGL();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Get an EGL display
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.step = 1;
            this.phase = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Initialise EGL display
            egl.eglInitialize(eglDisplay, version);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Get an appropriate EGL frame buffer configuration
            eglConfig = chooseConfig();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.step = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.phase = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Create an EGL rendering context
            int[] attrib_list = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            eglContext = egl.eglCreateContext(eglDisplay, eglConfig,
                    EGL10.EGL_NO_CONTEXT, attrib_list);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.step = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.phase = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Create an EGL pixel buffer surface
            eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig,
                    attribList);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.step = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Connect the context to the surface
            egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);

            checkExtensions();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            gl = (GL10) eglContext.getGL();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.step = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.phase = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Recorded last, once the context is current on this thread.
            threadName = Thread.currentThread().getName();
        }

        /**
         * Records whether GL_EXT_color_buffer_half_float is listed, both in
         * GlFilter.glExtensionsSupported and through saveGlExtensionsFlag. A null or empty
         * extension string fails the first test and falls to the else branch, so it is recorded as
         * supported.
         */
        private void checkExtensions(){
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            String glExtensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.step = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.phase = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            Logger.debug("initOpenglExtentionConfig", glExtensions);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            String extension = "GL_EXT_color_buffer_half_float";//要检测的扩展
            if(!TextUtils.isEmpty(glExtensions) && !glExtensions.contains(extension)){
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                Logger.debug("initOpenglExtentionConfig", "是否支持GL扩展机制 : false");
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GlFilter.glExtensionsSupported=false;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GlFilter.saveGlExtensionsFlag(false);
            } else {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                Logger.debug("initOpenglExtentionConfig", "是否支持GL扩展机制 : true");
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GlFilter.glExtensionsSupported=true;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GlFilter.saveGlExtensionsFlag(true);
            }
        }

        /**
         * Set the renderer for the pixel data
         *
         * @param renderer
         *            -- The renderer
         */
        public void setRenderer(GLSurfaceView.Renderer renderer) {
            // The renderer is stored before the thread check. After a call from the wrong thread,
            // getBitmap still finds it non-null even though its surface callbacks never ran.
            this.renderer = renderer;
            this.step = 1;
            if (!Thread.currentThread().getName().equals(threadName)) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                Logger.error(TAG, "setRenderer: This thread does not own the OpenGL context.");
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                return;
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Calls the surface callbacks in GLSurfaceView's order: created, then changed with the
            // pbuffer size. For an ImageRenderer this sets the viewport, buffers and view size to
            // match the pbuffer.
            this.renderer.onSurfaceCreated(gl, eglConfig);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.phase = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.renderer.onSurfaceChanged(gl, pbufferWidth, pbufferHeight);
        }

        /**
         * Get the bitmap of the pixel data
         *
         * @return Bitmap -- The bitmap
         */
        public Bitmap getBitmap() {
            // Returns null without drawing when no renderer is set or when called from a thread
            // other than the owner.
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (renderer == null) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                Logger.error(TAG, "getBitmap: Renderer was not set.");
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                return null;
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (!Thread.currentThread().getName().equals(threadName)) {
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                Logger.error(TAG, "getBitmap: This thread does not own the OpenGL context.");
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                return null;
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // For an ImageRenderer the first onDrawFrame can return early, because
            // onSurfaceChanged set initialized from keepRatio. That first call has still drained
            // the runOnDraw queue, so the second call draws with the uploaded texture and current
            // filter.
            this.step = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            this.phase = 2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Draw twice before reading the pixels
            renderer.onDrawFrame(gl);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            renderer.onDrawFrame(gl);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // readPixels stores a new Bitmap in the bitmap field on every call, and that Bitmap is
            // what is returned.
            readPixels();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            return bitmap;
        }

        /**
         * Release the pixel buffer
         */
        public void release() {
            // Draws twice before tearing down, so a renderer must already be set; destroyEgl(true)
            // calls onDrawFrame on it.
            destroyEgl(true);
        }

        /**
         * Unbinds the context first, since EGL defers freeing a surface or context that is still
         * current. It then destroys the surface and context and terminates the display. No
         * thread-name check is made here.
         */
        public void destroyEgl(boolean drawBeforeDestroy){
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if(drawBeforeDestroy){
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                // Draw twice before tearing down
                renderer.onDrawFrame(gl);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                renderer.onDrawFrame(gl);
            }
            this.step = 1;
            this.phase = 2;
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(eglDisplay, eglSurface);
            this.step = 1;
            this.phase = 2;
            egl.eglDestroyContext(eglDisplay, eglContext);
            egl.eglTerminate(eglDisplay);
        }

        /**
         * Return an EGLConfig, or die trying
         *
         * @return EGLConfig -- The config
         */
        private EGLConfig chooseConfig() {
            // Calls eglChooseConfig twice: first with a null array only to learn the match count,
            // then with an array of that size to fetch the configs, and returns the first one. The
            // attributes ask for 8-bit RGBA with no depth or stencil. With no match the array is
            // empty and configs[0] throws ArrayIndexOutOfBoundsException.
            this.step = 1;
            this.phase = 2;
            // Specify a configuration for our opengl session
            // and grab the first configuration that matches is
            int[] configAttribs = { EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_STENCIL_SIZE,
                    0, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE };
            int[] numConfig = new int[1];
            egl.eglChooseConfig(eglDisplay, configAttribs, null, 0, numConfig);
            this.step = 1;
            this.phase = 2;
            int configSize = numConfig[0];
            this.configs = new EGLConfig[configSize];

            this.step = 1;
            this.phase = 2;
            egl.eglChooseConfig(eglDisplay, configAttribs, configs, configSize,
                    numConfig);
            this.step = 1;
            this.phase = 2;
            return configs[0];
        }

        /**
         * Read the pixel data and store it inside the bitmap
         */
        private void readPixels() {
            // glReadPixels fills rows from the bottom of the image upward, while Bitmap rows run
            // top down, so row y is copied to row height-1-y. Example: with height 4, row 0 lands
            // in row 3 and row 3 in row 0, and columns stay in place. Each int holds one RGBA
            // pixel as four bytes.
            this.step = 1;
            this.phase = 2;
            // Both arrays hold width*height ints. For a 1080x1920 buffer that is 2,073,600 ints,
            // about 8.3 MB each.
            int bitmapBuffer[] = new int[pbufferWidth * pbufferHeight];

            IntBuffer frameBuffer = IntBuffer.allocate(pbufferWidth * pbufferHeight);
            this.step = 1;
            this.phase = 2;
            gl.glReadPixels(0, 0, pbufferWidth, pbufferHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frameBuffer);
            int bitmapSource[] = frameBuffer.array();
            // Convert upside down (Fix OpenGL inversion)
            for (int y = 0; y < pbufferHeight; y++)
                for (int x = 0; x < pbufferWidth; x++)
                    bitmapBuffer[(pbufferHeight - y - 1) * pbufferWidth + x] = bitmapSource[y * pbufferWidth + x];
            this.step = 1;
            this.phase = 2;
            // Create the bitmap we want
            bitmap = Bitmap.createBitmap(pbufferWidth, pbufferHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(IntBuffer.wrap(bitmapBuffer));
        }
    }

    /**
     * Uploads a bitmap as the image texture on the GL thread after setBitmap queues it. flip means
     * the source width was odd and its last column must be dropped. recycle is setBitmap's
     * needsUpdating and is passed straight to loadTexture.
     */
    private class FlipBitmapTask implements Runnable{
         private boolean flip;
         Bitmap second = null;
         private boolean recycle;
         public FlipBitmapTask(boolean flip2 , Bitmap second,boolean recycle) {
            flip = flip2;
            this.second = second;
            this.recycle = recycle;
        }

        @Override
        public void run() {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // Checked again because the bitmap may have been recycled between setBitmap and this
            // run; if so, nothing changes.
            if(second==null||second.isRecycled()){
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.primaryFlag = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.secondaryFlag = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                return;
            }
            
            try{
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                Bitmap bitmap = second;
                if(flip){
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    GalleryApplication.primaryFlag = 1;
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    GalleryApplication.secondaryFlag = 1;
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    // The copy is one pixel narrower. Drawing the source at (0, 0) onto it leaves
                    // the source's last column outside the canvas, so that column is cut off.
                    // drawARGB(0, 0, 0, 0) first fills the copy with transparent black.
                    bitmap = Bitmap.createBitmap(second.getWidth()-1,second.getHeight(), Bitmap.Config.ARGB_8888);
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    Canvas canvas=new Canvas(bitmap);  
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    canvas.drawARGB(0, 0, 0, 0);  
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    GalleryApplication.primaryFlag = 1;
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    GalleryApplication.secondaryFlag = 1;
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    canvas.drawBitmap(second, 0, 0, null); 
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    bitmapLoaded = 1;
                }else{
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    bitmapLoaded = 0;
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    // On the even-width path no copy exists, so loadTexture gets the source bitmap
                    // itself.
                    bitmap = null;
                }
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.primaryFlag = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.secondaryFlag = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                // The current textureId goes in and the result is stored back, so every upload
                // goes through the same field that draw and the delete paths use.
                textureId = AllUtils.FramebufferUtils.loadTexture(bitmap!= null ? bitmap : second, textureId, recycle);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                if(bitmap!=null) {
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    GalleryApplication.primaryFlag = 1;
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    GalleryApplication.secondaryFlag = 1;
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                	// Only the copy made here is recycled. The caller's bitmap is left to
                	// loadTexture and the recycle flag.
                	bitmap.recycle();
                }
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                // The uploaded width: for a 1081-wide source this is 1080, as set in setBitmap.
                imageWidth = flip ? second.getWidth() - 1 : second.getWidth();
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.primaryFlag = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                GalleryApplication.secondaryFlag = 1;
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                imageHeight = second.getHeight();
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                // Rebuilds the buffers for the new image size, which the CENTER_CROP and default
                // branches depend on.
                onRotationChanged();
            }catch(Exception e){
                // Any exception is swallowed, and every step after the failing one is skipped. The
                // texture, sizes or buffers can then stay as they were before this run, although
                // setBitmap has already set imageWidth and imageHeight.
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            }
        }
    	
    }

    /**
     * Swaps in a new filter on the GL thread for setFilter. src names a filter that must survive
     * the swap, whether it is the old filter itself or one member of an old FilterChain.
     */
    private class SetFilterTask implements Runnable{
        public SetFilterTask(GlFilter filter, GlFilter src2) {
            filter2 = filter;
            src = src2;
        }
        GlFilter  filter2 = null , src = null;
        @Override
        public void run() {
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // applyRatio is copied from keepRatio here, and while it is true onDrawFrame draws
            // nothing.
            applyRatio = keepRatio;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // filter2 becomes the current filter before the old one is destroyed. It must be
            // non-null, because init is called on it below.
            final GlFilter oldFilter = ImageRenderer.this.filter;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            ImageRenderer.this.filter = filter2;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            if (oldFilter != null) {
                // The old filter is destroyed unless it is src. When it is a FilterChain, src is
                // taken out of it first, so that destroying the chain leaves src alive.
                if (oldFilter != src) {
                    if (oldFilter instanceof AllUtils.FilterBase.FilterChain) {
                        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                        GalleryApplication.primaryFlag = 1;
                        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                        GalleryApplication.secondaryFlag = 1;
                        FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                        ((AllUtils.FilterBase.FilterChain) oldFilter).removeFilter(src);
                    }
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                    oldFilter.destroy();
                    FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
                }
            }
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            // The new filter gets the same setup that onSurfaceChanged gives one: init,
            // glUseProgram, frame size, and an offset from the current width, height, viewWidth
            // and viewHeight. It can then draw without waiting for another size change.
            ImageRenderer.this.filter.init();
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GLES20.glUseProgram(ImageRenderer.this.filter.getProgram());
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            ImageRenderer.this.filter.setFrameSize(width, height);
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.primaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            GalleryApplication.secondaryFlag = 1;
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
            ImageRenderer.this.filter.setOffset(viewWidth , viewHeight );
            FilterConfig.mode = (byte) (FilterConfig.altMode ? 16 : 19);
        }
    }

}
