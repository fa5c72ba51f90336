/*
 * Pulls two remaining-duration entries from a session's key status and parses each into a long,
 * returning null if the session has no key status.
 */
package com.google.android.exoplayer2.drm;

import android.util.Pair;

import java.util.Map;

public final class j {
    public static Pair<Long, Long> a(DrmSession<?> drmSession) {
        Map<String, String> keyStatus = drmSession.queryKeyStatus();
        if (keyStatus == null) {
            return null;
        }
        // First element comes from LicenseDurationRemaining and second from
        // PlaybackDurationRemaining, each falling back on its own: {LicenseDurationRemaining=600}
        // gives (600, -9223372036854775807).
        return new Pair<>(a(keyStatus, "LicenseDurationRemaining"), a(keyStatus, "PlaybackDurationRemaining"));
    }

    private static long a(Map<String, String> map, String key) {
        if (map != null) {
            try {
                String value = map.get(key);
                if (value != null) {
                    return Long.parseLong(value);
                }
            } catch (NumberFormatException e) {
            }
        }
        // Reached for a null map, a missing key, or text that Long.parseLong rejects, such as
        // "12s".
        return -9223372036854775807L;
    }
}
