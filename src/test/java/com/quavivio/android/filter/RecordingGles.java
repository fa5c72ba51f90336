package com.quavivio.android.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * A GLES20 for tests that keeps what the filters hand to GL: shader sources, the uniforms each
 * program looks up and the last value set to each, and the framebuffers and textures alive.
 */
@Implements(GLES20.class)
public class RecordingGles {
    static int next;
    static final Map<Integer, String> sources = new HashMap<>();
    static final Map<Integer, List<Integer>> attached = new HashMap<>();
    /** program, uniform name: each lookup */
    static final List<Object[]> lookups = new ArrayList<>();
    static final Map<Integer, String> locations = new HashMap<>();
    static final Map<String, Float> uniforms = new HashMap<>();
    static final Set<Integer> framebuffers = new HashSet<>();
    static final Set<Integer> textures = new HashSet<>();
    static int boundFramebuffer;
    /** The first pixel of each bitmap uploaded as a texture. */
    static final List<Integer> uploads = new ArrayList<>();
    static final List<Integer> uploadWidths = new ArrayList<>();

    @Resetter
    public static void reset() {
        sources.clear();
        attached.clear();
        lookups.clear();
        locations.clear();
        uniforms.clear();
        framebuffers.clear();
        textures.clear();
        boundFramebuffer = 0;
        uploads.clear();
        uploadWidths.clear();
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        boundFramebuffer = framebuffer;
    }

    @Implementation
    protected static void glGetIntegerv(int name, int[] params, int offset) {
        if (name == GLES20.GL_FRAMEBUFFER_BINDING) {
            params[offset] = boundFramebuffer;
        }
    }

    /** GLUtils' upload of a bitmap as a texture. */
    @Implements(GLUtils.class)
    public static class Uploads {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            uploads.add(bitmap.getPixel(0, 0));
            uploadWidths.add(bitmap.getWidth());
        }
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return ++next;
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        sources.put(shader, source);
    }

    @Implementation
    protected static int glCreateProgram() {
        return ++next;
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        attached.computeIfAbsent(program, p -> new ArrayList<>()).add(shader);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int name, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int name, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        lookups.add(new Object[]{program, name});
        locations.put(++next, name);
        return next;
    }

    @Implementation
    protected static void glUniform1f(int location, float value) {
        uniforms.put(locations.get(location), value);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            ids[offset + i] = ++next;
            framebuffers.add(next);
        }
    }

    @Implementation
    protected static void glDeleteFramebuffers(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            framebuffers.remove(ids[offset + i]);
        }
    }

    @Implementation
    protected static void glGenTextures(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            ids[offset + i] = ++next;
            textures.add(next);
        }
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            textures.remove(ids[offset + i]);
        }
    }

    /** The sources of the shaders attached to program, joined. */
    static String programSource(int program) {
        StringBuilder source = new StringBuilder();
        for (int shader : attached.getOrDefault(program, new ArrayList<Integer>())) {
            source.append(sources.get(shader)).append('\n');
        }
        return source.toString();
    }
}
