precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_Intensity;
uniform float u_Threshold;
uniform int blur_size;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec4 sum = vec4(0.0);
    for (int i = -4; i <= 4; i++) {
        if (i >= -blur_size && i <= blur_size) {
            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(i) / 512.0, 0.0));
        }
    }
    vec4 blurred = sum / float(2 * blur_size + 1);
    vec3 detail = color.rgb - blurred.rgb;
    vec3 mask = step(vec3(u_Threshold), abs(detail));
    vec3 rgb = color.rgb + detail * mask * u_Intensity;
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);
}
