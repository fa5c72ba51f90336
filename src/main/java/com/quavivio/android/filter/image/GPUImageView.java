/*
 * Puts a full-size GLSurfaceView inside a FrameLayout and passes filter, image and scale-type
 * changes to a GPUImage controller attached to that surface. A new image or scale type also asks
 * the surface for a redraw. GPUImage keeps its scale type for processBitmap as well, which draws a
 * bitmap through a filter with its own renderer and off-screen buffer and returns the pixels as a
 * new bitmap, leaving the view's renderer alone.
 */
package com.quavivio.android.filter.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavivio.android.base.BaseAll;
import com.quavivio.android.filter.gl.GlFilter;

/**
 * Shows a bitmap drawn through a GlFilter on a GLSurfaceView.
 */
public class GPUImageView extends FrameLayout {
    private final GPUImage gpuImage;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GLSurfaceView surfaceView = new GLSurfaceView(context);
        // The surface fills the view in both directions, so the controller draws over the view's
        // whole area.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gpuImage = new GPUImage(context);
        gpuImage.attachSurface(surfaceView);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setFilter(GlFilter filter) {
        gpuImage.setFilter(filter, false);
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
    }

    public void setScaleType(BaseAll.SurfaceController.ScaleType scaleType) {
        gpuImage.setScaleType(scaleType);
    }

    public void requestRender() {
        gpuImage.requestRender();
    }

    /**
     * The view's controller: an ImageRenderer on the view's surface, and off-screen drawing of a
     * bitmap through a filter.
     */
    public static class GPUImage extends BaseAll.SurfaceController<ImageRenderer> {

        public GPUImage(Context context) {
            super(context, false);
        }

        @Override
        public ImageRenderer createRenderer(Context context) {
            // The renderer starts with whatever currentFilter the controller holds at the moment
            // the renderer is created.
            return new ImageRenderer(currentFilter);
        }

        public void setImage(Bitmap bitmap) {
            renderer.setBitmap(bitmap, false);
            requestRender();
        }

        public void setScaleType(ScaleType scaleType) {
            // Kept on the controller as well as on the renderer, because processBitmap reads this
            // field for its off-screen renderer.
            this.scaleType = scaleType;
            renderer.setScaleType(scaleType);
            requestRender();
        }

        /**
         * Draws bitmap through filter in an off-screen buffer of the bitmap's size (one column
         * narrower for an odd width, as ImageRenderer draws it) and reads the result back.
         */
        public Bitmap processBitmap(Bitmap bitmap, GlFilter filter) {
            ImageRenderer offscreen = new ImageRenderer(filter);
            offscreen.setScaleType(scaleType);
            // For example, a 1001×600 bitmap gets a 1000×600 buffer, while a 1000×600 bitmap keeps
            // its size.
            ImageRenderer.PixelBuffer buffer = new ImageRenderer.PixelBuffer(
                    bitmap.getWidth() - bitmap.getWidth() % 2, bitmap.getHeight());
            buffer.setRenderer(offscreen);
            offscreen.setBitmap(bitmap, false);
            Bitmap result = buffer.getBitmap();
            // The caller's filter is destroyed as well, after the result has been read back.
            filter.destroy();
            offscreen.deleteImage();
            buffer.release();
            return result;
        }
    }
}
