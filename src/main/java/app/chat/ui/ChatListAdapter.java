package app.chat.ui;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chat.entity.MessageUserInfo;

import com.opensource.svgaplayer.SVGAImageView;
import com.renmezo.ImageLoader2;
import com.sssp.sjchat.R;

import app.chat.ChatManager;
import app.emoji.EmojiParser;
import app.message.MessageDao;
import app.ui.util.CommonUtils;
import app.ui.util.GiftPrefs;
import chat.ui.span.SpannableTextHelper;

import java.util.Date;
import java.util.List;

/**
 * 聊天消息 适配器。
 */
public class ChatListAdapter extends BaseAdapter {

    private Context context;
    private List<MessageUserInfo> messages;
    LayoutInflater inflater;
    int currentUserId = 0;

    public ChatListAdapter(Context context, List<MessageUserInfo> messages, MessageDao dao) {
        this.context = context;
        this.messages = messages;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentUserId = GiftPrefs.getCurrentUser().getUserId();
    }

    /**
     * Two view types are declared, yet every row inflates the same layout.
     */
    @Override
    public int getViewTypeCount() {//两种类型的ListView要展示
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the single placeholder row shown when the list is empty.
        if (messages == null || messages.size() == 0)
            return 0;
        else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The result is discarded; the call does not affect the view.
        getItemViewType(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatmain_lv_item, null);

            // The holder attaches itself to the view through setTag, so the return value is not
            // kept.
            new ViewHolder(convertView);
        }
        if (messages != null && messages.size() > 0) {
            // When the list is empty, getCount reports 1, so position 0 can exceed the data. Such
            // a row returns the bare inflated view.
            if (messages.size() <= position) {
                return convertView;
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            MessageUserInfo imi = messages.get(position);
            if(imi != null) {
                // Accounts in this range show the current user's own name and avatar instead of
                // the sender's.
                if (CommonUtils.isInRange(imi.getFuid())){
                    vh.nameView.setText(ChatManager.getInstance().getUserName());
                    ImageLoader2.loadImageCroppedFromView(ChatManager.getInstance().getUserAvatar(),vh.avatarView);
                } else {
                    vh.nameView.setText(imi.getNickname());
                    ImageLoader2.loadImageCroppedFromView(imi.getAvatar(),vh.avatarView);
                }

                // No unread badge is shown for messages the current user sent.
                if (imi.getFrom() == currentUserId) {
                    vh.notifyNumView.setVisibility(View.GONE);
                } else {
                    if (imi.getNotReadNum() > 0) {
                        vh.notifyNumView.setVisibility(View.VISIBLE);
                        vh.notifyNumView.setBackgroundResource(R.drawable.icon_pink_dot);
                        vh.notifyNumView.setPadding(3, 0, 3, 0);
                        vh.notifyNumView.setText("" + imi.getNotReadNum());
                    } else {
                        vh.notifyNumView.setVisibility(View.GONE);
                    }
                }
                // State 6 replaces the whole preview with the VIP prompt. Time, badges and level
                // views are not updated in that case, so recycled rows keep the values from their
                // previous message.
                if(imi.getState() == 6){
                    vh.messageView.setText(context.getString(R.string.chat_get_vip));
                } else {
                    // A gift message shows its placeholder text only when vibration is off.
                    // Otherwise it falls through to the text branch.
                    if (imi.getType() == 25 && !ChatManager.getInstance().isVibrateEnabled()) {//25是礼物消息
                        vh.messageView.setText(R.string.chat_gift_message);
                    } else if (imi.getType() == 2) {//2是图片消息
                        vh.messageView.setText(R.string.chat_image);
                    } else if (imi.getType() == 3) {//3是语音消息
                        vh.messageView.setText(R.string.chat_audio);
                    } else if (imi.getType() == 8) {//8是视频消息
                        vh.messageView.setText(R.string.chat_video);
                    } else if (imi.getType() == 12) {//12是表情消息
                        vh.messageView.setText(R.string.chat_gif_emoji);
                    } else if(!TextUtils.isEmpty(imi.getMessage())){
                        // Html.fromHtml strips markup before emoji codes are turned into spans.
                        Spanned mSpanned = Html.fromHtml(imi.getMessage());
                        SpannableStringBuilder spannableStringBuilder = EmojiParser.parse(mSpanned.toString());
                        vh.messageView.setText(spannableStringBuilder);
                        SpannableTextHelper.setImageText(vh.messageView, spannableStringBuilder);
                    } else {
                        vh.messageView.setText(null);
                    }
                    // Dateline is in seconds. Multiplying by 1000 as long avoids int overflow; for
                    // example, 1700000000 becomes 1700000000000 ms.
                    vh.timeView.setText(CommonUtils.formatTimeAgo(new Date(imi.getDateline() * 1000l)));
                    // Time flag 5 hides the time but keeps its space, and shows the chat-start
                    // label instead.
                    if (imi.getTimeFlag() == 5) {
                        vh.timeView.setVisibility(View.INVISIBLE);
                        vh.chatStartView.setVisibility(View.VISIBLE);
                    } else {
                        vh.timeView.setVisibility(View.VISIBLE);
                        vh.chatStartView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(imi.getIsOfficial()) && imi.getIsOfficial().equals("1")) {
                        vh.attestationView.setVisibility(View.GONE);
                        vh.officialLogoView.setVisibility(View.VISIBLE);
                    } else {
                        vh.attestationView.setVisibility(View.GONE);
                        vh.officialLogoView.setVisibility(View.GONE);

                    }
                    if(imi.getGender() == 1){
                        vh.genderView.setImageResource(R.drawable.icon_gender_boy);

                    } else {
                        vh.genderView.setImageResource(R.drawable.icon_gender_girl);

                    }
                    if(!TextUtils.isEmpty(imi.getAnchorLevelUrl())){
                        vh.anchorLevelView.setVisibility(View.VISIBLE);
                        ImageLoader2.loadImageDefault(context, imi.getAnchorLevelUrl(), vh.anchorLevelView);
                    } else {
                        vh.anchorLevelView.setVisibility(View.GONE);

                    }
                    if(!TextUtils.isEmpty(imi.getUserLevelUrl())){
                        vh.userLevelView.setVisibility(View.VISIBLE);
                        ImageLoader2.loadImageDefault(context, imi.getUserLevelUrl(), vh.userLevelView);
                    } else {
                        vh.userLevelView.setVisibility(View.GONE);

                    }
                    if(imi.isAnchor()){
                        if(imi.getLiveStatus() == 1){
                            vh.livingView.setVisibility(View.VISIBLE);
                            // The animation is restarted only when it is not already playing, so a
                            // recycled view that is still animating is left as it is.
                            if(!vh.livingView.isAnimating()){
                                ImageLoader2.startOrLoadSvga(context, "living.svga", vh.livingView);
                            }
                        } else {
                            if(vh.livingView.isAnimating()){
                                ImageLoader2.stopSvgaIfPlaying(vh.livingView);
                            }
                            vh.livingView.setVisibility(View.GONE);
                        }
                    } else {
                        if(vh.livingView.isAnimating()){
                            ImageLoader2.stopSvgaIfPlaying(vh.livingView);
                        }
                        vh.livingView.setVisibility(View.GONE);
                    }
                    // 这些账户不显示等级
                    if (CommonUtils.isInRange(imi.getFuid())){
                        vh.anchorLevelView.setVisibility(View.GONE);
                        vh.userLevelView.setVisibility(View.GONE);
                    }
                    // The living indicator is always hidden at the end, overriding the visibility
                    // set above. Any running animation keeps running while hidden.
                    vh.livingView.setVisibility(View.GONE);
                }
                // 这些账户不显示等级
                if (CommonUtils.isInRange(imi.getFuid())){
                    vh.anchorLevelView.setVisibility(View.GONE);
                    vh.userLevelView.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    @Override
    public long getItemId(int i) {
        return i;

    }

    @Override
    public int getCount() {
        // An empty or null list still reports one row, so the placeholder is drawn.
        if (messages == null || messages.size() == 0)
            return 1;
        else {

            return messages.size();
        }
    }

    @Override
    public MessageUserInfo getItem(int i) {
        if (messages == null || messages.size() == 0)
            return null;
        else {
            return messages.get(i);
        }
    }

    public void setMessages(List<MessageUserInfo> messages) {
        // The caller's list is kept by reference, and later changes to it show on the next
        // refresh.
        this.messages = messages;
        notifyDataSetChanged();
    }

    private class ViewHolder {

        TextView notifyNumView;
        ImageView avatarView;
        ImageView genderView;
        TextView nameView;
        TextView messageView;
        TextView timeView;
        TextView chatStartView;
        ImageView attestationView;
        ImageView officialLogoView;
        ImageView anchorLevelView;
        ImageView userLevelView;
        SVGAImageView livingView;

        public ViewHolder(View v) {
            notifyNumView = (TextView) v.findViewById(R.id.tv_chat_notification_num);
            avatarView = (ImageView) v.findViewById(R.id.iv_chatmain_avatar);
            genderView = (ImageView) v.findViewById(R.id.iv_chatmain_gender);
            nameView = (TextView) v.findViewById(R.id.tv_chatmain_name);
            chatStartView = (TextView) v.findViewById(R.id.chat_start);
            messageView = (TextView) v.findViewById(R.id.tv_chatmain_message);
            timeView = (TextView) v.findViewById(R.id.tv_chatmain_time);
            attestationView = (ImageView) v.findViewById(R.id.iv_public_attestation);
            officialLogoView = (ImageView) v.findViewById(R.id.iv_guanfang_logo);
            anchorLevelView = (ImageView) v.findViewById(R.id.iv_chatmain_anchor_level);
            userLevelView = (ImageView) v.findViewById(R.id.iv_chatmain_user_level);
            livingView = v.findViewById(R.id.svga_chatmain_living);
            v.setTag(this);
        }

    }

}
