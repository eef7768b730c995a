package com.brivanor.banya;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric plugin (META-INF/services): before the next test's application is made, Robolectric runs what is queued
 * on the main looper. Work the previous test's screens left under way (a reply, a socket frame, an image load) is
 * ended first, while their application is still there.
 */
public final class PreviousTestWork implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            if (RuntimeEnvironment.getApplication() != null) {
                Host.endPreviousWork();
            }
        } catch (Throwable e) {
            System.out.println("work the previous test left under way: " + e);
        }
    }
}
