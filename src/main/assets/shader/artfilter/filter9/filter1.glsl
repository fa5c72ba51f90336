precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_Saturation;
uniform float u_Contrast;
uniform float u_Brightness;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float gray = dot(color.rgb, W);
    vec3 rgb = mix(vec3(gray), color.rgb, u_Saturation);
    rgb = (rgb - 0.5) * u_Contrast + 0.5;
    rgb += u_Brightness;
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);
}
