precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 u_Size;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec2 cell = 4.0 / u_Size;
    vec4 block = texture2D(inputImageTexture, (floor(textureCoordinate / cell) + 0.5) * cell);
    gl_FragColor = vec4(mix(color.rgb, block.rgb, 0.5), color.a);
}
