/*
 * Stand-in for the ad SDK's entry point (com.android.whatissdk), which no registry serves.
 * It starts nothing: no ads, no daemon, no network.
 */
package com.android.whatissdk;

import android.content.Context;

public class WhatIsSdk {
    private static final WhatIsSdk INSTANCE = new WhatIsSdk();

    public static WhatIsSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void initDaemon(Context context) {
    }
}
