precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 rgb = color.rgb * vec3(1.05, 1.0, 0.92);
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);
}
