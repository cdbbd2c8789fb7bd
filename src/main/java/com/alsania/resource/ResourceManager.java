/*
 * Reads configuration tables from a lazily obtained DefaultResourceProvider and turns them into
 * typed lists, strings, numbers and flags for the rest of the app. Single-value lookups build a
 * small JSON query naming a table ("res"), a match condition ("cons") and a column ("property").
 * getResourceByFormat sends that query to the provider, and the answer is cast to the wanted type,
 * with "", -1 or 0 returned when nothing is found. List lookups read the provider's raw table rows
 * and convert each row to a typed object. The gift methods join the category table with the gift
 * table to build panel tabs keyed by category name, plus a backpack tab. Static fields hold the
 * provider, a cached message-definition map and a shared time-style fragment.
 */
package com.alsania.resource;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.domain.MessageDefineData;
import com.alsania.domain.Myotee;
import com.alsania.domain.PKARInfo;
import com.alsania.net.RemoteConfig;
import com.alsania.show.bean.GiftBean;

import app.gift.model.GiftItem;
import app.gift.model.GiftTemplate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class ResourceManager {

    /**
     * Key of the extra tab that getSJGiftListData adds after all category tabs, starting with an
     * empty list.
     */
    public static final String BACKPACK = "背包";
    /**
     * Name of the file that getMessageDefineMap passes to FileUtil.getObject.
     */
    private static String path = "YJLiveShowMessageDefineData.txt";//默认的协议
    /**
     * Cache filled by getMessageDefineMap; while it is null or empty it is read again on the next
     * call.
     */
    private static HashMap<String, MessageDefineData> mMessageDefineMap = null;

    /**
     * Set once by getProvider and then shared by every lookup in this class.
     */
    private static DefaultResourceProvider provider;

    /**
     * Table names, used both as keys into getDataLists and as the "res" value in lookup queries.
     */
    public static final String PRELOADS =  "preloads";
    public static final String GIFT =  "gifts";
    public static final String GIFT_TEMPLATES =  "giftTemplatesPlus";
    public static final String GIFT_CATEGORIES =  "giftCategories";
    public static final String TREASURE_BOXES =  "treasureBoxes"; // 今日宝箱库

    public static final String ANCHOR_GRADE_LIST =  "shallUserGrades"; // 主播等级
    public static final String GAME_RESOURCES =  "gameResources"; // 当前游戏资源



    /**
     * The outer null check avoids taking the lock once the provider is set. The inner check stops
     * a second assignment when two threads pass the first check at the same time.
     */
    public static DefaultResourceProvider getProvider(){
        if(provider == null){
            synchronized (DefaultResourceProvider.class){
                if(provider == null){
                    provider = DefaultResourceProvider.getInstance();
                }
            }
        }
        return provider;
    }

    /**
     * Converts each row of table resName in the main resource map into cls with
     * MessageDataParse.of, keeping row order. It returns a new empty list when there are no tables
     * at all or when the table is missing or empty, so callers can iterate without a null check.
     */
    public static <T> List<T> getResDataList(Class<T> cls, String resName){
        Map<String, List<Map<String, Object>>> datas =  getProvider().getResourceMap().getDataLists();
        if(datas == null){
            return new ArrayList<>();
        }else {
            List<Map<String, Object>> list = datas.get(resName);
            List<T> mapList = new ArrayList<>();
            if(list != null && list.size() > 0){
                for(int i = 0; i < list.size(); i++){
                    T obj = MessageDataParse.of(list.get(i), cls);
                    mapList.add(obj);
                }
            }

            return mapList;
        }
    }
    /**
     * Rebuilds the whole "res" list of the PC resource map on every call, then scans it for the
     * first entry whose id equals the argument. Returns null when none matches.
     */
    public static Myotee getPCResData(int id){
        List<Myotee>myotees=getPCResDataList(Myotee.class,"res");
        if (myotees!=null && myotees.size()>0){
            for (int i=0;i<myotees.size();i++){
                if (id==myotees.get(i).getId()){
                     return myotees.get(i);
                }
            }
        }
        return null;
    }
    /**
     * Same conversion as getResDataList, but it reads the PC resource map instead of the main one.
     */
    public static <T> List<T> getPCResDataList(Class<T> cls, String resName){
        Map<String, List<Map<String, Object>>> datas =  getProvider().getPcResourceMap().getDataLists();
        if(datas == null){
            return new ArrayList<>();
        }else {
            List<Map<String, Object>> list = datas.get(resName);
            List<T> mapList = new ArrayList<>();
            if(list != null && list.size() > 0){
                for(int i = 0; i < list.size(); i++){
                    T obj = MessageDataParse.of(list.get(i), cls);
                    mapList.add(obj);
                }
            }
            return mapList;
        }
    }
    /**
     * Same as getResDataList, except each row is written to JSON text and parsed back into cls
     * with fastjson. Field mapping therefore follows fastjson's rules instead of MessageDataParse.
     */
    public static <T> List<T> getResDataListNew(Class<T> cls, String resName){
        Map<String, List<Map<String, Object>>> datas =  getProvider().getResourceMap().getDataLists();
        if(datas == null){
            return new ArrayList<>();
        }else {
            List<Map<String, Object>> list = datas.get(resName);
            List<T> mapList = new ArrayList<>();
            if(list != null && list.size() > 0){
                for(int i = 0; i < list.size(); i++){
                    T obj = JSON.parseObject(JSON.toJSONString(list.get(i)), cls);
                    mapList.add(obj);
                }
            }

            return mapList;
        }
    }



    /**
     * An empty String key returns "" without querying the provider. Otherwise the query result is
     * cast to String, and a missing value gives "". A result of another type, such as an Integer,
     * makes the cast throw ClassCastException to the caller.
     */
    public static String getResourceString(String resName, String keyName, Object keyValue, String property){
        if(keyValue instanceof Intent && (Integer)keyValue < 0){
            return "";
        }
        if(keyValue instanceof String && TextUtils.isEmpty((String)keyValue)){
            return "";
        }

        String result = "";
        Object obj = getResourceObj(resName, keyName, keyValue, property);
        if(obj != null){
            result = (String) obj;
        }

        return result;
    }
    /**
     * Returns -1 for an empty String key or a missing value. The (int) cast unboxes an Integer,
     * and any other type, such as a String, throws ClassCastException, which getConstantsInt
     * catches to retry the value as text.
     */
    public static int getResourceInt(String resName, String keyName, Object keyValue, String property){
        if(keyValue instanceof Intent && (Integer)keyValue < 0){
            return -1;
        }
        if(keyValue instanceof String && TextUtils.isEmpty((String)keyValue)){
            return -1;
        }

        int result = -1;
        Object obj = getResourceObj(resName, keyName, keyValue, property);
        if(obj != null){
            result = (int) obj;
        }

        return result;
    }
    /**
     * Returns -1 for an empty key or a missing value. The (float) cast needs a Float, and any
     * other type throws ClassCastException, which getConstantsFloat catches.
     */
    private static float getResourceFloat(String resName, String keyName, Object keyValue, String property){
        if(keyValue instanceof Intent && (Integer)keyValue < 0){
            return -1;
        }
        if(keyValue instanceof String && TextUtils.isEmpty((String)keyValue)){
            return -1;
        }

        float result = -1;
        Object obj = getResourceObj(resName, keyName, keyValue, property);
        if(obj != null){
            result = (float) obj;
        }

        return result;
    }



    /**
     * Passes a raw query string straight to the provider. It is used by getResourceObj, and
     * callers that build their own query format can use it too.
     */
    public static Object getResourceByFormat(String format){
        return getProvider().getResource(format);
    }
    /**
     * Builds the query by joining strings, so keyValue always goes in quoted, as its toString
     * text. For example, getWealthName(3) produces {"res":"userGrades",
     * "cons":{"grade":"3"},"property":"note"}. Any exception from the provider is printed and
     * turned into null.
     */
    private static <T> Object getResourceObj(String resName, String keyName, T keyValue, String property){
        try{
            return getResourceByFormat("{\"res\":\"" + resName + "\", \"cons\":{\"" + keyName + "\":\"" + keyValue + "\"},\"property\":\"" + property + "\"}");
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the url column of the gifts row whose giftid matches, or "" if there is none.
     */
    public static String getGiftUtl(String giftId){
        return getResourceString(GIFT, "giftid", giftId, "url");
    }
    public static String getVIPUrl() {
        return getConstantsString("h5.personal.myVip");
    }
    public static String getAvatarStyle(){
        return getResourceString("constants", "key", "avatar.person.detail.style", "value");
    }
    /**
     * The int grade is boxed and written into the query as text, so it matches the row whose grade
     * reads "3" for 3.
     */
    public static String getWealthName(int grade) {
        return getResourceString("userGrades", "grade", grade,"note");
    }
    public static String getWealthUrl(int grade) {
        return getResourceString("userGrades", "grade", grade, "highlightImage");
    }
  /**
   * Builds the key "cornMark.<n>", so 2 looks up "cornMark.2".
   */
  public static String getCornerMarkUrl(int break_index) {
        return getResourceString("constants", "key", "cornMark." + break_index, "value");
    }


    /**
     * Parses the template JSON into a map. Only when that map has a "templates" entry does it hand
     * the map to a fresh MessageResolver wired to the shared provider; otherwise it returns an
     * empty list.
     */
    public static List<ResolvedMessage> getResolveMessages(String template, String name){
        MessageResolver resolver = new MessageResolver();
        resolver.setResourceProvider(getProvider());
        Map<String,Object> data = JsonUtil.fromJson(template,Map.class);
        if(data.containsKey("templates")) {
            return resolver.resolve(data, name);
        }else{
            return new ArrayList<ResolvedMessage>();
        }
    }
    /**
     * Shared Text fragment whose style is refreshed by updateFragment; public and changeable by
     * any caller.
     */
    public static ResolvedMessage.Fragment mTimeFragment;

    /**
     * Creates the fragment on first use. It then scans the "styles" table for entries named
     * "timeStyle" with theme "white", and the fields of the last such entry become the style map.
     * If none match, the style is set to null. The type is set to Text on every call.
     */
    public static void updateFragment(){
        if(mTimeFragment == null){
            mTimeFragment = new ResolvedMessage.Fragment();
        }
        Map<String, Object> fields = null;
        List<TimeStyle> styles = getResDataList(TimeStyle.class, "styles");
        if(styles != null){
            for(TimeStyle style: styles){
                if(style.getName().equals("timeStyle")) {
                    if (style.getTheme().equals("white")) {
                        try {
                            fields = objectToMap(style);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        mTimeFragment.setStyle(fields);
        mTimeFragment.setType(FragmentType.of("Text"));
    }


    /**
     * Copies each field declared directly on the object's runtime class into a map keyed by field
     * name; inherited fields are not included. setAccessible lets private fields be read.
     */
    public static Map<String, Object> objectToMap(Object obj) throws IllegalAccessException {
        Map<String, Object> map = new HashMap<>();
        Class<?> clazz = obj.getClass();
        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object value = field.get(obj);
            map.put(fieldName, value);
        }
        return map;
    }

    /**
     * Loads the map on first use. An empty map counts as not loaded, so the file is read again on
     * each call until the map has entries.
     */
    public static HashMap<String, MessageDefineData> getMessageDefineMap(){
        if(mMessageDefineMap == null || mMessageDefineMap.size() == 0){
            mMessageDefineMap = (HashMap<String, MessageDefineData>) FileUtil.getObject(path);
        }
        return mMessageDefineMap;
    }


    /**
     * Builds an ordered map from tab name to gifts. Categories are sorted by displayOrder, and
     * those with status 0 are skipped. Each remaining category maps its categoryId to its name and
     * adds an empty tab in that order, and the backpack tab goes last. Gifts are sorted and
     * filtered, then each is placed in the tab of its category.
     */
    public static LinkedHashMap<String, ArrayList<GiftItem>> getSJGiftListData() {
        LinkedHashMap<String, ArrayList<GiftItem>> items = new LinkedHashMap<>();
        // 礼物的类型分类
        SparseArray<String> giftCategories = new SparseArray<>();
        List<ResourceGiftCategoryInfo> tabData = getResDataList(ResourceGiftCategoryInfo.class, GIFT_CATEGORIES);
        // Sorts ascending by subtraction: displayOrder 1 against 3 gives -2, so order 1 comes
        // first.
        Collections.sort(tabData, new Comparator<ResourceGiftCategoryInfo>() {
            @Override
            public int compare(ResourceGiftCategoryInfo resourceGiftCategoryInfo, ResourceGiftCategoryInfo t1) {
                return resourceGiftCategoryInfo.getDisplayOrder() - t1.getDisplayOrder();
            }
        });

        for (ResourceGiftCategoryInfo info : tabData) {
            if (info.getStatus() == 0) {
                continue;
            }
            // If two enabled categories share a name, they share one list. LinkedHashMap keeps the
            // key at the position it was first inserted.
            giftCategories.put(info.getCategoryId(), info.getName());
            items.put(info.getName(), new ArrayList<>());
        }
        items.put(ResourceManager.BACKPACK, new ArrayList<>());

        List<ResourceGiftInfo> originData = getResDataList(ResourceGiftInfo.class, GIFT);

        // Sorts by displayOrder, then price, then giftid. For example, two gifts with displayOrder
        // 1 and prices 10 and 5 place the price-5 gift first, and equal prices fall back to the
        // smaller giftid.
        Collections.sort(originData, new Comparator<ResourceGiftInfo>() {
            @Override
            public int compare(ResourceGiftInfo resourceGiftInfo, ResourceGiftInfo t1) {
                if (resourceGiftInfo.getDisplayOrder() != t1.getDisplayOrder()) {
                    return resourceGiftInfo.getDisplayOrder() - t1.getDisplayOrder();
                }
                if (!Objects.equals(resourceGiftInfo.getPrice(), t1.getPrice())) {
                    return resourceGiftInfo.getPrice() - t1.getPrice();
                } else {
                    return resourceGiftInfo.getGiftid() - t1.getGiftid();
                }
            }
        });

        for (ResourceGiftInfo info : originData) {
            // Disabled gifts and gifts flagged as tests never reach any tab.
            if (info.getStatus() == 0 || info.getIsTest() > 0) {
                continue;
            }

            // Id and price are stored as text, and the gift count starts at 0.
            GiftBean giftItem = new GiftBean();
            giftItem.setGiftNum(0);
            giftItem.setId("" + info.getGiftid());
            giftItem.setName(info.getName());
            giftItem.setNote(info.getNote());
            giftItem.setPic_url(info.getUrl());
            giftItem.setPrice("" + info.getPrice());
            giftItem.setState(info.getStatus());
            giftItem.setType(info.getSubcategory());
            giftItem.setViewUrl(info.getViewUrl());
            giftItem.setOriginalUrl(info.getOriginalUrl());
            giftItem.setBannerTemplateId(info.getBannerTemplateId());

            // Returns null when the gift's category is disabled or not in the table; the gift is
            // then dropped.
            String key = giftCategories.get(info.getCategory());
            if (key == null) {
                continue;
            }
            items.get(key).add(giftItem);
        }

        return items;
    }

    /**
     * Returns the raw category rows, unsorted and including disabled ones.
     */
    public static List<ResourceGiftCategoryInfo> getSJGiftTabListData() {
        return getResDataList(ResourceGiftCategoryInfo.class, GIFT_CATEGORIES);
    }

    /**
     * Maps templates sorted ascending by count into GiftTemplate objects with count, template id
     * and note. The list is created as an ArrayList, so the cast on return holds.
     */
    public static ArrayList<GiftTemplate> getSJGiftTplsListData(){
            List<GiftTemplate> templateList = new ArrayList<>();
            List<ResourceGiftTemplateInfo> originData = getResDataList(ResourceGiftTemplateInfo.class, GIFT_TEMPLATES);
            Collections.sort(originData, new Comparator<ResourceGiftTemplateInfo>() {
                @Override
                public int compare(ResourceGiftTemplateInfo resourceGiftTemplateInfo, ResourceGiftTemplateInfo t1) {
                    return resourceGiftTemplateInfo.getCount() - t1.getCount();
                }
            });

            for (ResourceGiftTemplateInfo info : originData) {
                GiftTemplate template = new GiftTemplate();
                template.count = info.getCount();
                template.templateId = info.getTplId();
                String imageUrl = info.getUrl();
                template.note = info.getNote();
                templateList.add(template);
            }


            return (ArrayList<GiftTemplate>) templateList;

    }
    /**
     * Builds the same sorted list as getSJGiftTplsListData. It then removes the first template
     * with count 0, and the loop stops right after that single removal.
     */
    public static ArrayList<GiftTemplate> getGiftTplsListRemoveZeroData(){
        List<GiftTemplate> templateList = new ArrayList<>();
        List<ResourceGiftTemplateInfo> originData = getResDataList(ResourceGiftTemplateInfo.class, GIFT_TEMPLATES);
        Collections.sort(originData, new Comparator<ResourceGiftTemplateInfo>() {
            @Override
            public int compare(ResourceGiftTemplateInfo resourceGiftTemplateInfo, ResourceGiftTemplateInfo t1) {
                return resourceGiftTemplateInfo.getCount() - t1.getCount();
            }
        });

        for (ResourceGiftTemplateInfo info : originData) {
            GiftTemplate template = new GiftTemplate();
            template.count = info.getCount();
            template.templateId = info.getTplId();
            String imageUrl = info.getUrl();
            template.note = info.getNote();
            templateList.add(template);
        }
        if(templateList.size()>0){
            for(int i=0;i<templateList.size();i++){
                GiftTemplate giftTemplate=templateList.get(i);
                if(giftTemplate.count==0){
                    templateList.remove(giftTemplate);
                    break;
                }
            }

            return (ArrayList<GiftTemplate>) templateList;
        }else {
            return (ArrayList<GiftTemplate>) templateList;
        }
    }


    /**
     * The role string is used directly as the key in the constants table.
     */
    public static String getPublicMsgBgUrl(String role) {
        return getResourceString("constants", "key", role, "value");
    }

    /**
     * Returns the value column of the constants row with this key, or "" when the key is absent.
     */
    public static String getConstantsString(String key){
        return getResourceString("constants", "key", key, "value");
    }
    /**
     * A missing key returns -1 from getResourceInt, not 0. When the value is stored as text, the
     * cast fails and the value is read again as a string and parsed; for example, "500" gives 500.
     * Text that is not a number leaves the result at 0.
     */
    public static int getConstantsInt(String key){
        int constantsInt = 0;
        try {
            constantsInt = getResourceInt("constants", "key", key, "value");
        }catch (ClassCastException e){
            e.printStackTrace();
            try {
                String constantsString = getConstantsString(key);
                if(!TextUtils.isEmpty(constantsString)){
                    constantsInt = Integer.parseInt(constantsString);
                }
            }catch (NumberFormatException exception){
                exception.printStackTrace();
            }
        }
        return constantsInt;
    }
    /**
     * The retry reads the raw object through String.valueOf, so any stored type can be parsed. For
     * example, an Integer 3 fails the float cast, becomes "3" and returns 3.0f. Unparseable text
     * leaves the result at 0.
     */
    public static float getConstantsFloat(String key){
        float constantsFloat = 0;
        try {
            constantsFloat = getResourceFloat("constants", "key", key, "value");
        }catch (ClassCastException e){
            e.printStackTrace();
            try {
                String constantsString = String.valueOf(getResourceObj("constants", "key", key, "value"));
                if(!TextUtils.isEmpty(constantsString)){
                    constantsFloat = Float.parseFloat(constantsString);
                }
            }catch (NumberFormatException exception){
                exception.printStackTrace();
            }
        }
        return constantsFloat;
    }
    public static String getStoreUrl(){
        return getConstantsString("h5.mall");
    }
    public static int getFanListMoneyLimit() {
        return getConstantsInt("room.rank.show.spend.money");
    }
    /**首次开启PK匹配秒数*/
    public static int getFirstUserCountDownSeconds() {
        // Returns -1 when the constant is empty or does not parse as an int.
        String firstusercountdownseconds = getResourceString("constants", "key", "pk.first.user.choose.seconds", "value");
        if (!TextUtils.isEmpty(firstusercountdownseconds)) {
            try {
                return Integer.parseInt(firstusercountdownseconds);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }
    /**首次开启PK匹配开关*/
    public static boolean getFirstUserCountDownEnable() {
        // True only when the value parses to exactly 1; "1" and "01" both qualify, while missing
        // or non-numeric values give false.
        String firstusercountdownseconds = getResourceString("constants", "key", "pk.first.user.choose.enable", "value");
        if (!TextUtils.isEmpty(firstusercountdownseconds)) {
            try {
                int i = Integer.parseInt(firstusercountdownseconds);
                return i == 1;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
    /**首次置顶用户展示开关*/
    public static int getFirstUserDisplay() {
        // Returns -1 when the constant is empty or does not parse as an int.
        String firstuserDisplay = getResourceString("constants", "key", "pk.first.user.display", "value");
        if (!TextUtils.isEmpty(firstuserDisplay)) {
            try {
                return Integer.parseInt(firstuserDisplay);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }
  /**客服uid上限*/
    public static int getServiceCenterMaxUid() {
        // Upper bound of the customer-service uid range; -1 when missing or not numeric.
        String uidMax = getResourceString("constants", "key", "user.customer.service.uid.max", "value");
        if (!TextUtils.isEmpty(uidMax)) {
            try {
                return Integer.parseInt(uidMax);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }
    /**客服uid下限*/
    public static int getServiceCenterMinUid() {
        // Lower bound of the same uid range, with the same -1 fallback.
        String uidMin = getResourceString("constants", "key", "user.customer.service.uid.min", "value");
        if (!TextUtils.isEmpty(uidMin)) {
            try {
                return Integer.parseInt(uidMin);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }
    /**客服头像*/
    public static String getServiceCenterAvatar() {
        return getResourceString("constants", "key", "user.customer.service.avatar", "value");
    }
    /**客服昵称*/
    public static String getServiceCenterNickname() {
        return getResourceString("constants", "key", "user.customer.service.nickname", "value");
    }

    public static boolean getPreLoadEnterRoom(){
        // Enabled only by the exact text "true"; a missing constant gives false.
        String data = getResourceString("constants", "key", "system.pre.load.enter.room", "value");
        return "true".equals(data);
    }

    public static boolean getPreLoadEnable(){
        String data = getResourceString("constants", "key", "system.pre.load.enable", "value");
        // Defaults to enabled: anything other than the exact text "false", including a missing
        // constant (""), returns true.
        return !"false".equals(data);
    }

    public static boolean getPreLoad4GEnable(){
        // Enabled only by the exact text "true".
        String data = getResourceString("constants", "key", "system.pre.load.4g.enable", "value");
        return "true".equals(data);
    }
    public static String getLimitPkStartTime() {
        return getConstantsString("pk.government.start.time");
    }
    public static String getLimitPKEndTime() {
        return getConstantsString("pk.government.end.time");
    }

    public static int getPreLoadMaxPerDay(){
        // Returns 0 when the constant is empty; otherwise the text is parsed with
        // Integer.parseInt.
        String data = getResourceString("constants", "key", "system.pre.load.max.per.day", "value");
        int maxLoad = 0;
        if(StringUtils.isEmpty(data)){
            return maxLoad;
        }
        maxLoad = Integer.parseInt(data);
        return maxLoad;
    }

    /** 获取轮播间隔，毫秒 */
    public static String getLunboInterval(){
        return getResourceString("constants", "key", "homepage.rotate.milliseconds", "value");
    }

    public static String getRoomPcOfIp() {
        // Reads the server row named of_server1 from the pcServers table.
        return getResourceString("pcServers", "serverName", "of_server1", "opServerIp");
    }

    public static int getRoomPcOfPort() {
        // The port comes through getResourceInt, so a missing row gives -1.
        return getResourceInt("pcServers", "serverName", "of_server1", "opPort");
    }

    public static String getTreasureBoxesTitle1(){
        return getResourceString("constants", "key", "treasurebox.item.name.1", "value");
    }

    public static String getTreasureBoxesTitle2(){
        return getResourceString("constants", "key", "treasurebox.item.name.2", "value");
    }

    public static String getGuardNewUrl(){
        return getConstantsString("h5.guard.myConfig");
    }

    public static String getBindPhoneUrl(){
        return getConstantsString("bind.mobile.url");
    }
    public static String getNewAuthentication(){
        return getResourceString("constants", "key", "h5.personal.realNameId", "value");
    }
    public static boolean getNewAuthenticationEnable(){
        // Only the text "1" enables it.
        return "1".equals(getConstantsString("realNameId.enabled"));
    }

    public static String getReportType(){
        return getResourceString("constants", "key", "user.offence.reporting.list", "value");
    }
    public static String getH5UrlPattern(){
        return getConstantsString("strict.url.pattern");
    }

    public static String getEmojiJsonUrl(){
        return getResourceString("constants", "key", "enmojiJsonUrl", "value");
    }


    public static int getLimitCreditLevel(){
        return getConstantsInt("hall.rank.limit.credit.level");
    }

    /**
     * 获取普通pk图标
     */
    public static String getPKTypeIcon(int grade){
        // Builds the key "pk.grade.icon.new.<grade>"; for example, grade 2 looks up
        // "pk.grade.icon.new.2".
        return getResourceString("constants", "key", "pk.grade.icon.new." + grade, "value");
    }
    /**
     * 获取pk连胜图标链接，场次最多按100计
     */
    public static String getPKWinningStreakUrl(int tiems){
        // Caps the count at 100, then replaces every "{winTimes}" in the URL template with it. For
        // example, 150 becomes "100". A missing template is "", so the result is "".
        String winningStreak = getResourceString("constants", "key", "pk.winTimes.url", "value");
        if(tiems > 100){
            tiems = 100;
        }
        return winningStreak.replace("{winTimes}",""+ tiems);
    }

    /**
     * 获取限定pk图标
     */
    public static String getPkLimitTypeIcon(int grade){
        return getResourceString("constants", "key", "pk.grade.icon.new.limit." + grade, "value");
    }
    /**
     * 获取军团背景图链接
     */
    public static String getNewArmyUrl(int index){
        // Builds the key "army.group.bg.index.<index>" in the constants table.
        return getResourceString("constants", "key", "army.group.bg.index." + index, "value");
    }

    /**
     * 获取pk惩罚礼物列表
     */
    public static ArrayList<PKARInfo> getPKARList(){
        // Reads a comma-separated list of gift ids, such as "12,34". For each id it looks up url
        // and name in the gifts table, giving one entry per id in list order. An id that fails to
        // parse, such as one with a space, makes the whole method return null, as does an empty
        // constant.
        try {
            String punishGiftIds = getResourceString("constants", "key", "pk.punish.gift.ids", "value");
            if (!TextUtils.isEmpty(punishGiftIds)) {
                String[] split = punishGiftIds.split(",");
                if (split != null && split.length > 0) {
                    ArrayList<PKARInfo> pkarInfos = new ArrayList<PKARInfo>();
                    for (int i = 0; i < split.length; i++) {
                        PKARInfo pkarInfo = new PKARInfo();
                        int giftid = Integer.parseInt(split[i]);
                        pkarInfo.setGiftid(giftid);
                        String url = getResourceString("gifts", "giftid", giftid, "url");
                        pkarInfo.setUrl(url);
                        String name = getResourceString("gifts", "giftid", giftid, "name");
                        pkarInfo.setName(name);
                        pkarInfos.add(pkarInfo);
                    }
                    return pkarInfos;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return null;
    }

    public static String getRoomGuardNewUrl(){
        return getConstantsString("h5.guard.guardRoom");
    }

    public static String getPKMobileBaseUrl(){
        // The test key is used only when the remote source type is exactly "remoteTest".
        if(RemoteConfig.getSourceType().equals("remoteTest")){
            return getResourceString("constants", "key", "pk.mobile.base.url.test", "value");
        }
        return getResourceString("constants", "key", "pk.mobile.base.url", "value");
    }

    public static String getClothUrl() {
        return getConstantsString("h5.personal.clothes");
    }
    public static boolean getUseNewVip() {
        return "1".equals(getConstantsString("user.profile.vip.h5"));
    }
    public static boolean getUserNewVehicle() {
        return "1".equals(getConstantsString("user.profile.vehicle.h5"));
    }
    public static String h5ReChargeUrl(){
        return getConstantsString("user.app.pay.h5");
    }
    public static boolean getUseNewGuard() {
        return "1".equals(getConstantsString("user.profile.guard.h5"));
    }
    public static boolean getUseNewStore(){
        String str = getConstantsString("h5.mall.available");
        return "1".equals(str);
    }

    public static String getVehicleUrl(){
        return getConstantsString("h5.vehicle.self");
    }

    /**
     * The constant is in seconds and the result is in milliseconds: "60" gives 60000. An empty
     * constant falls back to 120000.
     */
    public static long getVideoMaxDuration() {
        String maxDuration = getConstantsString("video.max.duration");
        return !TextUtils.isEmpty(maxDuration) ? Long.parseLong(maxDuration) * 1000 : 120*1000;
    }

    public static String getChunhuangPKWinningStreakUrl(int tiems) {
        // Same capping and placeholder replacement as getPKWinningStreakUrl, but it reads the
        // video PK template key.
        String winningStreak = getResourceString("constants", "key", "videopk.winTimes.url", "value");
        if(tiems > 100){
            tiems = 100;
        }
        return winningStreak.replace("{winTimes}",""+ tiems);
    }


 /**
     * 游戏盒子气泡显示前的秒数
     */
    public static String getGameBoxBubble() {
        // Returns the seconds as raw text, or "" when missing; the caller has to parse it.
        return getResourceString("constants", "key", "play.box.bubble.before.show.seconds", "value");
    }
}
