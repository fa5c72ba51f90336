/*
 * Draws one texture through a GLES 2.0 shader program onto a four-vertex triangle strip, and also
 * keeps a few GL facts in the app's default shared preferences. The constructor fills direct float
 * buffers without touching GL. init() needs a current GL context: it links the program, looks up
 * attribute and uniform locations, and then calls onInitialized(). Each draw() binds the program,
 * first runs tasks queued through runOnDraw from any thread, then sets attributes, draws, and
 * resets GL state. destroy() deletes the program. AdjustableFilter passes slider values on to an
 * optional ValueListener.
 */
package com.quavivio.android.filter.gl;

import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.preference.PreferenceManager;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.base.BaseAll;
import com.quavivio.android.log.Logger;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;

public class GlFilter {

    /**
     * Shader sources are held as text until initProgram compiles and links them, so no GL work
     * happens in the constructor.
     */
    protected final String vertexShader;
    protected final String fragmentShader;
    /**
     * Positions copied from CUBE_VERTICES into a direct, native-order buffer, which is the kind GL
     * reads through a client pointer; draw() reads the buffer passed to it, not this field.
     */
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;
    /**
     * Coordinates returned by getCoords for NORMAL rotation with the third argument true, kept
     * beside the default coordinates in textureBuffer.
     */
    protected FloatBuffer flippedTextureBuffer;
    /**
     * Linked program handle; it is 0 before initProgram and again after destroy().
     */
    protected int program;
    /**
     * 宽度和高度
     */
    protected int width, height;
    /**
     * Set only by setOffset; nothing in this class reads them.
     */
    protected int offsetX, offsetY;
    /**
     * GL returns -1 for these locations when the name is not an active attribute or uniform in the
     * linked program.
     */
    protected int positionLocation;
    protected int textureCoordLocation;
    protected int textureLocation;

    /**
     * Set by initProgram and init and cleared by destroy; draw() returns before any vertex setup
     * while it is false.
     */
    protected boolean ready;

    public static int logLevel = 3, logCount = 3;
    public static boolean glExtensionsSupported;
    public static int[] targetFramebuffers = {-1};

    /**
     * FIFO of tasks guarded by its own monitor; runOnDraw adds to it from any thread and draw()
     * empties it on the GL thread.
     */
    private final LinkedList<Runnable> runOnDraw;

    static {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
    }


    /**
     * Pass-through shaders: the vertex stage copies position and the xy of the texture coordinate,
     * and the fragment stage samples inputImageTexture at that coordinate, so the output is the
     * input texture unchanged.
     */
    public GlFilter() {
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
    }

