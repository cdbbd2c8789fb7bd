/*
 * Chat input bar made of a text field with audio, emoji, gift, menu and send buttons. Both
 * constructors inflate the views, but clicks are wired only when bindActions is called. That call
 * routes every button to one ViewClickListener, passing a payload specific to each button: the
 * emoji toggle state, the text to send, or null. A text watcher swaps the menu and send buttons as
 * text appears or clears. The emojiSelected flag is updated by the emoji, menu, edit and reset
 * paths.
 */
package chat.view;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.chat.ChatManager;
import app.core.common.emoji.EmojiUtils;
import app.analytics.ClickType;
import app.analytics.EventBuilder;
import app.listener.ViewClickListener;
import app.message2.ChatConnection;
import app.ui.util.CommonUtils;

import com.sssp.sjchat.R;

public class SJChatInputView extends RelativeLayout {

    private ImageView audioButton, emojiButton, menuButton, giftButton;
    private EditText editText;
    private Button sendButton;

    /**
     * Toggle state of the emoji button; it is passed to the listener as the payload of each emoji
     * click.
     */
    private boolean emojiSelected = false;

    public SJChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SJChatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates with this view as parent, so the findViewById calls below look inside the
        // inflated children.
        inflate(context, R.layout.layout_chat_input, this);

        audioButton = findViewById(R.id.iv_chat_audio);
        emojiButton = findViewById(R.id.iv_chat_emoji);
        giftButton = findViewById(R.id.iv_chat_send_gift);
        menuButton = findViewById(R.id.iv_chat_menu);
        editText = findViewById(R.id.et_chat);
        sendButton = findViewById(R.id.btn_chat_send);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //显示发送按钮，隐藏menu按钮，反之
                if (editText.getText() != null && editText.getText().toString().length() > 0) {
                    menuButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    if (ChatConnection.getInstance().isCachedConfig()) {
                        menuButton.setVisibility(View.GONE);
                    } else {
                        menuButton.setVisibility(View.VISIBLE);
                    }
                    sendButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onEmojiClick(ViewClickListener listener, View view) {
        // Flips the flag and passes the new Boolean as payload: the first click sends true, the
        // second sends false.
        emojiSelected = !emojiSelected;
        emojiButton.setImageResource(emojiSelected ? R.drawable.icon_chat_emoji_on : R.drawable.icon_chat_emoji_off);
        listener.onItemClick(view, emojiSelected);
    }

    private void onMenuClick(ViewClickListener listener, View view) {
        // 每次进入菜单界面 表情图标也要变成没有选中状态
        emojiSelected = false;
        emojiButton.setImageResource(R.drawable.icon_chat_emoji_off);
        listener.onItemClick(view, null);
    }

    private void onEditClick(ViewClickListener listener, View view) {
        if (emojiSelected) {
            // 判断表情是否被按下，如果是那么执行下面操作
            emojiButton.setImageResource(R.drawable.icon_chat_emoji_off);
            emojiSelected = false;
        }
        // The flag is cleared before the listener runs, so the listener sees emoji selection
        // already off.
        listener.onItemClick(view, null);
    }

    private void onSendClick(ViewClickListener listener, View view) {
        String message = editText.getText().toString();
        // Empty text does nothing: no analytics event is sent, the listener is not called and the
        // field is not cleared.
        if (!TextUtils.isEmpty(message)) {
            // 发送文字消息
            ChatManager companion = ChatManager.getInstance();
            // An analytics event is sent before the message is handed to the listener.
            EventBuilder sub = EventBuilder.create();
            sub.setModule("Chat");
            sub.setPage("PrivateChat");
            sub.setAction("SendPrivate");
            sub.setClickType(ClickType.Click);
            companion.sendEvent(sub.build());

            listener.onItemClick(view, message);

            // Cleared only after the listener has the text. The watcher then applies the
            // empty-input button visibility.
            editText.setText("");
        }
    }

    public void insertEmoji(String emoji) {
        // 向输入框中插入表情
        editText.append(EmojiUtils.convert(emoji));
    }

    public void resetEmojiState(boolean isShow) {
        // 重置表情按钮状态和图标
        emojiSelected = false;
        // isShow true sets the off icon and false sets the on icon, while the flag becomes false
        // either way.
        emojiButton.setImageResource(isShow ? R.drawable.icon_chat_emoji_off : R.drawable.icon_chat_emoji_on);
    }

    public void hideButtons() {
        // 如果表情和菜单按钮不为null就隐藏他们
        if (emojiButton != null) {
            emojiButton.setVisibility(GONE);
        }
        if (menuButton != null) {
            menuButton.setVisibility(GONE);
        }
    }

    public IBinder getDeviceWindowToken() {
        // 拿到输入框的Token
        return editText.getWindowToken();
    }

    public void bindActions(ViewClickListener listener, String open) {
        // A non-empty open string containing the character '1' hides the gift button, so "01"
        // hides it while "0", null or "" show it.
        if (!TextUtils.isEmpty(open) && open.contains("1")) {
            giftButton.setVisibility(GONE);
        } else {
            giftButton.setVisibility(VISIBLE);
        }
        audioButton.setOnClickListener(view -> listener.onItemClick(view, null));
        emojiButton.setOnClickListener(view -> onEmojiClick(listener, view));
        giftButton.setOnClickListener(view -> {
            // Gift taps that CommonUtils reports as a fast double click are dropped; the other
            // buttons have no such guard.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            listener.onItemClick(view, null);
        });
        menuButton.setOnClickListener(view -> onMenuClick(listener, view));
        editText.setOnClickListener(view -> onEditClick(listener, view));
        sendButton.setOnClickListener(view -> onSendClick(listener, view));
    }

    public void deleteChar() {
        // 模拟删除一个字符，发送一个KeyEvent.ACTION_DOWN事件
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    public void setEdChat(String message) {
        // Setting text fires the watcher, so the menu and send buttons follow the new content.
        editText.setText(message);
    }
}
