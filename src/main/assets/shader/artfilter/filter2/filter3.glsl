precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float gray = dot(color.rgb, W);
    vec3 rgb = mix(color.rgb, vec3(gray), 0.3);
    gl_FragColor = vec4(rgb, color.a);
}
