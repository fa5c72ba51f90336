precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 rgb = smoothstep(0.05, 0.95, color.rgb);
    gl_FragColor = vec4(rgb, color.a);
}
