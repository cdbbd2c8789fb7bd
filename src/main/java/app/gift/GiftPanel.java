/*
 * Drives a bottom-sheet panel for sending gifts, either in a room or in a private chat. init
 * stores the ids, balance, count templates, per-category gift map and the GiftCallback. show then
 * inflates the dialog, routes its clicks to onClick, builds one pager page per category and
 * restores the last tab. configure records the chosen gift and its backpack count, and sendGift
 * issues the request whose reply handleSendResult turns into a balance update, a backpack recount
 * and callback events. giftId, giftCount, giftOptionId, packetCount and receiverUid are shared
 * across these calls; init must run before show, and the view fields exist only after show.
 */
package app.gift;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.ui.activity.SJChatActivity;

import com.sssp.sjchat.R;

import app.chat.ChatManager;
import app.analytics.ClickType;
import app.gift.model.GiftItem;
import app.gift.model.GiftTemplate;
import app.gift.model.ReceiverUser;
import app.gift.ui.GiftPagerAdapter;
import app.gift.ui.ViewPagerAdapter;
import app.request.EmojiRepository;
import app.request.MapCallback;
import app.ui.util.BooleanCallback;
import app.ui.util.CommonUtils;
import app.ui.util.GiftPrefs;
import app.ui.util.PopupDialog;

import gift.view.SJGiftCategoryTab;
import gift.view.SJGiftView;
import gift.view.SJGiftViewPager;
import gift.view.SJPacketGiftView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One onClick serves every control that show wires up, dispatching on the view id, so new buttons
 * need a branch there.
 */
public class GiftPanel implements View.OnClickListener {
    private SJGiftView giftView;
    /**
     * Backpack gifts: loaded from the conversation cache under the packet key in show, then
     * replaced by the list a successful send returns.
     */
    private ArrayList<GiftItem> packetGifts = null;
    private Activity activity;
    public PopupDialog dialog;
    private SJGiftViewPager giftPager;
    private View rootLayout;
    private View rootView;
    private View coverView;
    private View giftListLayout;
    private ListView giftListView;
    private HashMap<String, ArrayList<GiftItem>> categoryGifts;
    private TextView luckTitleText;
    private SJPacketGiftView backPackView;
    private SJGiftCategoryTab categoryTab;
    private ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * Set just before a request is issued and cleared first thing in handleSendResult, so sendGift
     * ignores taps while a reply is outstanding.
     */
    private boolean requestPending = false;
    private ViewPagerAdapter pagerAdapter;
    private TextView moneyText;
    private TextView countText;
    private TextView receiverText;
    private ArrayList<RelativeLayout> categoryLayouts = new ArrayList<>();
    private AbsListView.LayoutParams itemLayoutParams;

    /**
     * Selects the private-chat endpoint and analytics page, hides the receiver picker and keeps
     * the receiver list to a single entry.
     */
    private boolean privateChat = false;

    private int anchorUid;
    private int ownUid;
    /**
     * Zero means no receiver was picked; sendGift then sends to anchorUid with media type 1 and
     * keeps that uid afterwards.
     */
    private int receiverUid = 0;
    private String receiverNickname;
    private int roomId;
    private long balance = 0;


    /**
     * Passed as the subtype of the room SendGift analytics event.
     */
    private String source = "";
    /**
     * Zero means no gift is selected: sendGift refuses to send, and show, selectTab and
     * selectCategory reset it to zero.
     */
    private int giftId = 0;
    /**
     * templateId of the chosen count template, sent with every request.
     */
    private int giftOptionId = 0;
    /**
     * True while a zero-count template is waiting for a typed number; cleared when the picker
     * closes with empty input.
     */
    private boolean customCountPending;
    private boolean numberDialogOpen;
    private int giftCount = 1;
    /**
     * Remaining quantity of the selected backpack gift; any value above zero makes sendGift treat
     * the send as a backpack send.
     */
    private int packetCount = 0;
    private ArrayList<GiftTemplate> countOptions;
    private GiftCallback listener;
    private boolean sentGift; //用于判断礼物面板是否因发送礼物而关闭的标志
    private ArrayList<ReceiverUser> receivers;

    /**
     * Decides whether the dismiss listener saves the category tab index or the backpack view
     * index.
     */
    private boolean pagerMode = false;
    /**
     * Name of the current tab, persisted through GiftPrefs so the next show can reopen it.
     */
    private String selectedCategory;
    /**
     * Index saved on dismiss and handed to categoryTab.saveScrollPosition on the next show.
     */
    private int savedTabIndex;
    /**
     * Mode passed to configure; after a successful send, value 1 makes the panel call
     * listener.onReset.
     */
    private int sendMode = 0;

