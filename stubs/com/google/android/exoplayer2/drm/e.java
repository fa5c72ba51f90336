/*
 * Stand-in for the player library's media crypto type (obfuscated as drm.e, served by no
 * registry): the type a DrmSession hands back from getMediaCrypto.
 */
package com.google.android.exoplayer2.drm;

public interface e {
}
