/*
 * Builds a GPU filter whose fragment shader is decrypted at construction time, using a key that
 * native code derives from the app's signing-certificate SHA-1. The static block loads the
 * filterdecrypt native library when the class is initialized, before any constructor runs, so the
 * native key lookup is already bound when it is first called. The shader text comes from a static
 * helper evaluated as a super argument, before the GlFilter constructor runs. When no key comes
 * back, it falls back to a pass-through shader.
 */
package com.quavivio.android.filter.filters.artfilter.common;

import android.text.TextUtils;

import com.quavivio.android.GalleryApplication;
import com.quavivio.android.filter.gl.GlFilter;
import com.quavivio.android.log.Logger;
import com.quavivio.android.utils.AllUtils;
import com.quavivio.android.utils.FilterConfig;

/**
 * 此滤镜是通过动态库解密
 */

public class DecryptGpuImageFilter extends GlFilter {
    public DecryptGpuImageFilter(String filterName) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", loadDecryptedShader(filterName));
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
    }

    /**
     * Computes the fragment source in three steps: read the signing SHA-1, ask native code for a
     * key, and, only if that key is non-empty, read the named asset and decrypt it with the key.
     * Being static lets it run while the super arguments are evaluated, before the instance
     * exists.
     */
    private static String loadDecryptedShader(String filterName) {
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        String signatureSha1 = AllUtils.getSignatureSha1(GalleryApplication.getApplication());
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        Logger.debug("DecryptGpuImageFilter22", "signatureSha1Value : " + signatureSha1);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        // pass-through shader used when the signature check yields no key
        String decrypto = "varying highp vec2 textureCoordinate;\n"
                + " \n"
                + "uniform sampler2D inputImageTexture;\n"
                + " \n"
                + "void main()\n"
                + "{\n"
                + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                + "}";
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        String checkSignInfoValidity = checkSignInfoValidity(signatureSha1);
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        Logger.debug("DecryptGpuImageFilter", "checkSignInfoValidity : " + !TextUtils.isEmpty(checkSignInfoValidity));
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        // An empty or null key leaves decrypto as the pass-through shader, so the filter then
        // draws its input unchanged instead of reading or decrypting the asset.
        if (!TextUtils.isEmpty(checkSignInfoValidity)) {
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
            String readAsset = AllUtils.FramebufferUtils.AssetReader.readAsset(GalleryApplication.getApplication(), filterName);
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
            decrypto = AllUtils.decryptShader(readAsset, checkSignInfoValidity);
        }
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        Logger.debug("DecryptGpuImageFilter", "decrypto length : " + (decrypto == null ? 0 : decrypto.length()));
        FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        return decrypto;
    }


    static {
        try {
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
            // Runs during class initialization, which completes before the constructor can
            // evaluate loadDecryptedShader and reach the native call.
            System.loadLibrary("filterdecrypt");
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        } catch (Exception e) {
            FilterConfig.state = (byte) (FilterConfig.flag ? 16 : 19);
        }
    }

    /**
     * Implemented in the filterdecrypt library. It receives the signature SHA-1 and returns the
     * key string, and loadDecryptedShader treats an empty or null result as no key.
     */
    protected static native String checkSignInfoValidity(String string);

}
