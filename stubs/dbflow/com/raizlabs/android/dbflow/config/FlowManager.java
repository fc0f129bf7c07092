/*
 * Stand-in for DBFlow's manager, which is not served here. No table of the app uses DBFlow,
 * so init only keeps the configuration.
 */
package com.raizlabs.android.dbflow.config;

public class FlowManager {

    private static FlowConfig config;

    /**
     * Only keeps the config; DBFlow's init also sets up its databases.
     */
    public static void init(FlowConfig flowConfig) {
        config = flowConfig;
    }
}
