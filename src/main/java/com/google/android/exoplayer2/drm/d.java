/*
 * Session holding an error set in the constructor; it always reports state 1 and returns null for
 * both media crypto and key status.
 */
package com.google.android.exoplayer2.drm;

import java.util.Map;

/**
 * DRM Session错误
 */
public final class d<T extends e> implements DrmSession<T> {

    private final DrmSession.DrmSessionException error;

    public d(DrmSession.DrmSessionException error) {
        this.error = com.google.android.exoplayer2.g.a.a(error);
    }


    public DrmSession.DrmSessionException getError() {
        return error;
    }


    public int getState() {
        return 1;
    }


    public T getMediaCrypto() {
        return null;
    }


    /**
     * Given this null, j.a returns null instead of a duration pair.
     */
    public Map<String, String> queryKeyStatus() {
        return null;
    }
}
