precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_TexelWidth;
uniform float u_TexelHeight;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec2 dx = vec2(u_TexelWidth, 0.0);
    vec2 dy = vec2(0.0, u_TexelHeight);
    float l = dot(texture2D(inputImageTexture, textureCoordinate - dx).rgb, W);
    float r = dot(texture2D(inputImageTexture, textureCoordinate + dx).rgb, W);
    float t = dot(texture2D(inputImageTexture, textureCoordinate - dy).rgb, W);
    float b = dot(texture2D(inputImageTexture, textureCoordinate + dy).rgb, W);
    float edge = clamp(length(vec2(r - l, b - t)) * 2.0, 0.0, 1.0);
    gl_FragColor = vec4(color.rgb * (1.0 - edge), color.a);
}
