/*
 * Checks the app's stored login state through LoginSettings, AppPreferences and ResourceManager
 * under Robolectric, writing values through the app's own singletons and preference store and
 * reading the result back. The account tests cover what a token clear keeps per login type, the
 * logged-in user's info and the capped saved-account list. The resource test feeds a server reply
 * to the resource provider, then reads constants, grade names and the gift panel built from it.
 * The login-info and resource tests put back what they changed in finally blocks, and the resource
 * test also restores the provider's disk file.
 */
package com.alsania.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserAccountInfo;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.ResourceManager;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.gift.model.GiftItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored login: accounts per login type, the logged-in user's info, the saved account list, resource lookups. */
@RunWith(RobolectricTestRunner.class)
public class LoginSettingsTest {
    /**
     * Robolectric's application, passed wherever AppPreferences needs a context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accountsAreKeptPerLoginTypeAndLogoutDropsOnlyTokens() {
        LoginSettings s = LoginSettings.getInstance();
        // Types 0 and 4 store an account and a password; types 2 and 5 store an account, a token
        // and an expiry, and a null expiry is taken without error.
        s.setCommonOrVisitorAccount(0, "alice", "pw0");
        s.setCommonOrVisitorAccount(4, "guest_1", "pw4");
        s.setThirdPartyAccount(2, "qq-open", "qq-token", "3600");
        s.setThirdPartyAccount(5, "union-9", "refresh-9", null);
        // Type 4 is the type isVisitorLogin reports, read statically from the same stored login
        // type.
        s.setLoginType(4);
        assertTrue(LoginSettings.isVisitorLogin());
        assertEquals("pw0", s.getAccountsByType(0).get("password"));
        HashMap<Object, Object> qq = s.getAccountsByType(2);
        assertEquals("qq-open|qq-token|3600", qq.get("account") + "|" + qq.get("accesstoken") + "|" + qq.get("expiretime"));
        assertEquals("refresh-9", s.getAccountsByType(5).get("accesstoken"));
        // A type never set gives an empty map, not null, so callers can read keys without a null
        // check.
        assertTrue(s.getAccountsByType(7).isEmpty());

        // After the clear the stored type is -1, so visitor login reads false; type 0 keeps its
        // account name but loses its password, type 2 loses its token, while the visitor type 4
        // keeps its password and type 5 keeps its account.
        s.clearAccountTokens();
        assertEquals(-1, s.getLoginType());
        assertFalse(LoginSettings.isVisitorLogin());
        assertEquals("alice", s.getAccountsByType(0).get("account"));
        assertNull(s.getAccountsByType(0).get("password"));
        assertNull(s.getAccountsByType(2).get("accesstoken"));
        assertEquals("pw4", s.getAccountsByType(4).get("password"));
        assertEquals("union-9", s.getAccountsByType(5).get("account"));
    }

    @Test
    public void loginInfoRoundTripsAndANewAccountHidesTheFlyingScreenUntilChosen() {
        // The stored login is read first so the finally block can write it back.
        LoginResultInfo before = AppPreferences.getLoginInfo(context);
        try {
            LoginResultInfo info = new LoginResultInfo();
            info.setSessionId("sess-7");
            info.setUserId(7);
            info.setShowid(700);
            info.setUserName("bob");
            info.setLoginType(5);
            info.setAccessToken("tok");
            info.setXmppServer("chat.example");
            info.setXmppPort(5222);
            info.setCr_hours(5);
            info.setWhiteUser(true);
            AppPreferences.saveLoginInfo(context, info);
            info.setUserName("unsaved");
            // The no-argument read serves the instance held in memory, which assertSame requires
            // to be the one just saved.
            LoginResultInfo loaded = AppPreferences.getLoginInfo();
            assertSame(info, loaded);
            // One joined string checks all ten fields in order (session, user id, show id, name,
            // login type, token, server, port, hours, white-user flag), so a failure shows every
            // value at once.
            assertEquals("sess-7|7|700|bob|5|tok|chat.example|5222|5|true",
                    loaded.getSessionId() + "|" + loaded.getUserId() + "|" + loaded.getShowid() + "|" + loaded.getUserName()
                            + "|" + loaded.getLoginType() + "|" + loaded.getAccessToken() + "|" + loaded.getXmppServer()
                            + "|" + loaded.getXmppPort() + "|" + loaded.getCr_hours() + "|" + loaded.isWhiteUser());

            LoginSettings s = LoginSettings.getInstance();
            // A fresh login starts with the flying screen at 0 and reads back whatever setShowFly
            // stores.
            assertEquals(0, s.shouldShowFly());
            s.setShowFly(1);
            assertEquals(1, s.shouldShowFly());

            AppPreferences.clearLoginInfo(context);
            // After the clear, the context read gives an object with default fields, user id 0 and
            // a null session, rather than null.
            loaded = AppPreferences.getLoginInfo(context);
            assertEquals(0, loaded.getUserId());
            assertNull(loaded.getSessionId());
        } finally {
            // Saving the earlier info and clearing again leaves the stored login cleared when the
            // test ends.
            AppPreferences.saveLoginInfo(context, before);
            AppPreferences.clearLoginInfo(context);
        }
    }

    @Test
    public void savedAccountListReplacesInPlaceAndKeepsTheNewestTen() {
        // Ten adds fill the list to its cap with uids 1 to 10 in that order.
        for (int uid = 1; uid <= 10; uid++) {
            AppPreferences.addAccount(context, account(uid, "u" + uid));
        }
        // Re-adding uid 5 replaces its entry where it stands: the size stays 10 and index 4, uid
        // 5's place, holds the new name.
        AppPreferences.addAccount(context, account(5, "renamed"));
        List<UserAccountInfo> list = AppPreferences.getAccountList(context);
        assertEquals(10, list.size());
        assertEquals("renamed", list.get(4).getUserName());

        // An eleventh uid drops the oldest entry from the front and appends the new one: uid 1
        // goes, uid 2 moves to index 0 and uid 11 lands at index 9.
        AppPreferences.addAccount(context, account(11, "u11"));
        list = AppPreferences.getAccountList(context);
        assertEquals(10, list.size());
        assertEquals(2, list.get(0).getUid());
        assertEquals(11, list.get(9).getUid());
    }

    @Test
    public void resourceDataFromTheServerAnswersLookupsAndBuildsTheGiftPanel() throws Exception {
        DefaultResourceProvider provider = ResourceManager.getProvider();
        DefaultResourceProvider.ResourceData data = provider.getResourceMap();
        // The lists are copied into a new map so the saved copy doesn't share the provider's map.
        Map<String, List<Map<String, Object>>> savedLists = data.getDataLists() == null ? null : new HashMap<>(data.getDataLists());
        long savedVersion = data.getVersion();
        String savedLocale = data.getLocale();
        // The disk file's path is a private static field, so it is read by reflection before the
        // refresh can overwrite the file.
        Field pathField = DefaultResourceProvider.class.getDeclaredField("sDiskFilePath");
        pathField.setAccessible(true);
        File disk = new File((String) pathField.get(null));
        byte[] savedFile = disk.exists() ? Files.readAllBytes(disk.toPath()) : null;
        try {
            // Constants hold a string value, an integer and a float; categories 1 and 2 are
            // enabled with display orders 2 and 1 and category 3 is off; in category 1, gift 13
            // has status 0 and gift 14 is a test gift, and gift 15 sits in the disabled category.
            provider.refresh("{\"version\":7,\"dataLists\":{"
                    + "\"constants\":[{\"key\":\"room.rank.show.spend.money\",\"value\":\"500\"},{\"key\":\"login.visitor.enable\",\"value\":1},"
                    + "{\"key\":\"fly.message.super.ratio\",\"value\":0.5}],"
                    + "\"userGrades\":[{\"grade\":3,\"note\":\"Knight\",\"highlightImage\":\"g3.png\"}],"
                    + "\"giftCategories\":[{\"categoryId\":1,\"name\":\"Hot\",\"displayOrder\":2,\"status\":1},"
                    + "{\"categoryId\":2,\"name\":\"Lux\",\"displayOrder\":1,\"status\":1},{\"categoryId\":3,\"name\":\"Off\",\"displayOrder\":0,\"status\":0}],"
                    + "\"gifts\":[" + gift(10, 1, 50, 1, 0) + "," + gift(11, 1, 20, 1, 0) + "," + gift(12, 2, 999, 1, 0)
                    + "," + gift(13, 1, 1, 0, 0) + "," + gift(14, 1, 1, 1, 1) + "," + gift(15, 3, 1, 1, 0) + "]}}");
            // The integer lookup parses the string "500", reads the JSON number 1 as it is, and
            // gives -1 for a key that isn't there.
            assertEquals(500, ResourceManager.getConstantsInt("room.rank.show.spend.money"));
            assertEquals(1, ResourceManager.getConstantsInt("login.visitor.enable"));
            assertEquals(-1, ResourceManager.getConstantsInt("no.such.key"));
            // A float constant held as a JSON number is read too.
            assertEquals(0.5f, ResourceManager.getConstantsFloat("fly.message.super.ratio"), 0f);
            // Grade 3 resolves to the note field of its userGrades entry.
            assertEquals("Knight", ResourceManager.getWealthName(3));

            // Panel keys follow the categories' display order, Lux (1) before Hot (2), with the
            // disabled category left out and the backpack tab last.
            Map<String, ArrayList<GiftItem>> panel = ResourceManager.getSJGiftListData();
            assertEquals("[Lux, Hot, " + ResourceManager.BACKPACK + "]", panel.keySet().toString());
            // Hot keeps only the enabled, non-test gifts, 10 and 11 out of 10, 11, 13 and 14, with
            // 11 ahead of 10 although both share display order 1.
            assertEquals("11,10", panel.get("Hot").get(0).getId() + "," + panel.get("Hot").get(1).getId());
            assertEquals(2, panel.get("Hot").size());
            assertEquals("12", panel.get("Lux").get(0).getId());
        } finally {
            // An empty refresh comes first, then the saved fields go back through setters, and the
            // disk file is restored byte for byte, or deleted if there was none before.
            provider.refresh("{\"dataLists\":{}}");
            data.setDataLists(savedLists);
            data.setVersion(savedVersion);
            data.setLocale(savedLocale);
            if (savedFile == null) {
                disk.delete();
            } else {
                Files.write(disk.toPath(), savedFile);
            }
        }
    }

    /**
     * Every gift gets display order 1 and the name "g" plus its id, so tests vary only category,
     * price, status and isTest; gift(10, 1, 50, 1, 0) gives an enabled, non-test gift in category
     * 1 priced 50.
     */
    private static String gift(int id, int category, int price, int status, int isTest) {
        return "{\"giftid\":" + id + ",\"category\":" + category + ",\"displayOrder\":1,\"price\":" + price
                + ",\"status\":" + status + ",\"isTest\":" + isTest + ",\"name\":\"g" + id + "\"}";
    }

    /**
     * Only uid and user name are set; the list matches entries by uid, as the re-add of uid 5
     * under a new name shows.
     */
    private static UserAccountInfo account(int uid, String name) {
        UserAccountInfo info = new UserAccountInfo();
        info.setUid(uid);
        info.setUserName(name);
        return info;
    }
}
