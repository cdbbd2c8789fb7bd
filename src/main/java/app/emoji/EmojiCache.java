/*
 * Fetches the emoji catalogue on a background thread and parses it into shared static maps keyed
 * by emoji code. It then downloads each emoji's animated file into a cache directory.
 * fetchEmojiList starts the chain: parseEmojiList fills staticUrls and dynamicUrls, then
 * buildEmojiList turns staticUrls into emojiList and calls downloadEmoji for every code, all on
 * that one thread. Cached files are named by FileNameUtils.toFileName of the URL, so isCached,
 * getCachePath, loadBitmap, saveBitmap and downloadEmoji all resolve the same path for a given
 * URL.
 */
package app.emoji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import chat.entity.SMEmoji.SMEmojiData;

import app.emoji.model.EmojiItem;
import app.chat.ChatManager;
import app.ui.util.CommonUtils;
import app.ui.util.FileNameUtils;
import app.ui.util.StreamUtils;

import com.taltatec.request.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiCache {
    /**
     * A LinkedHashMap keeps codes in response order, so emojiList follows the server's order; a
     * repeated code replaces its URL but keeps its first position.
     */
    public static HashMap<String,String> staticUrls = new LinkedHashMap<>();
    /**
     * Holds the animated "url" for each code that also has a static URL; buildEmojiList looks up
     * downloads here by code.
     */
    public static HashMap<String,String> dynamicUrls = new HashMap<>();
    public static List<EmojiItem> emojiList = new ArrayList<>();
    public static List<SMEmojiData> smEmojiDataList = new ArrayList<>();

    public static final String emojiDir = CommonUtils.getCacheDirPath() + File.separator + "emoji";

    public static boolean isCached(String url) {
        File file = new File(getCachePath(url));
        return file.exists();
    }

    /**
     * 获取表情包列表信息
     */
    public static void fetchEmojiList(){
        // Without a token no request is made and the existing lists stay as they are.
        final String token = ChatManager.getInstance().getUserToken();
        if (token == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call and every download after it block this worker thread, not the
                // caller.
                parseEmojiList(HttpHelper.fetchString(token, 5));
            }
        }).start();
    }

    public static String getCachePath(String url){
        return emojiDir + File.separator + FileNameUtils.toFileName(url);
    }

    public static Bitmap loadBitmap(String url) {
        String fileName = FileNameUtils.toFileName(url);
        return BitmapFactory.decodeFile(emojiDir + File.separator + fileName);
    }

    private static void parseEmojiList(Object object){
        try {
            // The response must be a String; null or another type throws, is caught below, and
            // leaves the maps untouched.
            JSONObject emojiJO = new JSONObject((String)object);
            // optInt gives 0 for a missing key, so a response without statuscode is treated as
            // success.
            int statusCode = emojiJO.optInt("statuscode");
            if (statusCode != 0) {
                return;
            }
            JSONObject dataJO = emojiJO.optJSONObject("data");
            if (dataJO == null) {
                return;
            }
            JSONArray emojiListJA = dataJO.optJSONArray("emoji_list");
            if (emojiListJA == null || emojiListJA.length() <= 0) {
                return;
            }
            // Only the first group (index 0) of emoji_list is read.
            for (int i = 0; i < 1; i++) {
                JSONObject emojiListJO = emojiListJA.optJSONObject(i);
                JSONArray emojiJA = emojiListJO.optJSONArray("emoji");
                if (emojiJA == null || emojiJA.length() <= 0) {
                    continue;
                }
                // The maps are cleared only after a non-empty emoji array is found, so an empty
                // group keeps the previous maps.
                staticUrls.clear();
                dynamicUrls.clear();
                for (int j = 0; j < emojiJA.length(); j++) {
                    JSONObject emojiItemJO = emojiJA.optJSONObject(j);
                    // Items with a missing or null static_url are left out of both maps.
                    if(emojiItemJO.isNull("static_url")){
                        continue;
                    }
                    staticUrls.put(emojiItemJO.optString("code"),emojiItemJO.optString("static_url"));
                    dynamicUrls.put(emojiItemJO.optString("code"),emojiItemJO.optString("url"));
                }
                buildEmojiList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void buildEmojiList(){
        emojiList.clear();
        if(staticUrls != null && staticUrls.size() > 0){
            Iterator iterator = staticUrls.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                EmojiItem emojiItem = new EmojiItem();
                emojiItem.setCode(entry.getKey());
                emojiItem.setStaticUrl(entry.getValue());
                emojiList.add(emojiItem);
            }
        }
        if(emojiList.size() > 0){
            for (int i = 0; i < emojiList.size(); i++) {
                // Downloads the animated URL, not the static one; isCached inside downloadEmoji
                // skips files already on disk.
                downloadEmoji(dynamicUrls.get(emojiList.get(i).getCode()));
            }
        }
    }

    public static void saveBitmap(String url, Bitmap bitmap) {
        File dir = new File(emojiDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = FileNameUtils.toFileName(url);
        FileOutputStream fos = null;
        try {
            File file = new File(emojiDir + File.separator + fileName);
            // An existing file is never overwritten, so a new bitmap for the same URL is dropped.
            if (file.exists()) {
                return;
            }
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void downloadEmoji(String emoUrl){
        if(isCached(emoUrl)){
            return;
        }
        // A null stream writes nothing, so the URL stays uncached and a later call tries again.
        InputStream in = HttpHelper.downloadStream(emoUrl, 5);
        if(in != null){
            File dir = new File(emojiDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            StreamUtils.copyToFile(in,new File(getCachePath(emoUrl)));
        }
    }
}
