/*
 * Stand-in for the player library's DrmInitData (served by no registry under the names these
 * helpers use): the DRM data of a stream that DrmSessionManager takes.
 */
package com.google.android.exoplayer2.drm;

public final class DrmInitData {
}
