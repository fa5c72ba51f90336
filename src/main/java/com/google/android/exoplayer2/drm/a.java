/*
 * Defines a listener with one error callback and three no-argument callbacks, plus a_2, which
 * keeps handler and listener pairs and fans each event out to them. Every dispatch method walks
 * the list and posts a Runnable to each pair's handler, so the callback runs later on that
 * handler's thread rather than inside the dispatch call. Iterating the CopyOnWriteArrayList sees
 * the list as it was when the loop began, so a registration made during a dispatch does not get
 * that event.
 */
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public interface a {
    void onDrmSessionManagerError(Exception exception);

    void c();

    void d();

    void e();

    final class a_2 {
        /**
         * Registering the same pair twice adds two entries, so that listener gets every event
         * twice.
         */
        private CopyOnWriteArrayList<a_3> listeners = new CopyOnWriteArrayList<>();

        private static final class a_3 {
            public Handler handler;
            public a listener;
        }

        /**
         * Registers listener: each dispatch below runs it on handler.
         */
        public void a(Handler handler, a listener) {
            a_3 eventInfo = new a_3();
            eventInfo.handler = handler;
            eventInfo.listener = listener;
            listeners.add(eventInfo);
        }

        /**
         * Posts listener.c() to each registered pair; with none registered it does nothing.
         */
        public void a() {
            Iterator<a_3> it = this.listeners.iterator();
            while (it.hasNext()) {
                a_3 eventInfo = it.next();
                a listener = eventInfo.listener;
                eventInfo.handler.post(new Runnable() {
                    public void run() {
                        listener.c();
                    }
                });
            }
        }

        /**
         * Every listener receives the same exception object.
         */
        public void a(Exception e) {
            Iterator<a_3> it = this.listeners.iterator();
            while (it.hasNext()) {
                a_3 eventInfo = it.next();
                a listener = eventInfo.listener;
                eventInfo.handler.post(new Runnable() {
                    public void run() {
                        listener.onDrmSessionManagerError(e);
                    }
                });
            }
        }

        /**
         * Posts d() to each listener.
         */
        public void b() {
            Iterator<a_3> it = this.listeners.iterator();
            while (it.hasNext()) {
                a_3 eventInfo = it.next();
                a listener = eventInfo.listener;
                eventInfo.handler.post(new Runnable() {
                    public void run() {
                        listener.d();
                    }
                });
            }
        }

        /**
         * Posts e() to each listener, not c().
         */
        public void c() {
            Iterator<a_3> it = this.listeners.iterator();
            while (it.hasNext()) {
                a_3 eventInfo = it.next();
                a listener = eventInfo.listener;
                eventInfo.handler.post(new Runnable() {
                    public void run() {
                        listener.e();
                    }
                });
            }
        }
    }
}
