precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float u_Brightness;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec4 second = texture2D(inputImageTexture2, textureCoordinate);
    gl_FragColor = vec4(clamp(mix(color.rgb, second.rgb, second.a) + u_Brightness, 0.0, 1.0), color.a);
}
