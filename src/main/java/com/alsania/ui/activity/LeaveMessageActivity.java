/*
 * Screen for writing a short note of at most maxLength characters and sending it, either as a new
 * note to the user named in the extras or as a reply to a passed-in ActivityMessageInfo. The right
 * nav button calls submitReply when messageInfo is present and submitNote otherwise. Both send
 * request code 10042, and refresh reports the outcome; on status 0 it sets result 888 and closes
 * the screen.
 */
package com.alsania.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.AppPreferences;

import java.util.HashMap;

public class LeaveMessageActivity extends BaseActivity {

  private String title;
  private EditText contentEdit;
  private TextView textNumView;
  private Button leftButton;
  private ImageView clearView;
  private TextView titleView;
  private Button rightButton;
  /**
   * aid, fuid, buid and bnickname come from the extras and stay 0 or null when their keys are
   * missing.
   */
  private int aid, fuid, buid;
  private String bnickname;
  /**
   * The same limit is used by the live counter and by both submit checks.
   */
  private int maxLength = 50;
  private ActivityMessageInfo messageInfo;
  /**
   * Set by submitNote while its request is pending and cleared in refresh; submitReply does not
   * use it.
   */
  private boolean submitting = false;

  private View.OnClickListener navClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.btn_nav_left:
          finish();
          break;
        case R.id.btn_nav_right:
          // Repeat taps are dropped before anything is sent.
          if (Utils.isDoubleClick()) return;
          if (messageInfo != null) {
            submitReply();
          } else {
            submitNote();
          }
          break;
        default:
          break;
      }
    }
  };
  private TextWatcher contentWatcher = new TextWatcher() {

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Shows how many characters remain; past the limit the number goes negative and turns red, so
    // 53 characters show -3. It counts the raw text, while the submit checks trim it first.
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      String content = contentEdit.getText().toString();
      int contentIntLength = content.length();
      int textNum = 0;
      if (contentIntLength <= maxLength) {
        textNum = maxLength - contentIntLength;
        textNumView.setTextColor(Color.BLACK);
      } else {
        textNum = maxLength - contentIntLength;
        textNumView.setTextColor(Color.RED);
      }
      textNumView.setText(String.valueOf(textNum));
    }
  };

  /**
   * Rejects content that is empty or too long after trimming. The note goes to buid and bnickname
   * from the extras, and the sender's uid and name come from the stored login info.
   */
  private void submitNote() {
    String content = contentEdit.getText().toString().trim();
    if (content.length() <= 0) {
      Utils.showToastRes(this, R.string.content_cannot_benull);
      return;
    }
    if (content.length() > maxLength) {
      Utils.showToastRes(this, R.string.content_toomuch);
      return;
    }
    // Only one note request may be pending at a time; a second tap before refresh runs is ignored.
    if (!submitting) {
      submitting = true;
      HashMap<Object, Object> data = new HashMap<Object, Object>();
      data.put("aid", aid);
      data.put("fuid", fuid);
      data.put("buid", buid);
      data.put("bnickname", bnickname);
      data.put("auid", AppPreferences.loadLoginInfo(this).getUserId());
      data.put("anickname", AppPreferences.loadLoginInfo(this).getUserName());
      data.put("note", content);
      addTask(new RequestTask2(10042, data), this);
    }
  }

  /**
   * Runs the same checks as submitNote, but the recipient is the author of messageInfo, taken from
   * its aUid and aNickname.
   */
  private void submitReply() {
    String content = contentEdit.getText().toString().trim();
    if (content.length() <= 0) {
      Utils.showToastRes(this, R.string.content_cannot_benull);
      return;
    }
    if (content.length() > maxLength) {
      Utils.showToastRes(this, R.string.content_toomuch);
      return;
    }
    HashMap<Object, Object> data = new HashMap<Object, Object>();
    data.put("fuid", fuid);
    data.put("aid", aid);
    data.put("auid", AppPreferences.loadLoginInfo(this).getUserId());
    data.put("anickname", AppPreferences.loadLoginInfo(this).getUserName());
    data.put("buid", messageInfo.getaUid());
    data.put("bnickname", messageInfo.getaNickname());
    data.put("note", content);
    RequestTask2 rTask = new RequestTask2(10042, data);
    addTask(rTask, this);
  }

  @Override
  public void init() {
    leftButton = (Button) findViewById(R.id.btn_nav_left);
    titleView = (TextView) findViewById(R.id.tv_nav_title);
    rightButton = (Button) findViewById(R.id.btn_nav_right);
    // The right button has its background removed so it shows as plain text labelled finish.
    rightButton.setBackgroundDrawable(null);
    title = getString(R.string.reply);
    leftButton.setBackgroundResource(R.drawable.naviback_imageitem_image_selecter);
    titleView.setText(title);
    rightButton.setText(R.string.finish);
    rightButton.setVisibility(View.VISIBLE);
    leftButton.setOnClickListener(navClickListener);
    rightButton.setOnClickListener(navClickListener);
    contentEdit = (EditText) findViewById(R.id.et_share_photo_content);
    textNumView = (TextView) findViewById(R.id.tv_share_photo_textnum);
    clearView = (ImageView) findViewById(R.id.iv_share_photo_clear);
    contentEdit.addTextChangedListener(contentWatcher);
    // The counter starts at the full limit because the field starts empty.
    textNumView.setText(String.valueOf(maxLength));
    clearView.setVisibility(View.GONE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.share_photo_act);
    Bundle bundle = getIntent().getExtras();
    // Each value is read only when its key is present, so missing keys leave the field defaults in
    // place.
    if (bundle.containsKey("title")) {
      title = bundle.getString("title");
    }
    if (bundle.containsKey("aid")) {
      aid = bundle.getInt("aid");
    }
    if (bundle.containsKey("fuid")) {
      fuid = bundle.getInt("fuid");
    }
    if (bundle.containsKey("buid")) {
      buid = bundle.getInt("buid");
    }
    if (bundle.containsKey("bnickname")) {
      bnickname = bundle.getString("bnickname");
    }
    // A messageInfo extra puts the screen into reply mode, which decides the branch taken in
    // navClickListener.
    if (bundle.containsKey("messageInfo")) {
      messageInfo = (ActivityMessageInfo) bundle.getSerializable("messageInfo");
      title = getString(R.string.reply);
    }

    init();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * Clears submitting first on every reply. On status 0 the toast joins title with the success
   * string, result 888 is set and the screen closes; otherwise the server message is shown and the
   * text stays so the user can edit and resend.
   */
  @Override
  public void refresh(Object... params) {
    submitting = false;
    int mode = (Integer) params[0];
    HashMap<String, Object> result = (HashMap<String, Object>) params[1];
    if (result != null) {
      int error_code = 0;
      switch (mode) {
        case 10042:
          error_code = (Integer) result.get(ApiEndpoints.statusCodeKey);
          if (error_code == 0) {
            Utils.showToastMessage(this, String.format("%s" + getString(R.string.success), title));
            setResult(888);
            finish();
          } else {
            String message = (String) result.get(ApiEndpoints.messageKey);
            Utils.showToastMessage(this, message);
          }
          break;
      }
    }
    // Runs after every reply, whatever its outcome, and unregisters this activity from
    // ServiceRequestManager.
    ServiceRequestManager.unregisterActivity(this);
  }
}
