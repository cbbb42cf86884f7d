/*
 * Stand-in for the NetworkBench (Tingyun) agent's NBSApplicationStateMonitor. No agent reports
 * here, so starting and stopping an activity is not traced.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor instance = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return instance;
    }

    public void activityStarted(String activityName) {
    }

    public void activityStopped(String activityName) {
    }
}