    /**
     * Only Java buffers are built here, so a filter can be constructed on any thread; GL objects
     * are made later in init().
     */
    public GlFilter(String vertexShader, String fragmentShader) {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        runOnDraw = new LinkedList<Runnable>();
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        this.vertexShader = vertexShader;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        this.fragmentShader = fragmentShader;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        // Four bytes per float, so an array of 8 floats gives a 32-byte buffer.
        vertexBuffer = ByteBuffer.allocateDirect(BaseAll.BaseRenderer.CUBE_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        // put() leaves the position at the end; rewinding to 0 makes later readers start at the
        // first float.
        vertexBuffer.put(BaseAll.BaseRenderer.CUBE_VERTICES).position(0);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        textureBuffer = ByteBuffer.allocateDirect(AllUtils.FramebufferUtils.TextureCoords.DEFAULT_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        textureBuffer.put(AllUtils.FramebufferUtils.TextureCoords.DEFAULT_COORDS).position(0);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        float[] flipTex = AllUtils.FramebufferUtils.TextureCoords.getCoords(AllUtils.FramebufferUtils.Rotation.NORMAL, false, true);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        flippedTextureBuffer = ByteBuffer.allocateDirect(flipTex.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        flippedTextureBuffer.put(flipTex).position(0);
    }

    /**
     * Final so the order stays fixed: link first, mark ready, then the onInitialized hook, which
     * can therefore look up extra uniforms in an already linked program.
     */
    public final void init() {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        initProgram();
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        ready = true;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        onInitialized();
    }

    /**
     * Needs a current GL context; subclasses may override it but still have to set program and the
     * three locations that draw() uses.
     */
    public void initProgram() {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        program = AllUtils.FramebufferUtils.createProgram(vertexShader, fragmentShader);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        textureCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        ready = true;
    }

    /**
     * Hook run at the end of init(); the base version does no GL work.
     */
    public void onInitialized() {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
    }

    /**
     * ready is cleared before the program is deleted, so a later draw() stops after running queued
     * tasks instead of feeding attributes to a deleted program; queued tasks are not discarded.
     */
    public final void destroy() {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        ready = false;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        GLES20.glDeleteProgram(program);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        // Zeroing the handle makes getProgram report that no program exists.
        program = 0;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        onDestroy();
    }

    public void onDestroy() {
    }

    /**
     * Only stores the size for getWidth/getHeight; draw() does not set a viewport from it.
     */
    public void setFrameSize(int width, int height) {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        this.width = width;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        this.height = height;
    }

    public void setOffset(int x, int y) {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        offsetX = x;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        offsetY = y;
    }

    /**
     * Each buffer is read as tightly packed pairs of floats (size 2, stride 0) for four vertices,
     * so both need at least 8 floats from position 0.
     */
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        // The program is bound before queued tasks run, so tasks that set uniforms apply to this
        // program; on the not-ready return it stays bound.
        GLES20.glUseProgram(program);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        runPendingOnDraw();
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        if (!ready) {
            FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
            return;
        }
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound in case a caller left them advanced.
        cubeBuffer.position(0);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        GLES20.glEnableVertexAttribArray(positionLocation);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        textureBuffer.position(0);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        // -1 means no texture to bind
        if (textureId != -1) {
            FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
            // The texture is bound on unit 0 and the sampler uniform is set to 0 to match.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
            GLES20.glUniform1i(textureLocation, 0);
        }
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        // Subclass hook that runs after attributes and texture are in place and just before the
        // draw, the point for per-frame uniforms.
        onDrawArraysPre();
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        // Four vertices as a strip make two triangles that together cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        // Attributes are disabled and the texture unbound so that this filter's state does not
        // carry into the next program drawn.
        GLES20.glDisableVertexAttribArray(positionLocation);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void onDrawArraysPre() {
    }

    /**
     * Tasks run while the lock is held. A task that calls runOnDraw on this thread re-enters the
     * monitor, and its new task runs in this same loop. Other threads calling runOnDraw wait until
     * the queue is empty.
     */
    protected void runPendingOnDraw() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                runOnDraw.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return ready;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getProgram() {
        return program;
    }

    /**
     * All stored values share the application's default SharedPreferences file.
     */
    private static SharedPreferences getPreferences() {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        return PreferenceManager.getDefaultSharedPreferences(GalleryApplication.getApplication());
    }

    /**
     * Returns 0 when no size has been stored yet, which queryMaxTextureSize treats as not cached.
     */
    public static int getCachedMaxTextureSize() {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        SharedPreferences sp = getPreferences();
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        return sp.getInt("max_texture_size", 0);
    }

    /**
     * Queries GL_MAX_TEXTURE_SIZE when no value is cached and stores it if it is at least 2048.
     */
    public static void queryMaxTextureSize() {
        // Requires a current GL context. If the query throws, maxSize stays 0 and nothing is
        // stored. For example, a reported 4096 is saved and later calls skip the query; a reported
        // 1024 is not saved, so every call queries again.
        int maxSize = getCachedMaxTextureSize();
        if (maxSize == 0) {
            try {
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                logLevel = 1;
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                logCount = 5;
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                // A freshly allocated IntBuffer holds 0, so if GL writes nothing the value read is
                // 0 and the size-check below stores nothing.
                IntBuffer buffer = IntBuffer.allocate(1);
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, buffer);
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                buffer.position(0);
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                logLevel = 1;
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                logCount = 5;
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                maxSize = buffer.get();
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                if (Logger.isLogging()) {
                    FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                    logLevel = 1;
                    FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                    logCount = 5;
                    FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                    Logger.debug("PreferenceConfig", "max texture size: " + maxSize);
                }
            } catch (Throwable t) {
                // Ignore
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
            }
            if (maxSize >= 2048) {
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                logLevel = 1;
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                logCount = 5;
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                SharedPreferences sp = getPreferences();
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                // apply() commits in memory at once and writes to disk asynchronously, without
                // reporting failure.
                sp.edit().putInt("max_texture_size", maxSize).apply();
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
                FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
            }
        }
    }

    /**
     * A slider-style contract: changes and the final value arrive as ints, and the default and
     * maximum are floats.
     */
    public interface ValueListener {
        void onValueChanged(int value);

        void onValueEnded(int value);

        float getDefaultValue();

        float getMaxValue();
    }

    /**
     * Each ValueListener call is handed to the listener if one is set. Without one, value events
     * are dropped and both getDefaultValue and getMaxValue return 1.0.
     */
    public static class AdjustableFilter extends GlFilter
            implements ValueListener {
        private ValueListener listener;

        public AdjustableFilter(String vertexShader, String fragmentShader) {
            super(vertexShader, fragmentShader);
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 1;
        }

        @Override
        public void onValueChanged(int value) {
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 1;
            if (listener != null) {
                GalleryApplication.threadPoolSize = 1;
                GalleryApplication.retryCount = 1;
                listener.onValueChanged(value);
            }
        }

        @Override
        public void onValueEnded(int value) {
            if (listener != null) {
                GalleryApplication.threadPoolSize = 1;
                GalleryApplication.retryCount = 1;
                listener.onValueEnded(value);
            }
        }

        /**
         * Treats value as a percentage between min and max: with min 0.5, max 2.0 and value 50,
         * the result is 1.5 * 50 / 100 + 0.5 = 1.25. Values outside 0..100 extrapolate because
         * there is no clamping.
         */
        protected float interpolate(int value, float min, float max) {
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 1;
            return (max - min) * value / 100.0f + min;
        }

        @Override
        public float getDefaultValue() {
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 1;
            if (listener != null) {
                return listener.getDefaultValue();
            }
            return 1.0f;
        }

        /**
         * Passing null brings back the 1.0 fallbacks and drops value events.
         */
        public void setListener(ValueListener listener) {
            this.listener = listener;
        }

        @Override
        public float getMaxValue() {
            GalleryApplication.threadPoolSize = 1;
            GalleryApplication.retryCount = 1;
            if (listener != null) {
                return listener.getMaxValue();
            }
            return 1.0f;
        }
    }

    /**
     * Tasks run in the order added, at the start of the next draw() and on the thread that calls
     * it, usually the GL thread, so this is how other threads change GL state.
     */
    public void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
            runOnDraw.addLast(runnable);
        }
    }

