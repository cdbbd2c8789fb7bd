/*
 * Stand-in for part of the Sobot customer-service SDK, kept under the SDK's own obfuscated name
 * (com.sobot.chat.f.g.g_2), which no registry serves.
 * The user and app data handed over when a chat starts.
 */
package com.sobot.chat.f.g;

import java.util.Map;

public class g_2 {
    public String appKey;
    public String partnerId;
    public String nickname;
    public String avatar;
    public boolean flag;
    public int initMode;
    public Map<String, String> customFields;

    public void w0(String appKey) {
        this.appKey = appKey;
    }

    public void D0(String partnerId) {
        this.partnerId = partnerId;
    }

    public void K0(String nickname) {
        this.nickname = nickname;
    }

    public void B0(String avatar) {
        this.avatar = avatar;
    }

    public void H0(boolean flag) {
        this.flag = flag;
    }

    public void F0(int initMode) {
        this.initMode = initMode;
    }

    public void z0(Map<String, String> customFields) {
        this.customFields = customFields;
    }
}
