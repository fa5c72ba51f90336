/*
 * Holds shared base types: a media item keyed by Uri, an activity with empty SeekBar callbacks, a
 * controller and renderer pair for GLSurfaceView, a fragment base, and a sectioned RecyclerView
 * adapter. SurfaceController builds its renderer in its constructor and binds it to a
 * GLSurfaceView in attachSurface. It hands filter changes to BaseRenderer, which queues them as
 * Runnables in runOnDraw for drainQueue to run later on the thread that draws. BaseFragment
 * inflates a subclass layout, lets the subclass bind views, and stays registered on the default
 * EventBus while its view exists. SectionedAdapter flattens sections into one position list with a
 * header row before each section, and rebuilds that list on every getItemCount call.
 */
package com.quavivio.android.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.quavivio.android.MainActivity;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.utils.AllUtils.FilterBase.FilterChain;
import com.quavivio.android.utils.AllUtils.FramebufferUtils.Rotation;
import com.quavivio.android.utils.AllUtils.FramebufferUtils.TextureCoords;
import com.quavivio.android.utils.FilterConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;

// 共用类总
public class BaseAll {
    /**
     * Describes one media entry by size, date, Uri and path. Identity for equals and hashCode
     * comes from the Uri alone, so two items with the same Uri but different paths, sizes or dates
     * compare equal.
     */
    public abstract static class MediaItem {

        /**
         * The fields are public and can also be reached through the getters and setters below;
         * each setter stores its argument as given, with no range or null check.
         */
        public int mWidth;
        public int mHeight;
        public long mDate;
        public Uri mUri;
        public String mPath;

        public Uri getUri() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            return mUri;
        }

