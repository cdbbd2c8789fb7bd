/*
 * Holds the three portal URLs and four URL slots that callers read and write through static
 * accessors, most of them synchronized on the class. setCachedUrl fills lastSetUrl and activeUrl
 * together.
 */
package com.alsania.net;

public class RemoteConfig {
    public static String cutoffDate = "2014年12月19日 15:00:00";
    /**
     * The setting "app.portal" (a system property: a server's base url, such as http://127.0.0.1:8080) points
     * the three portals at that server, and marks the source as "local". Unset, the addresses below stand.
     */
    public static String fallbackPortalUrl = portal("https://203.0.113.10/app_portal.json");
    public static String primaryPortalUrl = portal("https://portal-primary.example/app_portal.json");
    public static String secondaryPortalUrl = portal("https://portal-secondary.example/app_portal.json");
    public static String lastSetUrl;
    public static String activeUrl;
    public static String pendingUrl;
    public static String backupUrl;

    public static synchronized void setCachedUrl(String url) {
        lastSetUrl = url;
        activeUrl = url;
    }

    public static synchronized String getActiveUrl() {
        return activeUrl;
    }

    public static synchronized void setActiveUrl(String url) {
        activeUrl = url;
    }

    public static String getPendingUrl() {
        return pendingUrl;
    }

    public static synchronized void setPendingUrl(String url) {
        pendingUrl = url;
    }

    public static synchronized void setBackupUrl(String url) {
        backupUrl = url;
    }

    public static synchronized void resetUrl(String newUrl) {
    }

    /**
     * Reads the property on each call, so it can report "local" even when the portal fields were
     * set before the property was.
     */
    public static String getSourceType() {
        return System.getProperty("app.portal") == null ? "remote" : "local";
    }

    /**
     * Runs once per portal field during class initialization, so setting app.portal afterwards
     * leaves those fields unchanged.
     */
    private static String portal(String url) {
        String server = System.getProperty("app.portal");
        // Keeps the path from the first slash after the host, so the server value gets
        // "/app_portal.json" appended.
        return server == null ? url : server + url.substring(url.indexOf('/', "https://".length()));
    }
}
