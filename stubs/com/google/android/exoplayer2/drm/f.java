/*
 * Stand-in for the player library's media DRM type (obfuscated as drm.f, served by no registry):
 * f.a is a key request and f.b a provisioning request, as MediaDrmCallback takes them.
 */
package com.google.android.exoplayer2.drm;

public interface f {
    final class a {
    }

    final class b {
    }
}