    private static final String KEY_GL_EXTENSION = "pre_key_gl_extensions";

    public static void saveGlExtensionsFlag(boolean hasExtension) {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        SharedPreferences sp = getPreferences();
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        sp.edit().putBoolean(KEY_GL_EXTENSION, hasExtension).apply();
    }

    /**
     * Returns true when nothing has been saved; hasGlExtensionsFlag tells "never saved" apart from
     * a saved true.
     */
    public static boolean getGlExtensionsFlag() {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        SharedPreferences sp = getPreferences();
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        return sp.getBoolean(KEY_GL_EXTENSION, true);
    }

    public static boolean hasGlExtensionsFlag() {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logLevel = 1;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        logCount = 5;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        SharedPreferences sp = getPreferences();
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        return sp.contains(KEY_GL_EXTENSION);
    }

    /**
     * Output orientation, starting at NORMAL with no flips, so a first setRotation with those same
     * values triggers nothing.
     */
    protected AllUtils.FramebufferUtils.Rotation rotation = AllUtils.FramebufferUtils.Rotation.NORMAL;
    protected boolean flipHorizontal;
    protected boolean flipVertical;

    /**
     * onOutputChanged fires only if the rotation or either flip differs from the stored value.
     * Calling twice with the same arguments fires once, on the first call. The new values are
     * stored before the hook runs so the hook can read them.
     */
    public void setRotation(final AllUtils.FramebufferUtils.Rotation rotation,
                            final boolean flipHorizontal, final boolean flipVertical) {
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        boolean needChangeFlag = this.rotation != rotation
                || flipHorizontal != this.flipHorizontal
                || flipVertical != this.flipVertical;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        this.rotation = rotation;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        this.flipHorizontal = flipHorizontal;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        this.flipVertical = flipVertical;
        FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
        if (needChangeFlag) {
            FilterConfig.configValue = (byte) (FilterConfig.configFlag ? 16 : 19);
            onOutputChanged();
        }
    }

    /**
     * Base hook does nothing; this class does not rebuild textureBuffer when the orientation
     * changes.
     */
    public void onOutputChanged() {
    }
}
