/*
 * Fills a dialog list with guide messages, one row per message showing its icon plus the content
 * and first button label of the message's first action. Each row gets two listeners of the inner
 * click class. The content text toggles between three and twenty lines, and a shared field
 * remembers the last toggled view. The action button reports the click to the server, hands the
 * message's actions to the hosting service, runs the first one and may delete the message. The
 * Context passed in must be the ShowselfService, because the button path casts it.
 */
package com.alsania.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import chat.entity.GuideActionInfo;
import chat.entity.GuideMessageInfo;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.provider.FoxMessageDao;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.AppPreferences;
import com.alsania.view.FoxManager;

import java.util.HashMap;
import java.util.List;

public class GuideMessageAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    private Context context;
    private List<GuideMessageInfo> messages;
    private FoxManager callback;
    private Dialog dialog;
    /**
     * Last content view toggled by any row, so clicking a different row's text first collapses
     * this one back to three lines.
     */
    private TextView lastExpanded;

    public GuideMessageAdapter(Context context, List<GuideMessageInfo> list, FoxManager foxManager, Dialog dialog) {
        this.context = context;
        this.messages = list;
        this.callback = foxManager;
        this.dialog = dialog;
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        if (null != messages && messages.size() > 0) {
            return messages.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        View view = View.inflate(context, R.layout.foxdialog_item, null);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_message_icon);
        TextView content = (TextView) view.findViewById(R.id.tv_message_content);
        Button action = (Button) view.findViewById(R.id.btn_message_action);
        GuideMessageInfo messageInfo = messages.get(position);
        imageLoader.displayImage(messageInfo.getFoximage(), icon);
        List<GuideActionInfo> actionInfos = messageInfo.getAction_arrays();
        GuideActionInfo actionInfo = null;
        // A message with no actions keeps the layout's default text and button label, though its
        // button still gets a listener.
        if (null != actionInfos && actionInfos.size() > 0) {
            actionInfo = actionInfos.get(0);
        }
        if (null != actionInfo) {
            content.setText(actionInfo.getContent());
            action.setText(actionInfo.getFirst_button());
        }
        // The content branch of onClick never reads the message, so null is passed here; only the
        // button listener carries one.
        content.setOnClickListener(new MessageClickListener(null));
        action.setOnClickListener(new MessageClickListener(messageInfo));
        return view;
    }

    private class MessageClickListener implements View.OnClickListener {
        private GuideMessageInfo message;

        public MessageClickListener(GuideMessageInfo message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_message_content:
                    if (null != lastExpanded && !lastExpanded.equals(v)) {
                        lastExpanded.setMaxLines(3);
                        lastExpanded.setTag("3");
                    }
                    TextView text = (TextView) v;
                    // The tag holds the current line limit as a string and must already be numeric
                    // before the first click, since parseInt fails on null. Example: tag "3"
                    // expands the text to 20 lines and becomes "20"; the next click collapses it
                    // back to "3".
                    Integer maxline = Integer.parseInt((String) text.getTag());
                    if (null != maxline && maxline != 3) {
                        text.setMaxLines(3);
                        text.setTag("3");
                    } else {
                        text.setMaxLines(20);
                        text.setTag("20");
                    }
                    lastExpanded = text;

                    break;
                case R.id.btn_message_action:
                    List<GuideActionInfo> actionInfos = message.getAction_arrays();
                    HashMap<Object, Object> map = new HashMap<Object, Object>();
                    // The report is sent on every button click, even when the message has no
                    // actions; foxid must be a numeric string.
                    map.put("type", 2);
                    map.put("pushid", 0);
                    map.put("foxid", Integer.parseInt(message.getFoxid()));
                    ServiceRequestManager.startRequest(new RequestTask2(10073, map), context);
                    if (null != actionInfos && actionInfos.size() > 0) {
                        // The service keeps the whole action list, the message id, the float view
                        // and a start index of 0, so it can carry on from this first action.
                        ShowselfService service = (ShowselfService) context;
                        service.setActionInfos(actionInfos);
                        service.setPendingKey(message.getFoxid());
                        service.setFloatView(callback);
                        service.setActionIndex(0);
                        GuideActionInfo actionInfo = actionInfos.get(0);
                        // Action type 3 is not executed here; types 2 and 3 both remove the
                        // message afterwards. Example: type 2 runs and then deletes, type 1 only
                        // runs.
                        int actionType = Integer.parseInt(actionInfo.getAction_type());
                        if (actionType != 3)
                            ((ShowselfService) context).executeAction(actionInfo);
                        if (actionType == 2 || actionType == 3) {
                            FoxMessageDao foxMessageDao = FoxMessageDao.getInstance();
                            LoginResultInfo info = AppPreferences.loadLoginInfo(context);
                            // Deletion is scoped to the logged-in user; if that user still has
                            // stored messages only the dialog closes, otherwise the callback
                            // removes the fox view.
                            foxMessageDao.deleteFoxMessageById(message.getFoxid(), info.getUserId());
                            int count = foxMessageDao.getFoxMessageCount(info.getUserId());
                            if (count > 0)
                                dialog.dismiss();
                            else
                                callback.removeFox();
                        }
                    }
                    break;
            }
        }
    }
}
