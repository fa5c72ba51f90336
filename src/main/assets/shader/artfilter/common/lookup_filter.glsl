precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float u_Saturation;
uniform float u_Contrast;
uniform float u_Brightness;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float blue = color.b * 63.0;
    vec2 q1 = vec2(floor(floor(blue) / 8.0), floor(blue) - floor(floor(blue) / 8.0) * 8.0);
    vec2 q2 = vec2(floor(ceil(blue) / 8.0), ceil(blue) - floor(ceil(blue) / 8.0) * 8.0);
    vec2 p1 = (q1.yx * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * color.rg);
    vec2 p2 = (q2.yx * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * color.rg);
    vec4 mapped = mix(texture2D(inputImageTexture2, p1), texture2D(inputImageTexture2, p2), fract(blue));
    color = vec4(mapped.rgb, color.a);
    float gray = dot(color.rgb, W);
    vec3 rgb = mix(vec3(gray), color.rgb, u_Saturation);
    rgb = (rgb - 0.5) * u_Contrast + 0.5;
    rgb += u_Brightness;
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);
}
