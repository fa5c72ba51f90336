precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 rgb = floor(color.rgb * 6.0 + 0.5) / 6.0;
    gl_FragColor = vec4(rgb, color.a);
}
