/*
 * Stand-in for the native library filterdecrypt, whose checkSignInfoValidity checks the app's
 * signature and hands back the key to the filter shaders. This build has no key: the check always
 * refuses (NULL), so DecryptGpuImageFilter keeps its pass-through shader.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_quavivio_android_filter_filters_artfilter_common_DecryptGpuImageFilter_checkSignInfoValidity(
        JNIEnv *env, jclass type, jstring signatureSha1) {
    return NULL;
}
