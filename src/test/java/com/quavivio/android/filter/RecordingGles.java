/*
 * Replaces GLES20 and GLUtils' bitmap upload under Robolectric with static bookkeeping. Ids come
 * from one ever-growing counter. Shader sources are kept per shader and joined per program. Each
 * uniform location maps to its name, so glUniform1f values are stored by name. Generated
 * framebuffers and textures stay in sets until they are deleted. For orientation,
 * glVertexAttribPointer notes whether the texture coordinates flip, and glDrawArrays combines that
 * with the state of the sampled textures and writes the result to the bound framebuffer's texture
 * or to screen. reset clears everything, and its @Resetter mark has Robolectric call it between
 * tests.
 */
package com.quavivio.android.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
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
 * It also follows which way up each picture is: the input (texture 1) and an uploaded bitmap have
 * their top row at v=0, and a pass turns its input over unless its coordinates are flipped.
 */
@Implements(GLES20.class)
public class RecordingGles {
    /**
     * reset never touches next, so ids keep growing across tests and the first one handed out is
     * 101.
     */
    static int next = 100;
    static final Map<Integer, String> sources = new HashMap<>();
    static final Map<Integer, List<Integer>> attached = new HashMap<>();
    /** program, uniform name: each lookup */
    static final List<Object[]> lookups = new ArrayList<>();
    /**
     * Maps a location id to its uniform name. Values are therefore keyed by name across all
     * programs, and the latest write for a name wins.
     */
    static final Map<Integer, String> locations = new HashMap<>();
    static final Map<String, Float> uniforms = new HashMap<>();
    static final Set<Integer> framebuffers = new HashSet<>();
    static final Set<Integer> textures = new HashSet<>();
    /**
     * 0 is the screen; glDrawArrays writes to screen while it is bound.
     */
    static int boundFramebuffer;
    /** The first pixel of each bitmap uploaded as a texture. */
    static final List<Integer> uploads = new ArrayList<>();
    static final List<Integer> uploadWidths = new ArrayList<>();
    /**
     * Maps a framebuffer to the last texture attached while it was bound.
     */
    static final Map<Integer, Integer> attachments = new HashMap<>();
    /** texture: whether the picture it holds is upside down; only the input and written ones */
    static final Map<Integer, Boolean> turned = new HashMap<>();
    static final Map<Integer, Integer> boundTextures = new HashMap<>();
    /**
     * The units named by glUniform1i since the last draw.
     */
    static final Set<Integer> sampledUnits = new HashSet<>();
    static int activeUnit;
    /**
     * Whether the last texture-coordinate array flips v, as set by glVertexAttribPointer.
     */
    static boolean turning;
    /** Each draw into the screen framebuffer: whether it turns the picture as one plain draw of the input does. */
    static final List<Boolean> screen = new ArrayList<>();
    /** Each draw that mixes pictures of opposite ways, or reads a framebuffer not yet written. */
    static final List<String> faults = new ArrayList<>();
    static final List<Integer> texelTypes = new ArrayList<>();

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
        attachments.clear();
        turned.clear();
        // Texture 1 is the input and starts upright (false).
        turned.put(1, false);
        boundTextures.clear();
        sampledUnits.clear();
        screen.clear();
        faults.clear();
        texelTypes.clear();
    }

    @Implementation
    protected static void glFramebufferTexture2D(int target, int attachment, int texTarget, int texture, int level) {
        // The texture is tied to whichever framebuffer is bound at that moment; the attachment
        // point is not kept.
        attachments.put(boundFramebuffer, texture);
    }

    @Implementation
    protected static void glTexImage2D(int target, int level, int internalFormat, int width, int height,
                                       int border, int format, int type, Buffer pixels) {
        texelTypes.add(type);
    }

    @Implementation
    protected static void glActiveTexture(int unit) {
        // Stores the unit as an index from 0, so GL_TEXTURE2 becomes 2, the form that glUniform1i
        // passes for samplers.
        activeUnit = unit - GLES20.GL_TEXTURE0;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        boundTextures.put(activeUnit, texture);
    }

    @Implementation
    protected static void glUniform1i(int location, int value) {
        // Every int uniform is counted as a sampler unit until the next draw clears the set.
        sampledUnits.add(value);
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride,
                                                Buffer pointer) {
        // Both vertex positions and texture coordinates arrive here. Only arrays whose first point
        // has both values at or above 0 are treated as texture coordinates, so clip-space corners
        // such as -1 leave turning unchanged.
        FloatBuffer coords = (FloatBuffer) pointer;
        if (coords.get(0) >= 0 && coords.get(1) >= 0) {
            // Compares v of the first point with v of the third. The {1,1,0,1,1,0,0,0} array gives
            // 1 > 0, so turning is true; {0,0,1,0,0,1,1,1} gives 0 > 1, so turning is false.
            turning = coords.get(1) > coords.get(5);
        }
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        Set<Boolean> ways = new HashSet<>();
        for (int unit : sampledUnits) {
            Integer texture = boundTextures.get(unit);
            if (turned.containsKey(texture)) {
                ways.add(turned.get(texture));
            } else if (attachments.containsValue(texture)) {
                faults.add("reads " + texture + " before it is written");
            }
        }
        // The units are cleared per draw, while boundTextures keeps its bindings for later draws.
        sampledUnits.clear();
        if (ways.size() > 1) {
            faults.add("mixes both ways into " + boundFramebuffer);
        }
        // The output is turned when the input was turned or the coordinates flip, but not both: an
        // upright input drawn with flipping coordinates gives true. With no known input, ways is
        // empty and out equals turning.
        boolean out = ways.contains(true) != turning;
        if (boundFramebuffer == 0) {
            screen.add(out);
        } else if (attachments.containsKey(boundFramebuffer)) {
            turned.put(attachments.get(boundFramebuffer), out);
        }
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        boundFramebuffer = framebuffer;
    }

    @Implementation
    protected static void glGetIntegerv(int name, int[] params, int offset) {
        // Only GL_FRAMEBUFFER_BINDING is answered; other queries leave params as they were.
        if (name == GLES20.GL_FRAMEBUFFER_BINDING) {
            params[offset] = boundFramebuffer;
        }
    }

    /** GLUtils' upload of a bitmap as a texture. */
    @Implements(GLUtils.class)
    public static class Uploads {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // The first pixel and the width identify the bitmap; no texture id is recorded for it.
            uploads.add(bitmap.getPixel(0, 0));
            uploadWidths.add(bitmap.getWidth());
        }
    }

    @Implementation
    protected static int glCreateShader(int type) {
        // Shaders, programs, locations, framebuffers and textures all draw from next, so ids never
        // collide across kinds.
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
        // Every status query reports 1, so compile and link checks see success.
        params[offset] = 1;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int name, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        // Each call gets a fresh location, even for a name looked up before, and is logged with
        // its program for the declaration check in ArtFiltersTest.
        lookups.add(new Object[]{program, name});
        locations.put(++next, name);
        return next;
    }

    @Implementation
    protected static void glUniform1f(int location, float value) {
        // A location that was never handed out maps to a null name, so its value is stored under
        // the null key.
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
            // Removing an id that is not in the set leaves the set unchanged.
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
        // A program with no attached shaders gives an empty string.
        for (int shader : attached.getOrDefault(program, new ArrayList<Integer>())) {
            source.append(sources.get(shader)).append('\n');
        }
        return source.toString();
    }
}
