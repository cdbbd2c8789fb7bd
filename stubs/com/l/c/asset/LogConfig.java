/*
 * Stand-in for the live-streaming SDK's log switch (com.l.c.asset.LogConfig), which no registry serves.
 */
package com.l.c.asset;

public class LogConfig {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        LogConfig.enabled = enabled;
    }
}
