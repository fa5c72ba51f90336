precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float gray = dot(color.rgb, W);
    vec3 rgb = vec3(step(0.5, gray));
    gl_FragColor = vec4(mix(color.rgb, rgb, 0.4), color.a);
}