        public void setUri(Uri mUri) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            this.mUri = mUri;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        public int getHeight() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            return mHeight;
        }

        public void setHeight(int mHeight) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            this.mHeight = mHeight;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        public int getWidth() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            return mWidth;
        }

        public void setWidth(int mWidth) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            this.mWidth = mWidth;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        public long getDate() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            return mDate;
        }

        // 此方法 没用
        private void noUseMethod() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        public void setDate(long mDate) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            this.mDate = mDate;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        public String getPath() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            return mPath;
        }

        public void setPath(String mPath) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            this.mPath = mPath;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }

        @Override
        public boolean equals(Object o) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // A null or non-MediaItem argument is unequal. The check is instanceof MediaItem, not
            // the exact class, so two different MediaItem subclasses with equal Uris compare
            // equal.
            if (o == null) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                return false;
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (!(o instanceof MediaItem)) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                return false;
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            final MediaItem otherItem = (MediaItem)o;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // When this item's mUri is null the result is false even for o == this. The other
            // item's Uri is read through getUri, so a subclass override of getUri takes part in
            // the comparison.
            return mUri != null && mUri.equals(otherItem.getUri());
        }

        /**
         * From the Uri that getUri hands back, so that items equal by Uri hash alike.
         */
        @Override
        public int hashCode() {
            // A null Uri hashes to 0.
            Uri uri = getUri();
            return uri == null ? 0 : uri.hashCode();
        }
    }

    /**
     * Every SeekBar callback here is empty, so a subclass activity can pass itself as the listener
     * and override only the callbacks it needs.
     */
    public static class MyBaseActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    
        }
    
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
    
        }
    
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
    
        }
    }

    // B显示控制器总类
     public static abstract class SurfaceController<T extends BaseRenderer> {
    
        /**
         * Filter from the last setFilter call. When it is non-null, applyFilter copies it into
         * currentFilter and may also pass it to the renderer as the filter that must not be
         * destroyed.
         */
        private GlFilter pendingFilter;
    
        /**
         * Scale modes; both the controller and the renderer default to CENTER_CROP.
         */
        public enum ScaleType {
            CENTER_INSIDE,
            CENTER_CROP,
            FIT_CENTER
        }
    
        protected GLSurfaceView surfaceView;
        protected T renderer;
        protected ScaleType scaleType = ScaleType.CENTER_CROP;
        protected GlFilter currentFilter;
    
        /**
         * Throws IllegalStateException before any filter or renderer is made when the device
         * reports less than ES 2.0. createRenderer is called inside this constructor, so a
         * subclass's own field initializers have not run yet when it executes and cannot be relied
         * on there.
         */
        public SurfaceController(Context context, boolean keepAspectRatio) {
            if (!supportsGles2(context)) {
                throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
            }
            // Starts with a plain GlFilter so currentFilter is never null. applyFilter depends on
            // this, because it passes currentFilter to the renderer even when no filter is
            // pending.
            currentFilter = new GlFilter();
            renderer = createRenderer(context);
        }
    
        public abstract T createRenderer(Context context);
    
        private boolean supportsGles2(Context context) {
            final ActivityManager am = (ActivityManager)context.getSystemService(Activity.ACTIVITY_SERVICE);
            final ConfigurationInfo info = am.getDeviceConfigurationInfo();
            // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the
            // lower 16, so 0x20000 is 2.0 and a 3.0 device (0x30000) also passes.
            return info.reqGlEsVersion >= 0x20000;
        }
    
        /**
         * Attaches in on-demand mode, where a frame is drawn only after requestRender.
         */
        public void attachSurface(GLSurfaceView surfaceView) {
            attachSurfaceWithRenderMode(surfaceView, false);
        }
    
        /**
         * GLSurfaceView needs the client version and the config chooser set before setRenderer,
         * and the render mode set after it. Moving these calls across setRenderer makes the view
         * throw.
         */
        public void attachSurfaceWithRenderMode(GLSurfaceView surfaceView, boolean continuous) {
            this.surfaceView = surfaceView;
            this.surfaceView.setEGLContextClientVersion(2);
            // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
            // stencil. The holder format RGBA_8888 on the next line matches that pixel layout.
            this.surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            this.surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
            this.surfaceView.setRenderer(renderer);
            if (continuous) {
                this.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            } else {
                this.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            }
            // Draws a first frame straight away; in WHEN_DIRTY mode nothing would be drawn until
            // the next requestRender.
            this.surfaceView.requestRender();
        }
    
        /**
         * Is a no-op until attachSurface has stored a view.
         */
        public void requestRender() {
            if (surfaceView != null) {
                surfaceView.requestRender();
            }
        }
    
        /**
         * Stores the filter as pending and applies it at once. With restoreOldFilter true the
         * renderer gets (filter, filter); with false it gets (filter, null). The flag matters when
         * the same filter is reapplied. For example, if the renderer already shows A, setFilter(A,
         * true) keeps A and only runs init on it again, while setFilter(A, false) destroys A and
         * then runs init on it again.
         */
        public void setFilter(final GlFilter filter, boolean restoreOldFilter) {
            pendingFilter = filter;
            applyFilter(!restoreOldFilter);
        }
    
        /**
         * Forwards straight to the renderer on the caller's thread, unlike a filter change, which
         * the renderer defers to its draw queue.
         */
        public void setRotation(Rotation rotation) {
            renderer.setRotation(rotation);
        }
    
        /**
         * When no filter is pending, currentFilter stays as it is and is sent to the renderer
         * again.
         */
        private void applyFilter(boolean deleteOld) {
            if (pendingFilter != null) {
                currentFilter = pendingFilter;
            }
            // Run on draw because we need an opengl context to delete the old filter
            renderer.setFilter(currentFilter, deleteOld ? null : pendingFilter);
            // Asks for a frame so the draw thread gets a pass in which the queued change can run.
            // In WHEN_DIRTY mode no frame is drawn without this request.
            requestRender();
        }
    
        /**
         * Destroys the renderer's current filter on the GLSurfaceView's render thread through
         * queueEvent. Without an attached view nothing is queued and the filter is kept.
         */
        public void queueDestroy() {
            if (surfaceView != null) {
                surfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (renderer != null) {
                            renderer.destroyFilter();
                        }
                    }
                });
            }
        }
    }

    // B显示渲染器总类
    public static abstract class BaseRenderer implements GLSurfaceView.Renderer {
    
        /**
         * Four x,y pairs at the clip-space corners, in the order bottom-left, bottom-right,
         * top-left, top-right, which together span the whole viewport.
         */
        public static final float CUBE_VERTICES[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
        };
    
        /**
         * The filter the renderer draws with. It is replaced only inside the Runnable that
         * setFilter queues, so it changes on whichever thread drains runOnDraw.
         */
        protected GlFilter filter;
        protected int width;
        protected int height;
    
    
        /**
         * keepRatio is fixed at construction. applyRatio starts false and is set to keepRatio each
         * time a queued setFilter task runs.
         */
        protected boolean keepRatio;
        protected boolean applyRatio = false;
        protected SurfaceController.ScaleType scaleType = SurfaceController.ScaleType.CENTER_CROP;
    
        protected Rotation rotation;
        protected boolean flipHorizontal;
        protected boolean flipVertical;
    
        /**
         * Direct buffers in native byte order, the form GLES20 needs for client-side vertex
         * arrays. Each float takes 4 bytes, so the 8 cube floats need 32 bytes.
         */
        protected final FloatBuffer vertexBuffer;
        protected final FloatBuffer textureBuffer;
        protected final FloatBuffer flippedTextureBuffer;
    
        protected final Queue<Runnable> runOnDraw;
        protected final Queue<Runnable> postDrawTasks;
    
        protected boolean paused = false;
    
        protected final Object lock = new Object();
        protected boolean initialized = false;
    
        public BaseRenderer(GlFilter filter, boolean keepRatio) {
            this.filter = filter;
            this.keepRatio = keepRatio;
            runOnDraw = new LinkedList<>();
            postDrawTasks = new LinkedList<>();
            vertexBuffer = ByteBuffer.allocateDirect(CUBE_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
            // put leaves the position at the end of the buffer; resetting it to 0 lets readers
            // start from the first vertex.
            vertexBuffer.put(CUBE_VERTICES).position(0);
            // Both texture buffers are sized for TextureCoords.DEFAULT_COORDS, but this class
            // never writes them.
            textureBuffer = ByteBuffer.allocateDirect(TextureCoords.DEFAULT_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
            flippedTextureBuffer = ByteBuffer.allocateDirect(TextureCoords.DEFAULT_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
            // This calls the abstract onRotationChanged during construction, before a subclass's
            // own fields are initialized. An override therefore sees those fields as null or zero
            // on this first call.
            setRotationAndFlip(Rotation.NORMAL, false, false);
        }
    
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }
    
    
        /**
         * Destroy the current filter
         */
        public void destroyFilter() {
            filter.destroy();
        }
    
        /**
         * Runs and removes tasks in FIFO order while holding the queue's own lock, the same
         * monitor that runOnDraw takes. An add from another thread therefore waits until the drain
         * ends. A task that adds to the same queue is run within this same drain, because the lock
         * is reentrant and the loop checks isEmpty again after each task.
         */
        protected void drainQueue(final Queue<Runnable> tasks) {
            synchronized (tasks) {
                while (!tasks.isEmpty()) {
                    tasks.poll().run();
                }
            }
        }
    
        /**
         * Defers the swap to the draw pass, because init, destroy and glUseProgram need the GL
         * context. The replaced filter is destroyed unless it is the same object as oldFilter; a
         * FilterChain first has oldFilter removed from it before its destroy. newFilter must be
         * non-null, since init is called on it unconditionally.
         */
        public void setFilter(final GlFilter newFilter, final GlFilter oldFilter) {
            runOnDraw(new Runnable() {
    
                @Override
                public void run() {
                    applyRatio = keepRatio;
                    final GlFilter previousFilter = filter;
                    filter = newFilter;
                    if (previousFilter != null && previousFilter != oldFilter) {
                        if (previousFilter instanceof FilterChain) {
                            ((FilterChain)previousFilter).removeFilter(oldFilter);
                        }
                        previousFilter.destroy();
                    }
                    filter.init();
                    GLES20.glUseProgram(filter.getProgram());
                    // Uses width and height as they are when the task runs, not as they were when
                    // setFilter was called.
                    filter.setFrameSize(width, height);
                    filter.setOffset(width, height);
                }
            });
        }
    
        /**
         * Only stores the mode; nothing here requests a redraw.
         */
        public void setScaleType(SurfaceController.ScaleType scaleType) {
            this.scaleType = scaleType;
        }
    
        /**
         * Sets the rotation of the displayed image.
         *
         * @param rotation new rotation
         */
        public void setRotation(final Rotation rotation) {
            // Runs onRotationChanged at once on the calling thread, not through runOnDraw.
            this.rotation = rotation;
            onRotationChanged();
        }
    
        /**
         * Sets the rotation of the displayed image, and horizontal and vertical flipping.
         *
         * @param rotation new rotation
         * @param flipHorizontal flip the image horizontally
         * @param flipVertical flip the image vertically
         */
        public void setRotationAndFlip(final Rotation rotation,
                    final boolean flipHorizontal, final boolean flipVertical) {
            // The flip flags are set before setRotation, so onRotationChanged sees all three new
            // values together.
            this.flipHorizontal = flipHorizontal;
            this.flipVertical = flipVertical;
            setRotation(rotation);
        }
    
        protected abstract void onRotationChanged();
    
        /**
         * Gets whether the image is horizontally flipped.
         *
         * @return true if the image is horizontally flipped, false otherwise
         */
        public boolean isFlipHorizontal() {
            return flipHorizontal;
        }
    
        /**
         * Gets whether the image is vertically flipped.
         *
         * @return true if the image is vertically flipped, false otherwise
         */
        public boolean isFlipVertical() {
            return flipVertical;
        }
    
        /**
         * Adds a task to be done on the drawing thread.
         *
         * @param runnable The task to run
         */
        public void runOnDraw(final Runnable runnable) {
            // Locks the queue object, the monitor drainQueue also holds, so a task added from any
            // thread is not dropped or interleaved with a drain in progress.
            synchronized (runOnDraw) {
                runOnDraw.add(runnable);
            }
        }
    
    
        /**
         * Mirrors val within 0..1 when minVal is non-zero and returns it unchanged otherwise. For
         * example, minVal 1 and val 0.25 give 0.75, while minVal 0 gives 0.25.
         */
        protected float flipCoordinate(float minVal, float val) {
            return minVal != 0.0f ? 1.0f - val : val;
        }
    }

    /**
     * Subclasses supply a layout id and a view-binding step; each instance is an EventBus
     * subscriber for as long as its view exists.
     */
    public static abstract class BaseFragment extends Fragment {
    
        protected MainActivity mainActivity;
    
        protected BaseFragment() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
    
        protected abstract int getLayoutId();
    
        public abstract void initViews(View rootView);
    
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater,
                    @Nullable
                    ViewGroup container,
                    @Nullable
                    Bundle savedInstanceState) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            Log.i("测试","onCreateView");
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // attachToRoot is false because the fragment manager adds the returned view itself.
            // container is passed only so the layout root's params are resolved against it.
            View view = inflater.inflate(getLayoutId(), container, false);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // initViews runs before onViewCreated, so the fragment is not yet registered on
            // EventBus while its views are being bound.
            initViews(view);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            return view;
        }
    
        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            super.onViewCreated(view, savedInstanceState);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // EventBus register throws if the subclass has no @Subscribe method. The matching
            // unregister is in onDestroyView, so a view built again registers again.
            EventBus.getDefault().register(this);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
    
        @Override
        public void onDestroyView() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            super.onDestroyView();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            EventBus.getDefault().unregister(this);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
    
        /**
         * Returns the MainActivity given through setMainActivity, not getActivity(), so it is null
         * until that setter has run.
         */
        public Activity getHostActivity() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            return mainActivity;
        }
    
        public void setMainActivity(MainActivity Activity) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            this.mainActivity = Activity;
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
    
    
    }
    /**
     * Lays out sections as header, items, header, items in one position list. sectionStarts holds
     * each header's position and is rebuilt only in getItemCount, so the position lookups match
     * the current data only after RecyclerView has called getItemCount for it.
     */
    public static abstract class SectionedAdapter<C extends RecyclerView.ViewHolder, S extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
        /**
         * onCreateViewHolder and the grid span lookup branch on TYPE_HEADER and treat every other
         * type as an item.
         */
        static final int TYPE_HEADER = 1;
        static final int TYPE_ITEM = 0;
    
        private List<Integer> sectionStarts = new ArrayList<>();
    
        public abstract int getSectionCount();
    
        public abstract int getSectionItemCount(int section);
    
        /**
         * A linear search of sectionStarts, so its cost grows with the number of sections.
         */
        public boolean isHeaderPosition(int position) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            return sectionStarts.contains(new Integer(position));
        }
    
        public abstract C createHeaderViewHolder(ViewGroup parent, int viewType);
    
        public abstract S createItemViewHolder(ViewGroup parent, int viewType);
    
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (viewType == TYPE_HEADER) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                return createHeaderViewHolder(parent, viewType);
            } else {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                return createItemViewHolder(parent, viewType);
            }
        }
    
        public abstract void bindHeaderViewHolder(C holder, int section);
    
        public abstract void bindItemViewHolder(S holder, int section, int index);
    
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (isHeaderPosition(position)) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                bindHeaderViewHolder((C)holder, getHeaderIndex(position));
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            } else {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                // Example with sections of 3 and 2 items, where sectionStarts is [0, 4]: position
                // 5 finds section 1, offset 5 - 4 = 1, and subtracting one for the header gives
                // item index 0. Position 2 gives section 0, offset 2 and item index 1.
                final int sectionId = findSectionPosition(position);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                // With no sections there is no start to subtract from, so nothing is bound.
                if (sectionStarts.size() > 0) {
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    final int sectionStartOffset = sectionStarts.get(sectionId).intValue();
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    int offset = position - sectionStartOffset;
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    bindItemViewHolder((S)holder, sectionId, offset - 1);
                }
            }
        }
    
        @Override
        public int getItemViewType(int pos) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (isHeaderPosition(pos)) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                return TYPE_HEADER;
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            return TYPE_ITEM;
        }
    
        @Override
        public int getItemCount() {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // Clearing and refilling here keeps sectionStarts in step with the counts the subclass
            // reports at this moment.
            sectionStarts.clear();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            int localCount = 0;
            final int sectionCount = getSectionCount();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            for (int i = 0; i < sectionCount; i++) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                // localCount trails the next free position by one, because section 0's header is
                // not counted when its items are added; this increment and the one in the return
                // make up for it. With sections of 3 and 2 items the starts are 0 and 4, and the
                // total is 3 + 1 + 2 + 1 = 7 rows.
                if (i != 0) {
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    ++localCount;
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                }
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                sectionStarts.add(new Integer(localCount));
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                localCount += getSectionItemCount(i);
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // Sections with zero items still get a header row; only a section count of zero gives
            // 0 rows.
            return sectionStarts.size() == 0 ? 0 : ++localCount;
        }
    
        /**
         * Maps a header position back to its section number by its index in sectionStarts; a
         * position that is not a header gives -1 from indexOf.
         */
        private int getHeaderIndex(int pos) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            return sectionStarts.size() > 0 ? sectionStarts.indexOf(new Integer(pos)) : 0;
        }
    
        /**
         * Returns the section whose start is the last one not greater than position. The first
         * start beyond position ends the search one index back, and a position past every start
         * belongs to the last section. With starts [0, 4], position 3 gives 0 and position 6 gives
         * 1.
         */
        private int findSectionPosition(final int position) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            for (int i = 0; i < sectionStarts.size(); i++) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                if (sectionStarts.get(i).intValue() > position) {
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    return i - 1;
                }
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            }
    
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            return sectionStarts.size() - 1;
        }
    
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // Only a GridLayoutManager gets a span lookup. Headers take the full span count so
            // each sits on its own row, and items take one cell; other layout managers are left
            // unchanged here.
            if (lm instanceof GridLayoutManager) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                final GridLayoutManager layoutManager = (GridLayoutManager)lm;
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                layoutManager.getSpanSizeLookup();
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                        int type = getItemViewType(position);
                        FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                        if (type == TYPE_HEADER) {
                            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                            return layoutManager.getSpanCount();
                        } else {
                            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                            return 1;
                        }
                    }
                });
            }
        }
    
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            // StaggeredGridLayoutManager has no span lookup, so each header is widened as it
            // attaches by marking its layout params full span; non-header views and other param
            // types are left untouched.
            final int position = holder.getLayoutPosition();
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            if (isHeaderPosition(position)) {
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                if (layoutParams != null
                    && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    StaggeredGridLayoutManager.LayoutParams sglp =
                        (StaggeredGridLayoutManager.LayoutParams)layoutParams;
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    sglp.setFullSpan(true);
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                    FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                }
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
                FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            }
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.enabled ? 16 : 19);
        }
    }
    
}
