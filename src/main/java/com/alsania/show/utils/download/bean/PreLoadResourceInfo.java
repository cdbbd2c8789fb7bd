/*
 * Plain data holder for one preloadable resource, sortable by priority.
 */
package com.alsania.show.utils.download.bean;

public class PreLoadResourceInfo implements Comparable<PreLoadResourceInfo> {

    public int id;
    public String url;
    public String code;
    public int version;
    public int category;
    public int sourceType = 0;

    public int priority;

    public boolean downloaded;

    @Override
    public int compareTo(PreLoadResourceInfo o) {
        // Sorts by descending priority. Comparing priority 5 against 2 yields 2 - 5 = -3, so the 5
        // sorts first.
        return o.priority - priority;
    }
}
