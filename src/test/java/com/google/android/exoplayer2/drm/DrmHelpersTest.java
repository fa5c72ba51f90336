/*
 * Checks three DRM helpers under Robolectric: a session built around an exception, reading two
 * remaining durations from a session's key status, and a dispatcher that posts listener callbacks
 * to each listener's own handler. sessionWithKeyStatus builds a stub session around a chosen map
 * for the duration checks. The dispatch test registers two recorders, one on the main looper and
 * one on a worker thread, and fires four events. It then drains both loopers before comparing each
 * listener's calls in order.
 */
package com.google.android.exoplayer2.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrmHelpersTest {

    /**
     * Stub session in state 4 with no error or crypto object; it returns the very map passed in,
     * so puts and removes on that map show in the next stub built from it.
     */
    private static DrmSession<e> sessionWithKeyStatus(final Map<String, String> keyStatus) {
        return new DrmSession<e>() {
            public int getState() {
                return 4;
            }

            public DrmSessionException getError() {
                return null;
            }

            public e getMediaCrypto() {
                return null;
            }

            public Map<String, String> queryKeyStatus() {
                return keyStatus;
            }
        };
    }

    @Test
    public void errorSessionReportsItsExceptionAndNothingElse() {
        DrmSession.DrmSessionException error = new DrmSession.DrmSessionException(new IllegalStateException("x"));
        d<e> session = new d<>(error);
        assertEquals(1, session.getState());
        assertSame(error, session.getError());
        assertNull(session.getMediaCrypto());
        assertNull(session.queryKeyStatus());
        try {
            // A null exception is expected to fail at construction with a NullPointerException,
            // not later on use.
            new d<e>(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void durationsComeFromTheKeyStatusWithTheStatedFallback() {
        Map<String, String> status = new HashMap<>();
        status.put("LicenseDurationRemaining", "3600");
        status.put("PlaybackDurationRemaining", "120");
        // Both values are expected parsed from their strings: "3600" gives 3600 for the license
        // duration and "120" gives 120 for playback.
        Pair<Long, Long> durations = j.a(sessionWithKeyStatus(status));
        assertEquals(3600L, (long) durations.first);
        assertEquals(120L, (long) durations.second);

        // An unparsable value and a missing key are each expected to yield Long.MIN_VALUE + 1
        // rather than throw.
        status.put("LicenseDurationRemaining", "soon");
        status.remove("PlaybackDurationRemaining");
        durations = j.a(sessionWithKeyStatus(status));
        assertEquals(Long.MIN_VALUE + 1, (long) durations.first);
        assertEquals(Long.MIN_VALUE + 1, (long) durations.second);

        // A session with no key-status map is expected to give null instead of a pair.
        assertNull(j.a(sessionWithKeyStatus(null)));
    }

    @Test
    public void eachDispatchRunsOnEveryListenersOwnHandler() throws Exception {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        HandlerThread worker = new HandlerThread("worker");
        worker.start();
        a.a_2 dispatcher = new a.a_2();
        dispatcher.a(new Handler(Looper.getMainLooper()), recorder("main", calls));
        dispatcher.a(new Handler(worker.getLooper()), recorder("worker", calls));

        Exception error = new Exception("boom");
        // The expected strings below show these four calls reaching each listener as
        // onDrmSessionManagerError, c, d and e, in that order.
        dispatcher.a(error);
        dispatcher.a();
        dispatcher.b();
        dispatcher.c();
        // posted, not run on the caller's thread
        for (String call : new ArrayList<>(calls)) {
            // The copy avoids iterating the synchronized list while the worker may add to it; any
            // main entry here would mean a call ran synchronously, since the main looper has not
            // been idled yet.
            assertEquals(false, call.startsWith("main:"));
        }
        // Idling runs the posted callbacks; quitting and joining the worker makes sure all its
        // adds are done before the size check.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(worker.getLooper()).idle();
        worker.quitSafely();
        worker.join();
        // Two listeners times four events gives 8 records.
        assertEquals(8, calls.size());
        for (String where : new String[]{"main", "worker"}) {
            List<String> mine = new ArrayList<>();
            for (String call : calls) {
                if (call.startsWith(where + ":")) {
                    mine.add(call);
                }
            }
            // Filtering by prefix separates each listener's order from the interleaving between
            // threads; the worker's list must read error boom, c, d, e, each "on worker".
            assertEquals(where + ":error boom on " + where + "," + where + ":c on " + where + ","
                    + where + ":d on " + where + "," + where + ":e on " + where, String.join(",", mine));
        }
    }

    private static a recorder(final String name, final List<String> calls) {
        return new a() {
            private void record(String what) {
                // The main thread is recognised by its looper and reports "main" whatever its
                // thread name; any other thread reports its name, "worker" for the HandlerThread
                // above.
                String thread = Looper.myLooper() == Looper.getMainLooper() ? "main" : Thread.currentThread().getName();
                calls.add(name + ":" + what + " on " + thread);
            }

            public void onDrmSessionManagerError(Exception exception) {
                record("error " + exception.getMessage());
            }

            public void c() {
                record("c");
            }

            public void d() {
                record("d");
            }

            public void e() {
                record("e");
            }
        };
    }
}
