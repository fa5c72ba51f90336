/*
 * An event that carries no data; constructing it only sets FilterConfig.state to 19 when
 * FilterConfig.enabled is false, otherwise 16.
 */
package com.quavivio.android.event;

import com.quavivio.android.utils.FilterConfig;

public class RefreshEvent {
    public static class Marker {

    }

    public RefreshEvent() {
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
        FilterConfig.state = (byte) (!FilterConfig.enabled ? 19 : 16);
    }
}
