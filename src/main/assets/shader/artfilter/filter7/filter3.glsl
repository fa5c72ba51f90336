precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_Intensity;
uniform float u_Threshold;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float gray = dot(color.rgb, W);
    vec3 rgb = mix(color.rgb, vec3(step(u_Threshold, gray)), u_Intensity);
    gl_FragColor = vec4(rgb, color.a);
}
