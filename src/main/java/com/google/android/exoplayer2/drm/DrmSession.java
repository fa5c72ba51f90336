/*
 * Describes a DRM session that callers poll for an int state, an error, a media crypto object of
 * type T and a map of key status strings.
 */
package com.google.android.exoplayer2.drm;

import android.annotation.TargetApi;

import java.util.Map;

@TargetApi(16)
public interface DrmSession<T extends e> {

    class DrmSessionException extends Exception {

        public DrmSessionException(Throwable cause) {
            super(cause);
        }
    }

    int getState();

    DrmSessionException getError();

    T getMediaCrypto();

    Map<String, String> queryKeyStatus();
}
