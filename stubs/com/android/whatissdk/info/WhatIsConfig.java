/*
 * Stand-in for the ad SDK's configuration (com.android.whatissdk.info.WhatIsConfig): the builder
 * takes the settings, and with no SDK behind it nothing reads them.
 */
package com.android.whatissdk.info;

import android.app.Activity;

public class WhatIsConfig {

    public static class Builder {
        public Builder setFlurryKey(String key) {
            return this;
        }

        public Builder setNotifyContent(String content) {
            return this;
        }

        public Builder setNotifyTitle(String title) {
            return this;
        }

        public Builder setNotifyIcon(int icon) {
            return this;
        }

        public Builder setMainActivity(Class<? extends Activity> activity) {
            return this;
        }

        public Builder setShortCutName(String name) {
            return this;
        }

        public Builder setShortCutIcon(int icon) {
            return this;
        }

        public WhatIsConfig build() {
            return new WhatIsConfig();
        }
    }
}
