/*
 * Keeps a process-wide stack of page context entries, filled by callers and server replies, and
 * flattens it into query parameters for later URLs. The current page comes from
 * SdkManager.getServerInfo(). A push merges into the top entry when that entry belongs to the
 * page, and a login or loading page resets the stack. collectParams and appendParams read the
 * whole stack from bottom to top. Mutating methods and collectParams share the class lock.
 */
package com.taltatec.pagecontext;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.taltatec.SdkManager;

public class ContextStack {
    /**
     * Ordered bottom to top; when flattened, keys from later entries override earlier ones.
     */
    private static ArrayList<ContextEntry> stack = new ArrayList<>();

    /**
     * Returns silently when there is no current page or context is null. If the top entry is named
     * page, it is reused and its params are merged. popIfMatches removes it first only when its
     * name also equals the current page name.
     */
    public synchronized static void pushContext(HashMap<String, String> context, String page) {
        String pageName = currentPageName();
        if (TextUtils.isEmpty(pageName)) return;
        if (context == null) return;
        ContextEntry top = peekTop();
        ContextEntry entry = null;
        if (top != null && top.getName().equals(page)) {
           popIfMatches(pageName);
           entry = top;
        } else {
           entry = new ContextEntry();
        }
        HashMap<String, String> params = entry.getParams();
        if(params == null) {
            params = new HashMap<>();
        }
        // Incoming keys overwrite existing ones, e.g. {a=1} merged with {a=2,b=3} gives {a=2,b=3}.
        Iterator it = context.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> param = (Map.Entry<String, String>) it.next();
            params.put(param.getKey(), param.getValue());
        }
        entry.setParams(params);
        entry.setName(page);
        stack.add(entry);
    }

    /**
     * Called from ApiObserver.onNext with the raw reply. A reply without a context object, or one
     * that is not JSON, leaves the stack unchanged.
     */
    public synchronized static void pushJsonContext(String jsonParam) {
        try {
            JSONObject resultObj = new JSONObject(jsonParam);
            JSONObject contextObj = resultObj.optJSONObject("context");
            if (contextObj == null) return;
            ContextEntry entry = null;
            // On a login or loading page the stack is cleared and replaced by one root entry with
            // a fixed name, so no earlier entries contribute to later URLs.
            if (isLoginPage()) {
                stack.clear();
                entry = new ContextEntry();
                entry.setName("ShowselfApp");
                HashMap<String, String> params = new HashMap<>();
                Iterator<String> keys = contextObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Keys containing CT-E are never stored on either branch; parseContext does
                    // not apply this filter.
                    if (key.contains("CT-E")) continue;
                    params.put(key, contextObj.optString(key));
                }
                entry.setParams(params);
            } else {
                String pageName = currentPageName();
                if (TextUtils.isEmpty(pageName)) return;
                ContextEntry top = peekTop();
                // Same merge-into-top rule as pushContext, but keyed on the current page name, so
                // repeated replies on one page grow one entry instead of stacking new ones.
                if (top != null && top.getName().equals(pageName)) {
                    popIfMatches(pageName);
                    entry = top;
                }
                if (entry == null) {
                    entry = new ContextEntry();
                }
                HashMap<String, String> params = entry.getParams();
                if(params == null) {
                    params = new HashMap<>();
                }
                Iterator<String> keys = contextObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.contains("CT-E")) continue;
                    params.put(key, contextObj.optString(key));
                }
                entry.setName(pageName);
                entry.setParams(params);
            }
            if (entry != null) {
                stack.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends every flattened pair, starting with ? or with & when a query already exists.
     * Example: a?x=1 with {k=v} gives a?x=1&k=v, and a with {k=v,m=n} gives a?k=v&m=n. Keys and
     * values are appended as they are, and a null or empty url is returned unchanged.
     */
    public static String appendParams(String url) {
        if (TextUtils.isEmpty(url)) return url;
        HashMap<String, String> params = collectParams();
        boolean hasQuestion = url.contains("?");
        String befix = "?";
        if (hasQuestion) {
            befix = "&";
        }
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> param = (Map.Entry<String, String>) it.next();
            url += (befix + param.getKey() + "=" + param.getValue());
            befix = "&";
        }
        return url;
    }

    /**
     * Stateless helper: copies every key of resultObj's context object into a new map. Returns an
     * empty map when resultObj or context is missing.
     */
    public static HashMap<String, String> parseContext(JSONObject resultObj) {
        HashMap<String, String> params = new HashMap<>();
        if (resultObj == null) return params;
        JSONObject contextObj = resultObj.optJSONObject("context");
        if (contextObj != null) {
            Iterator<String> keys = contextObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, contextObj.optString(key));
            }
        }
        return params;
    }

    private static String currentPageName() {
        return  SdkManager.getInstance().getServerInfo();
    }

    /**
     * Walks bottom to top into a LinkedHashMap, so a key keeps its first position but takes its
     * topmost value. E.g. [A{uid=1,x=1}, B{uid=2}] gives {uid=2,x=1} in that order. Both push
     * paths always set params, which this loop relies on.
     */
    public synchronized static HashMap<String, String> collectParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < stack.size(); i ++) {
            HashMap<String, String> tP = stack.get(i).getParams();
            Iterator it = tP.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> param = (Map.Entry<String, String>) it.next();
                params.put(param.getKey(), param.getValue());
            }
        }
        return params;
    }

    /**
     * True when the server info names LoginListActivity or LoadingActivity.
     */
    private static boolean isLoginPage() {
        return SdkManager.getInstance().getServerInfo() != null && (SdkManager.getInstance().getServerInfo().contains("LoginListActivity") || SdkManager.getInstance().getServerInfo().contains("LoadingActivity"));
    }

    private static ContextEntry peekTop() {
        int len = stack.size();
        if (len > 0) {
            return stack.get(len - 1);
        } else {
            return null;
        }
    }

    /**
     * Removes the top entry only when its name matches; an empty stack or a different name leaves
     * the stack unchanged.
     */
    public synchronized static void popIfMatches(String name) {
        if (stack.size() > 0) {
            ContextEntry top = peekTop();
            if (top.getName().equals(name)) {
                stack.remove(stack.size() - 1);
            }
        }
    }
}
