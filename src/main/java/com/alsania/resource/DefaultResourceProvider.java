/*
 * Holds the app's resource tables parsed from JSON and answers template lookups against them. A
 * static block picks an asset file and a cache file from RemoteConfig's source type.
 * refreshAndgetVersion seeds the cache from assets when it is missing, loads it into resourceMap
 * and returns its version; getRsData and refresh merge server data into resourceMap, rewrite the
 * cache file and drop the cached indexes. getResource turns a brace-wrapped JSON key into a table
 * row through an Index built on first use. A parallel pc set keeps its own map, indexes and cache
 * file, but is never seeded from assets.
 */
package com.alsania.resource;

import android.text.TextUtils;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.ResourceProvider;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.q.event.ResultMessage;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.alsania.net.RemoteConfig;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultResourceProvider implements ResourceProvider {

    /**
     * Resolved at class load, so the application instance must already exist when this class is
     * first touched.
     */
    private static final String sDiskDirectoryPath = ShowSelfApp.getInstance().getCacheDir()
            .getAbsolutePath() + File.separator;
    /**
     * Entries line up by position with sAssetFilePaths; the static block picks the same index from
     * both arrays.
     */
    private static String[] sDiskFilePaths = new String[]{
            sDiskDirectoryPath + "resourcesdata_local.txt"//选用 assets/resources_local.json
            ,sDiskDirectoryPath + "resourcesdata_remoteTest.txt"//选用 assets/resources_remoteTest.json
            ,sDiskDirectoryPath + "resourcesdata.txt"//选用 assets/resources_remote.json
    };
    private static String[] sAssetFilePaths = new String[]{"resources/resources_local.json"
            ,"resources/resources_remoteTest.json"
            ,"resources/resources_remote.json"
    };

    private static    String sAssetFilePath;
    private static    String sDiskFilePath;

    static{
        // "local" selects entry 0, "remoteTest" entry 1, and any other source type the remote
        // entry 2.
        if(RemoteConfig.getSourceType().equals("local")){
            sAssetFilePath = sAssetFilePaths[0];
            sDiskFilePath = sDiskFilePaths[0];
        }else if(RemoteConfig.getSourceType().equals("remoteTest")){
            sAssetFilePath = sAssetFilePaths[1];
            sDiskFilePath = sDiskFilePaths[1];
        }else{
            sAssetFilePath = sAssetFilePaths[2];
            sDiskFilePath = sDiskFilePaths[2];
        }
    }


    private static DefaultResourceProvider sInstance;

    /**
     * Keyed by index name (list name plus sorted condition fields), filled lazily by getIndex and
     * replaced with an empty map whenever resourceMap is loaded or merged.
     */
    private Map<String, Index> indexes;

    private ResourceData resourceMap;

    private String pccatchPath;
    private Map<String, Index> pcindexes;

    private ResourceData pcresourceMap;

    /**
     * Both maps start with null dataLists, so lookups find nothing until a load or refresh runs.
     */
    private DefaultResourceProvider() {
        this.pccatchPath = ShowSelfApp.getInstance().getCacheDir()
                .getAbsolutePath() + File.separator + "pcresourcesdata.txt";
        this.pcindexes = new HashMap<String, Index>();
        this.pcresourceMap = new ResourceData();

        this.indexes = new HashMap<String, Index>();
        this.resourceMap = new ResourceData();
    }

    /**
     * Reads only resourceMap, never the pc data. Each row's key joins "_" and the row's value for
     * each sorted field, e.g. fields [gid, type] and row {gid:5, type:2} give "_5_2", matching
     * getVKey for the same conditions. A missing field contributes "null", and a later row with
     * the same key replaces an earlier one.
     */
    private Index buildIndex(String indexName, ResourceKey resourceKey) {
        Index index = new Index(indexName);
        List<Map<String, Object>> list = resourceMap.getResourceValues(resourceKey.getResourceListName());
        List<String> fields = resourceKey.getIndexFields();
        // The empty index is still cached by getIndex, so the list stays unfound until the indexes
        // are next reset.
        if (list == null) {
            return index;
        }
        StringBuilder keyBulider;
        for (Map<String, Object> values : list) {
            keyBulider = new StringBuilder();
            for (String field : fields) {
                keyBulider.append("_")
                        .append(values.get(field));
            }
            index.put(keyBulider.toString(), values);
        }
        return index;
    }

    public static DefaultResourceProvider getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultResourceProvider();
        }
        return sInstance;
    }




    /**
     * Reads a property from a Map, or reflectively from a field declared on the object's own
     * class. Any reflection failure, including a null obj, is swallowed and the value treated as
     * null. A List yields the string form of each element; a null value yields a single empty
     * string, so callers always get at least one entry.
     */
    private List<String> getProperty(String property, Object obj) {
        Object value = null;
        if (obj instanceof Map) {
            value = ((Map<String, Object>) obj).get(property);
        } else {
            try {
                Field f = obj.getClass()
                        .getDeclaredField(property);
                if (f == null) {
                    return null;
                }
                f.setAccessible(true);
                value = f.get(obj);
            } catch (Exception e) {
            }
        }
        if (value instanceof List) {
            List<String> list = new ArrayList<String>();
            for (Object v : (List) value) {
                list.add(v.toString());
            }
            return list;
        } else {
            return value == null ? Arrays.asList("") : Arrays.asList(value.toString());
        }
    }

    /**
     * Copies the parsed data into a fresh ResourceData and resets pcindexes so no stale index
     * outlives the reload.
     */
    private void initPCResourceData(String json) {
        ResourceData rd = JsonUtil.fromJson(json, ResourceData.class);
        pcresourceMap = new ResourceData();
        pcresourceMap.addAll(rd);
        pcindexes = new HashMap<String, Index>();
    }

    private void initResourceData(String json) {
        ResourceData rd = JsonUtil.fromJson(json, ResourceData.class);
        resourceMap = new ResourceData();
        resourceMap.addAll(rd);
        indexes = new HashMap<String, Index>();
    }

    /**
     * True only for non-empty text that parses as a JSON object; arrays and malformed text give
     * false.
     */
    private boolean isJsonCorrect(String json) {
        boolean flag = false;

        try {
            if (TextUtils.isEmpty(json)) {
                return flag;
            }

            new JSONObject(json);
            flag = true;
        } catch (Exception e) {
        }

        return flag;
    }

    /**
     * Deletes the old file before writing the new content to the same path.
     */
    private void refreshFile(String value, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileUtil.saveStrToFile(path, value);
    }

    /**
     * On statuscode 0 with non-empty data the page is merged through refreshPC and a
     * ResultMessage(0) is posted; a non-zero code shows a toast. The data callback runs in every
     * case, including when the response is not a JSONObject.
     */
    private void refreshPCRsData(Object requestResult, GetDataCallBack mCallBackData) {
        if (requestResult instanceof JSONObject) {
            int result = -1;
            String mData = "";
            JSONObject jsonObject = (JSONObject) requestResult;
            result = jsonObject.optInt("statuscode");
            String message = jsonObject.optString("message");
            if (result == 0) {
                mData = jsonObject.optString("data");
                if (!TextUtils.isEmpty(mData)) {
                    File file = new File(pccatchPath);
                    if (!file.exists() || file.length() <= 0) {
                        file.delete();
                    }
                    refreshPC(mData);
                    EventBus.getDefault().post(new ResultMessage(0));
                }
            } else {
                Utils.showAppToastMessage(message);
            }
        }
        mCallBackData.callBackData();
    }

    /**
     * Same flow as refreshRsData for the pc set, except that refresh posts the event itself, and
     * ResourceManager.updateFragment runs after the callback whatever the outcome.
     */
    private void refreshRsData(Object requestResult, GetDataCallBack mCallBackData) {
        if (requestResult instanceof JSONObject) {
            int result = -1;
            String mData = "";
            JSONObject jsonObject = (JSONObject) requestResult;
            result = jsonObject.optInt("statuscode");
            String message = jsonObject.optString("message");
            if (result == 0) {
                mData = jsonObject.optString("data");
                if (!TextUtils.isEmpty(mData)) {
                    File file = new File(sDiskFilePath);
                    if (!file.exists() || file.length() <= 0) {
                        file.delete();
                    }
                    refresh(mData);
                }
            } else {
                Utils.showAppToastMessage(message);
            }
        }
        mCallBackData.callBackData();
        ResourceManager.updateFragment();
    }

    /**
     * Reports the "version" inside "data" on success, and -1 after a toast on a non-zero code or
     * missing data. If the response is not a JSONObject, the callback is never invoked.
     */
    private void refreshRsVersion(Object requestResult, GetVersionCallBack callBack) {
        if (requestResult instanceof JSONObject) {
            int result = -1;

            JSONObject jsonObject = (JSONObject) requestResult;
            result = jsonObject.optInt("statuscode");
            String message = jsonObject.optString("message");
            if (result == 0 && jsonObject.optJSONObject("data") != null) {
                callBack.callBackVersion(jsonObject.optJSONObject("data").optInt("version"));
            } else {
                Utils.showAppToastMessage(message);
                callBack.callBackVersion(-1);
            }
        }
    }

    /**
     * Copies the bundled asset text for the selected source type into the matching cache file.
     */
    private void saveRsToFileFromAssets() {
        String assertData = FileUtil.getAssertData(sAssetFilePath);
        FileUtil.saveStrToFile(sDiskFilePath, assertData);
    }

    /**
     * Lines are concatenated without line breaks; on a read error whatever was read so far,
     * possibly "", is returned.
     */
    public String getFileFromSD(String path) {
        String result = "";
        try {
            FileInputStream f = new FileInputStream(path);
            BufferedReader bis = new BufferedReader(new InputStreamReader(
                    f));
            String readString = "";
            while ((readString = bis.readLine()) != null) {
                result = result + readString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds an index once per index name, e.g. list "gifts" with conditions on gid and type
     * shares "gifts_gid_type" with every key using those fields.
     */
    public Index getIndex(ResourceKey resourceKey) {
        String indexName = resourceKey.getIndexName();
        Index index = indexes.get(indexName);
        if (index == null) {
            index = buildIndex(indexName, resourceKey);
            indexes.put(index.getIndexName(), index);
        }
        return index;
    }

    public void getPCRsData(int page, int size, final GetDataCallBack mCallBackData) {
        RequestManager.getPCRsData(page, size, new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object requestResult) {
                // Runs on whichever thread the request layer delivers its callback on.
                refreshPCRsData(requestResult, mCallBackData);
            }
        });
    }

    public void getPCRsVersion(final GetVersionCallBack callBack) {
        RequestManager.getPCRsVersion(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object requestResult) {
                // PC versions are parsed by the same method as the main version, so failures also
                // report -1.
                refreshRsVersion(requestResult, callBack);
            }
        });
    }

    public ResourceData getPcResourceMap() {
        return pcresourceMap;
    }

    public ResourceData getResourceMap() {
        return resourceMap;

    }

    public void getRsData(int page, int size, final GetDataCallBack mCallBackData) {
        RequestManager.getRsData(page, size, new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object requestResult) {
                refreshRsData(requestResult, mCallBackData);
            }
        });
    }

    // Processes the response on a separate thread.
    public void getRsDataAsync(int page, int size, final GetDataCallBack mCallBackData) {

        RequestManager.getRsData(page, size, new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, final Object requestResultObject) {
                // A new thread per response, so merging, the data callback and updateFragment all
                // run off the request callback thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        refreshRsData(requestResultObject, mCallBackData);
                    }
                }).start();
            }
        });
    }

    public void getRsVersion(final GetVersionCallBack callBack) {
        RequestManager.getRsVersion(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object requestResult) {
                refreshRsVersion(requestResult, callBack);
            }
        });
    }

    // Processes the response on a separate thread.
    public void getRsVersionAsync(final GetVersionCallBack callBack) {
        RequestManager.getRsVersion(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, final Object requestResultObject) {
                // The version callback therefore runs on this new thread as well.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        refreshRsVersion(requestResultObject, callBack);
                    }
                }).start();
            }
        });
    }

    /**
     * Lists present in the new data replace same-named lists whole, and others are kept. Version
     * and locale are always overwritten, becoming 0 or null if absent. The whole merged map is
     * written back, so the next refreshAndgetVersion reloads the merged state. Indexes are reset
     * so lookups rebuild against the new rows.
     */
    public void refresh(String value) {
        ResourceData rd = JsonUtil.fromJson(value, ResourceData.class);
        resourceMap.addAll(rd);
        value = JsonUtil.toJson(resourceMap);
        refreshFile(value, sDiskFilePath);
        //刷新完成之后的操作
        indexes = new HashMap<String, Index>();
        EventBus.getDefault().post(new ResultMessage(0));
    }

    /**
     * Reads "locale" straight from the cache file, seeding it from assets first, without loading
     * resourceMap; returns "" if the text does not parse.
     */
    public String refreshAndgetCountry() {
        File file = new File(sDiskFilePath);
        if (!file.exists() || file.length() <= 0) {
            saveRsToFileFromAssets();
        }
        String mData = getFileFromSD(sDiskFilePath);
        String country = "";
        try {
            country = new JSONObject(mData).optString("locale");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * A missing or empty pc cache gives 0 with nothing loaded; invalid JSON also gives 0 and
     * leaves pcresourceMap as it was. Otherwise the data is loaded and its "version" returned, 0
     * if absent.
     */
    public int refreshAndgetPCVersion() {
        File file = new File(pccatchPath);
        if (!file.exists() || file.length() <= 0) {

        } else {
            String mData = getFileFromSD(pccatchPath);
            if (isJsonCorrect(mData)) {
                initPCResourceData(mData);
            } else {
                return 0;
            }
            try {
                return new JSONObject(mData).optInt("version");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * If the cache holds invalid JSON, the version comes from the asset text, but resourceMap is
     * not loaded and the cache file is not rewritten in that branch.
     */
    public int refreshAndgetVersion() {
        File file = new File(sDiskFilePath);
        if (!file.exists() || file.length() <= 0) {
            saveRsToFileFromAssets();
        }
        String mData = getFileFromSD(sDiskFilePath);
        if (isJsonCorrect(mData)) {
            initResourceData(mData);
        } else {
            mData = FileUtil.getAssertData(sAssetFilePath);
        }
        int version = 0;
        try {
            version = new JSONObject(mData).optInt("version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Merges and saves like refresh, but posts no event; refreshPCRsData posts it after this
     * returns.
     */
    public void refreshPC(String value) {
        ResourceData rd = JsonUtil.fromJson(value, ResourceData.class);
        pcresourceMap.addAll(rd);
        value = JsonUtil.toJson(pcresourceMap);
        refreshFile(value, pccatchPath);
        //刷新完成之后的操作
        pcindexes = new HashMap<String, Index>();
    }

    @Override
    public Object getResource(String key) {
        // Trimming only decides whether the key looks like JSON; the untrimmed key is what gets
        // parsed.
        String s = key.trim();
        if (s.startsWith("{") && s.endsWith("}")) {
            ResourceKey rk = ResourceKey.of(key);
            if (rk == null) {
                return key;
            }
            // Example: {"res":"gifts","cons":{"gid":5},"property":"name"} looks up "_5" in index
            // "gifts_gid" and returns that row's name. Without "property" the whole row is
            // returned; with no matching row, null.
            Map<String, Object> item = getIndex(rk).get(rk.getVKey());
            return item == null || rk.getProperty() == null ? item : item.get(rk.getProperty());
        }
        return key;
    }

    @Override
    public List<Object> getResource(String sql, Object param) {
        if (sql == null) {
            return null;
        }
        Set<String> props = new HashSet<String>();
        Matcher m = Pattern.compile("\\$(\\w+)")
                .matcher(sql);
        while (m.find()) {
            props.add(m.group(1));
        }

        List<List<String>> rs = new ArrayList<List<String>>();
        rs.add(Arrays.asList(sql));

        // Counts expansion stages, so after the loop rs.get(i) is the final stage; with no
        // placeholders it is the sql itself.
        int i = 0;
        for (String prop : props) {
            List<String> values = getProperty(prop, param);
            List<String> newList = new ArrayList<String>();

            for (String v : values) {
                for (String item : rs.get(i)) {
                    newList.add(item.replace("$" + prop, v == null ? "null" : v));
                }
            }
            rs.add(newList);
            i++;
        }

        List<Object> finalList = new ArrayList<Object>();
        for (String item : rs.get(i)) {
            String s = item.trim();
            // Strings that are not brace-wrapped, or that fail to parse as a ResourceKey, pass
            // through unchanged.
            if (s.startsWith("{") && s.endsWith("}")) {
                ResourceKey rk = ResourceKey.of(item);
                if (rk == null) {
                    finalList.add(item);
                } else {
                    finalList.add(DefaultResourceProvider.getInstance()
                            .getResource(item));
                }
            } else {
                finalList.add(item);
            }
        }
        return finalList;
    }

    public static class GiftMessage {
        private Long id;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }

    /**
     * Maps a value key such as "_5_2" to the row holding those values.
     */
    public static class Index extends HashMap<String, Map<String, Object>> {
        private static final long serialVersionUID = -3257535090298314430L;

        private String indexName;

        public Index(String indexName) {
            this.indexName = indexName;
        }

        public String getIndexName() {
            return indexName;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }
    }

    /**
     * JSON shape of a resource file: named lists of rows in dataLists, plus version and locale.
     */
    public static class ResourceData {
        private Map<String, List<Map<String, Object>>> dataLists;

        private long version;

        private String locale;

        /**
         * When empty, takes over rd's map itself rather than a copy; otherwise same-named lists
         * are replaced. Version and locale are always taken from rd.
         */
        public void addAll(ResourceData rd) {
            if (dataLists == null) {
                dataLists = rd.getDataLists();
            } else {
                dataLists.putAll(rd.getDataLists());
            }
            setVersion(rd.getVersion());
            setLocale(rd.getLocale());
        }

        public Map<String, List<Map<String, Object>>> getDataLists() {
            return dataLists;
        }

        public String getLocale() {
            return locale;
        }

        public List<Map<String, Object>> getResourceValues(String name) {
            if (dataLists == null) {
                return null;
            }
            return dataLists.get(name);
        }

        public long getVersion() {
            return version;
        }

        public void setDataLists(Map<String, List<Map<String, Object>>> dataLists) {
            this.dataLists = dataLists;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }

    /**
     * Parsed from a lookup string such as {"res":"gifts","cons":{"gid":5},"property":"name"};
     * fields and vKey are derived caches left out of JSON.
     */
    public static class ResourceKey {
        @JsonProperty(value = "res")
        private String resourceListName;

        @JsonProperty(value = "cons")
        private Map<String, Object> conditions;

        @JsonIgnore
        private List<String> fields;
        @JsonIgnore
        private String vKey;

        @JsonProperty(value = "property")
        private String property;

        /**
         * Returns null when parsing yields null or when "res" or "cons" is missing; "property" is
         * optional.
         */
        public static ResourceKey of(String value) {
            ResourceKey rk = JsonUtil.fromJson(value, ResourceKey.class);
            if (rk == null || rk.getResourceListName() == null || rk.getConditions() == null) {
                return null;
            }
            return rk;
        }

        public Map<String, Object> getConditions() {
            return conditions;
        }

        /**
         * Sorting makes key order in "cons" irrelevant: {"type":2,"gid":5} and {"gid":5,"type":2}
         * both give [gid, type]. Computed once, so a later setConditions does not change the
         * result.
         */
        public List<String> getIndexFields() {
            if (fields == null) {
                List<String> list = new ArrayList<String>(conditions.keySet());
                Collections.sort(list);
                fields = list;
            }
            return fields;
        }

        public String getIndexName() {
            StringBuilder sb = new StringBuilder();
            sb.append(resourceListName);
            for (String field : getIndexFields()) {
                sb.append("_")
                        .append(field);
            }
            return sb.toString();
        }

        public String getProperty() {
            return property;
        }

        public String getResourceListName() {
            return resourceListName;
        }

        /**
         * Built with String.valueOf on each condition value, so a number 5 and a string "5" both
         * give "_5" and match the same rows. Cached after the first call.
         */
        public String getVKey() {
            if (vKey == null) {
                StringBuilder sb = new StringBuilder();
                for (String field : getIndexFields()) {
                    sb.append("_")
                            .append(conditions.get(field));
                }
                vKey = sb.toString();
            }
            return vKey;
        }

        public void setConditions(Map<String, Object> conditions) {
            this.conditions = conditions;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public void setResourceListName(String resourceListName) {
            this.resourceListName = resourceListName;
        }
    }

    /**
     * Called after every resource data response, whether or not anything was merged.
     */
    public interface GetDataCallBack {
        public void callBackData();
    }

    public interface GetModeCallBack {
        public void callBackFail(String message);

        public void callBackSuccess(String data);
    }

    /**
     * Receives the server version, or -1 on a failed status.
     */
    public interface GetVersionCallBack {
        public void callBackVersion(int version);
    }
}
