/*
 * Builds a fixed, static list of named service endpoints, filled once when the class loads, in
 * this order: debug, internal branch, staging, live, local. Each entry pairs an id with its URL.
 */
package net.valmeria.mterm.debug.DebugContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Selectable service endpoints for debugging.
 */
public class DebugListItemContent {

    public final static String DEBUG_URL_ID = "DEBUG_URL";
    public final static String DEBUG_URL = "https://debug.services.example/MTerm/V4/MTermService.svc/jsonhttps/";
    public final static String DEBUG_BRANCH_ID = "INTERNAL BRANCH";
    public final static String DEBUG_BRANCH = "https://debug.services.example/MTerm/v4-branch/MTermService.svc/jsonhttps/";
    public final static String STAGING_ID = "STAGING";
    public final static String STAGING = "https://staging.services.example/V4/MTermService.svc/jsonhttps/";
    public final static String LIVE_URL_ID = "LIVE_URL";
    public final static String LIVE_URL = "https://services.example/V4/MTermService.svc/jsonhttps/";
    public final static String LOCAL_URL_ID = "LOCAL_URL";
    public final static String LOCAL_URL = "http://192.168.56.1/MTermService.svc/json/";


    /**
     * Its order comes from the static block below. The list itself is a plain mutable ArrayList,
     * so entries added later are appended after these five.
     */
    public static final List<DebugItem> ITEMS = new ArrayList<DebugItem>();


    static {
        addItem(new DebugItem(DEBUG_URL_ID,DEBUG_URL));
        addItem(new DebugItem(DEBUG_BRANCH_ID,DEBUG_BRANCH));
        addItem(new DebugItem(STAGING_ID,STAGING));
        addItem(new DebugItem(LIVE_URL_ID,LIVE_URL));
        addItem(new DebugItem(LOCAL_URL_ID,LOCAL_URL));
    }

    private static void addItem(DebugItem item) {
        ITEMS.add(item);
    }

    /**
     * An endpoint entry: an id and its URL.
     */
    public static class DebugItem {
        public final String id;
        public final String content;


        public DebugItem(String id, String content) {
            this.id = id;
            this.content = content;
        }

        /**
         * Returns the URL rather than the id, so a list adapter that renders items through
         * toString, such as ArrayAdapter, shows the address text.
         */
        @Override
        public String toString() {
            return content;
        }
    }
}
