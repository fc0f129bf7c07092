/*
 * Stand-in for DBFlow's configuration, which is not served here. No table of the app uses
 * DBFlow (all storage is SQLiteOpenHelper), so it only carries the context.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class FlowConfig {

    public final Context context;

    private FlowConfig(Context context) {
        this.context = context;
    }

    /**
     * Carries only the context; DBFlow's builder also takes database settings.
     */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public FlowConfig build() {
            return new FlowConfig(context);
        }
    }
}
