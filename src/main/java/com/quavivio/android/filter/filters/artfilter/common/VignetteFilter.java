/*
 * Darkens pixels towards black according to their distance from the texture centre, using start
 * and end distances fixed in the constructor. initProgram looks up the two uniform locations once
 * the program exists, and onDrawArraysPre uploads both values before every draw. The source alpha
 * is passed through unchanged.
 */
package com.quavivio.android.filter.filters.artfilter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.quavivio.android.filter.gl.GlFilter;

/**
 * Darkens the image towards black away from its centre: smoothstep(start, end, distance) of each
 * pixel from the centre gives how much black is mixed in.
 */
public class VignetteFilter extends GlFilter {
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float vignetteStart;\n"
            + "uniform highp float vignetteEnd;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float d = distance(textureCoordinate, vec2(0.5, 0.5));\n"
            + "    lowp float percent = smoothstep(vignetteStart, vignetteEnd, d);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, vec3(0.0), percent), color.a);\n"
            + "}";

    /**
     * Distances are in texture coordinates from (0.5, 0.5); corners sit about 0.707 away. With
     * start 0.25 and end 0.75, a pixel at distance 0.5 gets smoothstep 0.5, half black, and a
     * corner gets about 0.98.
     */
    private final float start;
    private final float end;
    private int startLocation;
    private int endLocation;

    public VignetteFilter(Context context, float start, float end) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        this.start = start;
        this.end = end;
    }

    @Override
    public void initProgram() {
        super.initProgram();
        // Must follow super.initProgram, which provides the program these names are looked up in.
        startLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        endLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(startLocation, start);
        GLES20.glUniform1f(endLocation, end);
    }
}
