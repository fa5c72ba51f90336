/*
 * Hands out a DrmSession for given init data on a playback looper and takes sessions back;
 * canAcquireSession lets a caller check first.
 */
package com.google.android.exoplayer2.drm;

import android.annotation.TargetApi;
import android.os.Looper;

/**
 * DRM session管理器
 */
@TargetApi(16)
public interface DrmSessionManager<T extends e> {

    DrmSession<T> acquireSession(Looper playbackLooper, DrmInitData drmInitData);

    /*释放 */
    void releaseSession(DrmSession<T> drmSession);

    /*是否可以获取  */
    boolean canAcquireSession(DrmInitData drmInitData);
}