    private InputMethodManager inputMethodManager;

    /**
     * The receiver list is created here, so setReceiver and clearReceivers work before show has
     * ever built the views.
     */
    public GiftPanel(Activity activity,boolean privateChat) {
        this.receivers = new ArrayList<>();
        this.activity = activity;
        this.privateChat = privateChat;
    }

    /**
     * Asks whether to recharge; the positive button is labelled with the coin label, and only that
     * button opens recharge, debounced against double taps.
     */
    private void showRechargeAlert(String message){
        Activity currentActivity=this.activity;
        PopupDialog.createDialog(currentActivity, currentActivity.getString(R.string.send_gift_alert), message, currentActivity.getString(R.string.tex_negative),
                currentActivity.getResources().getColor(R.color.custom_dialog_negative),
                ChatManager.getInstance().getCoinLabel(), currentActivity.getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean flag) {
                        if (flag) {
                            if (CommonUtils.isFastDoubleClick()) {
                                return;
                            }
                            ChatManager.getInstance().openRecharge(GiftPanel.this.activity);
                        }
                    }
                }, true);
    }

    /**
     * Chooses between two title strings by comparing selectedCategory with one fixed category
     * name, then un-highlights the backpack tab because a category tab is now active.
     */
    private void updateTitle(){
        if(TextUtils.equals("\u5e78\u8fd0", selectedCategory)){
            showTitle(activity.getString(R.string.luck_gift_title_txt));
        }
        else{
            showTitle(activity.getString(R.string.ordinary_gift_title_txt));
        }
        setTabHighlight(backPackView,false);
    }

    /**
     * Shared reply handler for room and private-chat sends; it reads statusCode, message, money
     * and the gift-list key from the result map.
     */
    private void handleSendResult(HashMap<Object,Object> result){
        // Cleared before any parsing, so a failed or malformed reply still lets the user send
        // again.
        requestPending = false;
        try {
            // Unboxing a missing or wrongly typed statusCode throws, which the catch below only
            // prints; no UI change follows.
            int errorCode = (Integer) result.get("statusCode");
            String errorMessage= (String) result.get("message");
            if (errorCode == 0) {
                // The private-chat event carries sender and receiver, with subtype 6 when hosted
                // by SJChatActivity and 5 otherwise; the room event carries the source string as
                // subtype.
                if(privateChat){
                    ChatManager chatManager=ChatManager.getInstance();
                    app.analytics.EventBuilder eventBuilder= app.analytics.EventBuilder.create();
                    eventBuilder.setModule("Gift");
                    eventBuilder.setPage("PrivateChat");
                    eventBuilder.setAction("SendGift");
                    eventBuilder.setType(ClickType.Click);
                    eventBuilder.putParam("roomId",roomId);
                    eventBuilder.putParam("uid",ownUid);
                    eventBuilder.putParam("touid",receiverUid);
                    eventBuilder.putParam("giftid",giftId);
                    eventBuilder.putParam("subtype",(activity instanceof SJChatActivity) ? 6 :5);
                    chatManager.sendEvent(eventBuilder.build());
                }
                else{
                    ChatManager chatManager=ChatManager.getInstance();
                    app.analytics.EventBuilder eventBuilder= app.analytics.EventBuilder.create();
                    eventBuilder.setModule("Gift");
                    eventBuilder.setPage("RoomGift");
                    eventBuilder.setAction("SendGift");
                    eventBuilder.setType(ClickType.Click);
                    eventBuilder.putParam("roomId",roomId);
                    eventBuilder.putParam("uid",receiverUid);
                    eventBuilder.putParam("giftid",giftId);
                    eventBuilder.putParam("subtype",source);
                    chatManager.sendEvent(eventBuilder.build());
                }
                // The new balance goes both to the callback and to the on-screen money label.
                int currentBalance = (Integer) result.get("money");
                updateMoney(currentBalance);
                if (moneyText != null) {
                    moneyText.setText(currentBalance + "");
                }
                // Only private chat forwards the whole reply map to the listener.
                if(privateChat && listener != null){
                    listener.onParamsReady(result);
                }
                // A non-empty gift list in the reply marks a backpack send: for example
                // packetCount 5 and giftCount 2 leave 3, which is written to the count label
                // inside the view given to configure.
                packetGifts = (ArrayList<GiftItem>) result.get(CommonUtils.getStringRes(R.string.tex_gift_list));
                if (packetGifts != null && packetGifts.size() > 0){
                    packetCount -= giftCount;
                    if(rootView!=null){
                        ((TextView)rootView.findViewById(R.id.tv_show_gift_count)).setText(packetCount + "");
                    }
                    // Once the backpack gift is used up, the selection is cleared, the pager gets
                    // an adapter over the returned list and the listener is told to close.
                    if (packetCount <= 0) {
                        giftId = 0;
                        giftPager.setAdapter(new GiftPagerAdapter(activity, packetGifts,
                                CommonUtils.getStringRes(R.string.tex_gift_packet), this));
                        if(listener != null){
                            listener.onClose();
                        }
                    }
                    else{
                        if(sendMode == 1){
                            if(listener != null){
                                listener.onReset();
                            }
                        }
                    }
                }
                else{
                    if(sendMode == 1){
                        if(listener != null){
                            listener.onReset();
                        }
                    }
                }
            }
            else{
                // Statuses -300 and -310 open the recharge prompt, -301 and -302 go to the
                // listener, and any other status is shown as a toast.
                if (errorCode == -300 || errorCode == -310){
                    showRechargeAlert(errorMessage);
                }
                else if(errorCode == -301){
                    if(listener != null){
                        listener.onSendGift(errorCode, errorMessage);
                    }
                }
                else if(errorCode == -302){
                    if(listener != null){
                        listener.onSendGift(errorCode, errorMessage);
                    }
                }
                else {
                    CommonUtils.showToast(errorMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the exit animation on the list, then hides the container and the tap-catching cover
     * straight away.
     */
    private void hideGiftList(){
        Animation animation= AnimationUtils.loadAnimation(activity,R.anim.gift_bottom_exit);
        giftListView.setAnimation(animation);
        giftListView.startAnimation(animation);
        giftListLayout.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
    }

    /**
     * Runs when a category tab is chosen. If the backpack view is showing, it clears the selected
     * gift, releases the view and shows the pager. The backpack view is hidden 50 ms after the
     * pager is made visible.
     */
    private void selectCategory(int index){
        if(giftView.getVisibility()!=View.GONE){
            giftId = 0;
            giftView.release();
            giftPager.setVisibility(View.VISIBLE);
            giftView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftView.setVisibility(View.GONE);
                }
            }, 50);
        }
        // The index must be valid for categoryNames, which show fills in the same order as the
        // pager pages.
        selectedCategory = categoryNames.get(index);
        updateTitle();
    }
    /**
     * Switches to the backpack tab. It logs a GiftTab event, stores and persists the button text
     * as the category, highlights the tab, clears the category tab's selection and resets giftId.
     */
    private void selectTab(Button tab){
        ChatManager chatManager=ChatManager.getInstance();
        app.analytics.EventBuilder eventBuilder= app.analytics.EventBuilder.create();
        eventBuilder.setModule("Gift");
        eventBuilder.setPage("RoomGift");
        eventBuilder.setAction("GiftTab");
        eventBuilder.setType(ClickType.Click);
        chatManager.sendEvent(eventBuilder.build());

        selectedCategory = tab.getText().toString();
        GiftPrefs.saveSelectedCategory(selectedCategory);
        setTabHighlight(backPackView,true);
        categoryTab.clearSelection();
        giftId = 0;
        giftView.setVisibility(View.VISIBLE);
        // Mirrors selectCategory: the backpack view is shown at once and the pager is hidden 50 ms
        // later.
        if(giftPager.getVisibility() == View.VISIBLE){
            categoryTab.recycleView();
            giftPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftPager.setVisibility(View.GONE);
                }
            },50);
        }
    }

    /**
     * Opens a second bottom dialog for typing a gift count, hiding the main panel's content until
     * that dialog is dismissed.
     */
    private void showCustomCountDialog(){
        if(listener != null){
            listener.onShow();
        }
        dialog.getContentView().setVisibility(View.GONE);//优先隐藏礼物界面
        final View alertView = LayoutInflater.from(activity).inflate(R.layout.show_defined_giftnum_layout, null);
        final PopupDialog popupDialog = new PopupDialog();
        popupDialog.showDialogWithStyle(activity,alertView,1f,Gravity.BOTTOM,-1,
                -2,0,R.style.dialog_transparent);
        final EditText editText = alertView.findViewById(R.id.et_defined_giftnum);
        // On dismiss the panel content comes back and the listener refreshes. Because the template
        // that opened this dialog set giftCount to 0, empty input restores it to 1.
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener != null){
                    listener.onRefresh();
                }
                GiftPanel.this.dialog.getContentView().setVisibility(View.VISIBLE);
                numberDialogOpen = false;
                if(TextUtils.isEmpty(editText.getText().toString())){//没有数据 false 掉
                    customCountPending = false;
                    GiftPanel.this.giftCount = 1;
                }
            }
        });
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); //弹出键盘
        //延迟弹出键盘，避免与dialog动画冲突
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        }, 100);
        // Confirm: a value above 3344 shows a toast and keeps the dialog open, 0 becomes 1, and
        // any other number becomes giftCount and its label. Empty input just dismisses.
        alertView.findViewById(R.id.tv_defined_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String count = editText.getText().toString();
                if (!TextUtils.isEmpty(count)) {
                    if (Integer.parseInt(count) > 3344) {
                        CommonUtils.showToast("礼物数量至多3344");
                        return;
                    } else {
                        if (Integer.parseInt(count) == 0) {
                            GiftPanel.this.giftCount = 1;
                        } else {
                            GiftPanel.this.giftCount = Integer.parseInt(count);
                        }
                        countText.setText(giftCount + "");
                    }
                }
                popupDialog.dismiss();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clamps typing as it happens: entering 5000 is replaced by 3344 with the cursor
                // after its four digits. The second callback from setText sees 3344, which is not
                // above the limit, so it does not loop.
                if (charSequence != null) {
                    String count = charSequence.toString();
                    if (!TextUtils.isEmpty(count)) {
                        if (Integer.parseInt(count) > 3344) {
                            editText.setText("3344");
                            editText.setSelection(4);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The bottom line is always toggled on backPackView; only the text colour is applied to the
     * button passed in, and every call here passes backPackView.
     */
    private void setTabHighlight(Button selectedTab,boolean selected){
        if(selected){
            backPackView.setShowBottomLine(true);
            selectedTab.setTextColor(activity.getResources().getColor(R.color.color_gift_tab_selected));
        }
        else{
            backPackView.setShowBottomLine(false);
            selectedTab.setTextColor(activity.getResources().getColor(R.color.color_room_gift_name_unselect));
        }
    }

    /**
     * 显示礼物选择框
     */
    private void showGiftList(){
        // The cover view shown with the list catches taps outside it, which onClick routes to
        // hideGiftList.
        Animation animation= AnimationUtils.loadAnimation(activity,R.anim.gift_bottom_enter);
        giftListView.setAnimation(animation);
        giftListView.startAnimation(animation);
        giftListLayout.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
    }
    /**
     * 显示稀有礼物提示语
     */
    private void showTitle(String message){
        // With a centre of (0, 0) the left-half branch applies: the hint sits 10 dp from the left
        // edge with a top margin of minus 100 dp.
        showTitleAt(message,0,0);
    }

    /**
     * An empty message hides the hint and stops its animation. Otherwise the hint is shown and
     * faded from opaque to clear over 5 s; fillAfter keeps it invisible afterwards. It is placed
     * relative to the tapped point.
     */
    private void showTitleAt(String message,int centerX,int centerY){
        if(TextUtils.isEmpty(message)){
            luckTitleText.clearAnimation();
            luckTitleText.setVisibility(View.GONE);
        }
        else{
            if(luckTitleText.getVisibility() != View.VISIBLE){
                luckTitleText.setVisibility(View.VISIBLE);
            }
            luckTitleText.setText(message);
            AlphaAnimation animation = new AlphaAnimation(1,0);
            animation.setDuration(5000);
            animation.setFillAfter(true);
            luckTitleText.startAnimation(animation);
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)luckTitleText.getLayoutParams();
            // The hint's top edge goes 100 dp above the given y.
            lp.topMargin= centerY- CommonUtils.dipToPx(100);
            // Right-half taps place the text to the left of the point, using its width measured at
            // 13 dp. For example, a 1080 px screen, centerX 800, a 200 px text and 20 dp = 60 px
            // give 800 - 200 - 60 + 270 = 810.
            if (centerX > CommonUtils.getScreenWidth()/2) {
                Paint paint = new Paint();
                paint.setTextSize(CommonUtils.dipToPx(13));
                int textWidth = (int) paint.measureText(message);
                lp.leftMargin= centerX - textWidth - CommonUtils.dipToPx(20) + CommonUtils.getScreenWidth()/4;
                luckTitleText.setBackgroundResource(R.drawable.icon_select_gift_left_bg);
            }
            else {
                lp.leftMargin = centerX+CommonUtils.dipToPx(10);
                luckTitleText.setBackgroundResource(R.drawable.icon_select_gift_right_bg);
            }
        }
    }

    /**
     * 显示菜单弹窗
     */
    private void showReceiverMenu(View anchor, final int type){

        if (activity==null) {
            return;
        }

        if(countOptions == null || countOptions.size() <= 0){
            return;
        }

        // Built once and shared by both adapters, giving every row a height of 33 dp.
        if (itemLayoutParams == null) {
            itemLayoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(33));
        }

        // The menu type is kept on the container as its tag.
        giftListLayout.setTag(type);
        if(type == 0){
            giftListView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return countOptions.size();
                }

                @Override
                public Object getItem(int i) {
                    if(countOptions != null){
                        return countOptions.get(i).note;
                    }
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    TextView item;
                    if (view == null) {
                        item = (TextView) View.inflate(activity, R.layout.show_room_popup_item, null);
                        item.setLayoutParams(itemLayoutParams);
                    }
                    else{
                        item = (TextView) view;
                    }
                    // A template with count 0 is the free-entry option, so its note is shown
                    // instead of a number.
                    if(countOptions.get(i).count == 0){
                        item.setText(countOptions.get(i).note);
                    }
                    else{
                        item.setText(countOptions.get(i).count+"");
                    }
                    item.setTag(countOptions.get(i));
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (CommonUtils.isFastDoubleClick()) {
                                return;
                            }
                            // The template comes from the row's tag, so a recycled row always acts
                            // on the template it currently shows.
                            GiftTemplate template=(GiftTemplate)view.getTag();
                            GiftPanel.this.giftOptionId = template.templateId;
                            GiftPanel.this.giftCount = template.count;
                            hideGiftList();
                            // A count of 0 defers the real count to the typing dialog; any other
                            // count is applied and shown at once.
                            if(GiftPanel.this.giftCount == 0){
                                customCountPending = true;
                                showCustomCountDialog();
                            }
                            else{
                                customCountPending = false;
                                countText.setText(giftCount+"");
                            }
                        }
                    });
                    return item;
                }
            });
        }
        else if(type == 1){
            giftListView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return receivers.size();
                }

                @Override
                public Object getItem(int i) {
                    if(receivers == null || receivers.size() <= 0)
                        return null;
                    return receivers.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    TextView item;
                    if (view == null) {
                        item = (TextView) View.inflate(activity, R.layout.show_room_popup_item, null);
                        item.setLayoutParams(itemLayoutParams);
                    }
                    else{
                        item = (TextView) view;
                    }
                    item.setText(receivers.get(i).getNickname());
                    item.setTag(receivers.get(i));
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (CommonUtils.isFastDoubleClick()) {
                                return;
                            }
                            // Picking a receiver sets both the uid used by sendGift and the
                            // nickname on the receiver label.
                            ReceiverUser receiver=(ReceiverUser)view.getTag();
                            GiftPanel.this.receiverUid = receiver.getUid();
                            GiftPanel.this.receiverNickname = receiver.getNickname();
                            receiverText.setText(receiverNickname);
                            hideGiftList();
                        }
                    });
                    return item;
                }
            });
        }

        // The list, assumed 108 dp wide, is centred over the anchor, and its bottom is lifted to 5
        // dp above the anchor's top. At density 3, an anchor at x 100 with width 400 gives 100 +
        // (400 - 324) / 2 = 138.
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0]+(anchor.getWidth()- CommonUtils.dipToPx(108))/2;
        int y = location[1];

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) giftListLayout.getLayoutParams();
        params.leftMargin = x;
        params.bottomMargin = rootLayout.getMeasuredHeight() - y+CommonUtils.dipToPx(5);

        showGiftList();
    }

    /**
     * Forwards only to the callback; callers update the on-screen label themselves.
     */
    private void updateMoney(long money){
        if(listener != null)
            listener.onMoneyChanged(money);
    }

    public void clearReceivers(){
        receivers.clear();
    }

    public void dismissDialog(){
        if(dialog != null)
            dialog.dismiss();
    }

    public int getGiftId(){
        return giftId;
    }


    /**
     * Records the gift a user picked. The listener's onGiftSent fires only when the id changes, so
     * picking the same gift again does not repeat it. rootView is kept so handleSendResult can
     * rewrite its count label.
     */
    public void configure(int packetId,int packetCount,String from,String title,String quality,int mode,View rootView,String receiverName,int centerX,int centerY){

        if(this.giftId != packetId){
            if(listener!=null){
                listener.onGiftSent(packetId,packetCount,from,title,quality,mode,rootView,receiverName);
            }
        }
        this.rootView = rootView;
        this.giftId = packetId;
        this.packetCount = packetCount;
        this.sendMode = mode;
        showTitleAt(title,centerX,centerY);
        // Gifts 408 and 410 are fixed to a count of one with the first template's id. This needs a
        // non-empty countOptions and the countText created by show.
        if(giftId == 408 ||
                giftId == 410){
            giftOptionId = countOptions.get(0).templateId;
            giftCount = 1;
            countText.setText("1");
        }
    }

    /**
     * Fetches the bag. On status 0 it stores the balance, replaces the conversation cache that the
     * next show reads through loadPackets, and notifies onGiftResult. Other statuses are ignored.
     */
    public void refreshMoney(){
        EmojiRepository.getInstance().fetchBag(new MapCallback() {
            @Override
            public void onMap(HashMap<Object, Object> callback) {
                int errorCode=(int)callback.get("statusCode");
                String errorMessage=(String)callback.get("message");
                if (errorCode == 0){
                    try {
                        // money is cast to long here, while handleSendResult reads it as Integer;
                        // a type that does not match throws and is only printed.
                        GiftPanel.this.balance = (long)callback.get("money");
                        updateMoney(balance);

                        ChatManager.getInstance().setConversationCache(
                                (HashMap<String, ArrayList<GiftItem>>) callback.get(CommonUtils.getStringRes(R.string.tex_gift_list)));

                    if(GiftPanel.this.listener != null){
                            listener.onGiftResult(errorCode,errorMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();;
                    }
                }
            }
        });
    }

    public boolean isDialogShowing(){
        if(dialog!=null){
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Checks in order that the receiver is not the user and that a gift is chosen, then closes the
     * panel and sends.
     */
    public void sendGift(){
        if(ownUid == receiverUid) {
            CommonUtils.showToast("不可以给自己赠送礼物哦");
            return;
        }
        if(giftId == 0) {
            CommonUtils.showToast("请选择礼物！");
            return;
        }
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        // Media type 2 means an explicit receiver; otherwise type 1 goes to the anchor, whose uid
        // now stays in receiverUid.
        int mediaType = 1;
        if(receiverUid != 0)
            mediaType = 2;
        else
            receiverUid = anchorUid;
        int count = giftCount;
        if(count < 1) count = 1;
        // Read by the dismiss listener, so a close caused by sending is not logged as a cancelled
        // send.
        sentGift = true;

        if(!requestPending){
            String params = null;
            // A backpack send needs enough stock and passes "999" as the extra parameter. With
            // packetCount 3 and giftCount 5 it shows a toast and sends nothing, and requestPending
            // stays false.
            if(packetCount > 0){
                if(packetCount >= giftCount){
                    params = "999";
                }
                else{
                    CommonUtils.showToast(R.string.toast_text_pack_gift_lacked);
                    return;
                }
                requestPending = true;
            }
            else if(packetCount == 0){
                requestPending = true;
            }
            // GiftPrefs records whether this send used the backpack parameter.
            GiftPrefs.setPacketCountUsed(params != null);
            if(privateChat){
                EmojiRepository.getInstance().sendGiftOutsideRoom(receiverUid,count,giftId,giftOptionId,params,new MapCallback() {
                    @Override
                    public void onMap(HashMap<Object, Object> result) {
                        handleSendResult(result);
                    }
                });
            }
            else{
                EmojiRepository.getInstance().sendRoomGift(mediaType,roomId,receiverUid,count,giftId,giftOptionId,params,new MapCallback() {
                    @Override
                    public void onMap(HashMap<Object, Object> result) {
                        handleSendResult(result);
                    }
                });
            }
        }
    }


    public void setReceiverUid(int receiverUid){
        this.receiverUid = receiverUid;
    }

    /**
     * Must run before show, which reads countOptions, categoryGifts and balance from here.
     */
    public void init(int ownUid,int anchorUid,int roomId,long balance,ArrayList<GiftTemplate> countOptions,
                     HashMap<String,ArrayList<GiftItem>> categoryGifts,GiftCallback callback){
        this.ownUid = ownUid;
        this.anchorUid = anchorUid;
        this.roomId = roomId;
        this.balance = balance;
        this.countOptions = countOptions;
        this.categoryGifts = categoryGifts;
        this.listener = callback;
        // Removes the first template whose note equals one fixed text from the caller's own list,
        // so it never shows in the count menu. The break right after remove keeps the for-each
        // loop from advancing over the changed list.
        if(countOptions != null && countOptions.size() > 0){
            for(GiftTemplate item:countOptions){
                if(TextUtils.equals("其他数量",item.note)){
                    countOptions.remove(item);
                    break;
                }
            }
        }
    }

    /**
     * data must be non-null or get throws; show passes ChatManager's conversation cache.
     */
    public void loadPackets(HashMap<String, ArrayList<GiftItem>> data){
        packetGifts = data.get(CommonUtils.getStringRes(R.string.tex_gift_packet));
    }


    /**
     * Private chat keeps a single receiver. Otherwise the receiver is added unless contains, which
     * uses ReceiverUser's equals, already finds it.
     */
    public void setReceiver(int receiverUid,String receiverNickname,String source){
        this.receiverUid = receiverUid;
        this.receiverNickname = receiverNickname;
        ReceiverUser receiver = new ReceiverUser();
        receiver.setUid(receiverUid);
        receiver.setNickname(receiverNickname);
        if(privateChat){
            receivers.clear();
        }
        if(!receivers.contains(receiver))
            receivers.add(receiver);
        this.source = source;
    }

    public void setGiftCount(int giftCount){
        this.giftCount = giftCount;
    }

    /**
     * Does nothing while the panel is open. Each call inflates a fresh layout and rebinds every
     * view field, so references from an earlier show are replaced.
     */
    public void show(int receiverUid){
        if(dialog != null && dialog.isShowing()){
            return;
        }
        loadPackets(ChatManager.getInstance().getConversationCache());
        setReceiverUid(receiverUid);

        dialog=new PopupDialog();

        View dialogView=View.inflate(activity,R.layout.sjchat_show_gift_dialog,null);
        categoryTab = (SJGiftCategoryTab) dialogView.findViewById(R.id.tab_gift);
        giftView = (SJGiftView) dialogView.findViewById(R.id.packet_view);
        luckTitleText = (TextView) dialogView.findViewById(R.id.tv_title_luck);
        backPackView = (SJPacketGiftView) dialogView.findViewById(R.id.bt_back_pack);
        moneyText = (TextView) dialogView.findViewById(R.id.tv_show_gift_money);
        giftPager = (SJGiftViewPager) dialogView.findViewById(R.id.vp_show_gift_scroll);
        Button sendBtn = (Button) dialogView.findViewById(R.id.bt_show_send_bt);
        RelativeLayout changeCoutLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_gift_changeP);
        countText = (TextView) dialogView.findViewById(R.id.tv_show_gift_personP);
        receiverText = (TextView) dialogView.findViewById(R.id.tv_gift_receiver);
        RelativeLayout receiverLayout = (RelativeLayout) dialogView.findViewById(R.id.rv_gift_receiver);
        receiverLayout.setOnClickListener(this);
        if(privateChat){
            receiverLayout.setVisibility(View.INVISIBLE);
        }
        ImageView charge = (ImageView) dialogView.findViewById(R.id.iv_show_gift_recharge);
        giftListView = (ListView) dialogView.findViewById(R.id.select_gift_list_view);
        giftListLayout = dialogView.findViewById(R.id.ll_gift_list);

        rootLayout = dialogView.findViewById(R.id.rl_gift_root);
        coverView = dialogView.findViewById(R.id.view_gift_cover);
        if (rootLayout!=null) {
            rootLayout.setOnClickListener(this);
        }
        if (coverView!=null) {
            coverView.setOnClickListener(this);
        }
        moneyText.setText(balance+"");
        receiverText.setText(receiverNickname);
        dialogView.findViewById(R.id.tv_show_gift_recharge_tag).setOnClickListener(this);
        moneyText.setOnClickListener(this);
        charge.setOnClickListener(this);
        changeCoutLayout.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        sendBtn.setVisibility(View.VISIBLE);

        // The count starts from the first template; a free-entry template with count 0 starts at
        // 1.
        if(countOptions != null && countOptions.size() > 0){
            giftOptionId = countOptions.get(0).templateId;
            giftCount = countOptions.get(0).count;
            if(giftCount == 0) giftCount = 1;
            countText.setText(giftCount+"");
        }
        // Clears any gift left over from an earlier opening, so sendGift needs a fresh pick.
        giftId = 0;

        dialogView.findViewById(R.id.rl_show_gift_change_count).setVisibility(View.VISIBLE);
        String packetName = CommonUtils.getStringRes(R.string.tex_gift_packet);
        backPackView.setOnClickListener(this);
        giftView.bindGifts(this, packetName, packetGifts);
        categoryNames.clear();
        categoryLayouts.clear();
        // The backpack key is removed from the shared map so it never becomes a pager page. Pages
        // follow the map's iteration order, and selectedIndex is the saved category's position, or
        // 0 if it is not found.
        if(categoryGifts != null && categoryGifts.size() > 0){
            categoryGifts.remove(packetName);
            int position = 0;
            int selectedIndex = 0;
            selectedCategory = GiftPrefs.getSelectedCategory();
            for(Map.Entry<String,ArrayList<GiftItem>> item:categoryGifts.entrySet()) {
                String category = item.getKey();
                if(category.equals(selectedCategory)){
                    selectedIndex = position;
                }
                categoryNames.add(category);
                RelativeLayout root = new RelativeLayout(activity);
                root.setClipChildren(false);
                categoryLayouts.add(root);
                position++;
            }
            pagerAdapter = new ViewPagerAdapter(categoryLayouts);
            giftPager.setAdapter(pagerAdapter);
            categoryTab.setup(GiftPanel.this,giftPager, categoryLayouts, categoryGifts,
                    categoryNames, new SJGiftCategoryTab.TabSelectListener() {
                @Override
                public void onTabSelected(int index) {
                    selectCategory(index);
                }
            });
            // A non-empty backpack opens on the backpack tab. Otherwise a category page is
            // restored unless the saved choice was the backpack on a visit that is not the first.
            if (packetGifts!=null && packetGifts.size()>0) {
                selectTab(backPackView);
            }
            else{
                boolean isFirstVisit=GiftPrefs.isFirstVisit();
                if(TextUtils.isEmpty(selectedCategory)
                        || !selectedCategory.equals(packetName)
                        || isFirstVisit){
                    categoryTab.saveScrollPosition(selectedIndex,savedTabIndex);
                    selectCategory(selectedIndex);
                    // Index 0 is selected through the tab strip; other indexes move the pager
                    // directly.
                    if(selectedIndex == 0){
                        categoryTab.selectTab(selectedIndex);
                    }
                    else{
                        giftPager.setCurrentItem(selectedIndex);
                    }
                }
                else{
                    selectTab(backPackView);
                }
            }
        }


        // Shown only after every view is wired and the opening tab is chosen.
        dialog.showDialogWithStyle(activity, dialogView, 1f, Gravity.BOTTOM, -1, -2, 0, R.style.dialog_transparent);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(listener != null){
                    listener.dismiss();
                }
                //是通过点击发送按钮关闭此对话框的
                if(sentGift){
                    sentGift = false;
                }
                else{
                    ChatManager chatManager=ChatManager.getInstance();
                    app.analytics.EventBuilder eventBuilder= app.analytics.EventBuilder.create();
                    eventBuilder.setModule("Gift");
                    eventBuilder.setPage("RoomGift");
                    eventBuilder.setAction("CancelSendGift");
                    eventBuilder.setType(ClickType.Click);
                    chatManager.sendEvent(eventBuilder.build());
                }

                // Saves the index of whichever view was active, for the next show's scroll
                // restore.
                if(!pagerMode){
                    savedTabIndex = categoryTab.getCurrentIndex();
                }
                else{
                    savedTabIndex = giftView.getCurrentIndex();
                }
            }
        });
    }

    /**
     * Debounced like the menu rows. A tap on the root closes an open popup list first and
     * dismisses the panel only when no list is open.
     */
    @Override
    public void onClick(View view) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if(view.getId()==R.id.rv_gift_receiver){
            showReceiverMenu(view,1);
        }
        else if(view.getId() == R.id.rl_gift_root){
            if (giftListLayout.isShown()){
                hideGiftList();
            }
            else{
                dialog.dismiss();
            }
        }
        else if(view.getId() == R.id.view_gift_cover){
            hideGiftList();
        }
        else if(view.getId() == R.id.tv_show_gift_money
                || view.getId() == R.id.tv_show_gift_recharge_tag
                || view.getId() == R.id.iv_show_gift_recharge){
            // Recharge entries close the panel and notify onOpen before ChatManager opens
            // recharge.
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }

            if(listener != null){
                listener.onOpen();
            }
            ChatManager.getInstance().openRecharge(activity);
        }
        else if(view.getId() == R.id.rl_gift_changeP){
            // Gifts 408 and 410 keep a count of one, so the count menu is replaced by a tip.
            if(giftId == 408 ||
                    giftId == 410){
                giftOptionId = countOptions.get(0).templateId;
                CommonUtils.showToast(R.string.show_gift_num_one_tip);
            }
            else{
                showReceiverMenu(view,0);
            }
        }
        else if(view.getId() == R.id.bt_show_send_bt){
            sendGift();
        }
        else if(view.getId() == R.id.bt_back_pack){
            // Tapping the backpack tab when it is already the selected category does nothing;
            // otherwise it switches tabs and releases the backpack view.
            Button tab = (Button)view;
            String category = tab.getText().toString();
            if (!TextUtils.isEmpty(selectedCategory) && selectedCategory.equals(category))
                return;
            selectTab(tab);
            giftView.release();
        }
    }
}
