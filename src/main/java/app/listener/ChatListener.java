package app.listener;

import android.content.Context;

import app.analytics.ChatEvent;
import app.gift.model.GiftItem;
import app.gift.model.GiftTemplate;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Packet;

/**
 * Hooks the host app gives the chat module: gift data, event tracking, the phone-binding gate, the
 * recharge, VIP and customer-service pages, and raw XMPP packets through handlePacket.
 */
public interface ChatListener {

    void openRecharge(Context context);

    boolean interceptUnboundPhone(boolean toggle, boolean isRoom);

    void showCustomerService();

    HashMap<String, ArrayList<GiftItem>> getGiftLists();

    void trackEvent(ChatEvent event);

    ArrayList<GiftTemplate> getGiftTemplates();

    boolean interceptUnboundPhone(boolean isLogin, Object params, boolean isRoom);

    void openVip();

    void handlePacket(Packet packet);
}
