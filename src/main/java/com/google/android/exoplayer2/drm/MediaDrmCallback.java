/*
 * Performs the key and provisioning requests for the DRM scheme named by a UUID, returning raw
 * bytes; either call may throw any exception.
 */
package com.google.android.exoplayer2.drm;

import android.support.annotation.Nullable;

import java.util.UUID;

public interface MediaDrmCallback {

    /**
     * 执行密钥请求
     */
    byte[] executeKeyRequest(UUID uuid, f.a request, @Nullable String url) throws Exception;

    /**
     * 执行 provision 请求
     */
    byte[] executeProvisionRequest(UUID uuid, f.b request) throws Exception;
}
