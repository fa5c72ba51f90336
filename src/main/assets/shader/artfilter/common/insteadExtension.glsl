precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 u_Size;
uniform float u_Radius;
uniform float u_Spacing;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec2 offset = u_Spacing / u_Size;
    vec4 sum = color;
    sum += texture2D(inputImageTexture, textureCoordinate + vec2(u_Radius, 0.0) * offset);
    sum += texture2D(inputImageTexture, textureCoordinate - vec2(u_Radius, 0.0) * offset);
    sum += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, u_Radius) * offset);
    sum += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, u_Radius) * offset);
    gl_FragColor = vec4(sum.rgb / 5.0, color.a);
}
