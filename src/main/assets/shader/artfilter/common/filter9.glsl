precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec2 u_Size;
uniform float u_Sigma;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec2 texel = 1.0 / u_Size;
    vec4 sum = vec4(0.0);
    float total = 0.0;
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            float w = exp(-float(x * x + y * y) / (2.0 * u_Sigma * u_Sigma));
            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texel) * w;
            total += w;
        }
    }
    vec4 blurred = sum / total;
    vec4 second = texture2D(inputImageTexture2, textureCoordinate);
    gl_FragColor = vec4(mix(blurred.rgb, second.rgb, 0.5), color.a);
}
