package app.listener;

import android.content.Context;

import app.analytics.ChatEvent;
import app.gift.model.GiftItem;
import app.gift.model.GiftTemplate;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Packet;

/**
 * Contract for a chat-side component driven through a start/stop lifecycle that also receives raw
 * XMPP packets through onPacket.
 */
public interface ChatListener {

    void init(Context context);

    boolean onToggle(boolean toggle, boolean refresh);

    void onStart();

    HashMap<String, ArrayList<GiftItem>> getListenerMap();

    void onResult(ChatEvent listEvent);

    ArrayList<GiftTemplate> getItems();

    boolean onChange(boolean change, Object pop, boolean clear);

    void onStop();

    void onPacket(Packet packet);
}
