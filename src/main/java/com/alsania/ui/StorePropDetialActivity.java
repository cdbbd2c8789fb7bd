/*
 * Shows one store prop passed in the launching intent as the serializable extra "prop", and lets
 * the user buy it. onCreate reads the prop and gets the image loader and DAO, then init fills the
 * views and wires the buy button. Buying checks the user's VIP level against the prop's level. It
 * then either offers a VIP upgrade or asks for confirmation and queues task 10085. The result
 * comes back through refresh, which offers a recharge on status -300 and otherwise broadcasts a
 * store refresh and shows the server message. The requesting flag spans the time from sending the
 * request to its result.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.FoxMessageDao;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;

import java.util.HashMap;

public class StorePropDetialActivity extends BaseActivity
{
    private Button navLeftButton;
    
    private ImageView propImage; 
    
    private ImageView vipImage;
    
    private ImageView previewImage;
    
    private TextView  nameView; 
    
    private TextView  priceView;
    
    private TextView  sellView; 
    
    private TextView  descView; 
    
    private Button    buyButton; 
    
    private PropInfo  prop;
    
    private FoxMessageDao propHelper; 
    
    /**
     * Set when a buy request is queued and cleared in refresh, so repeated confirmations while one
     * is outstanding send nothing.
     */
    private boolean requesting; 
    
    ImageLoader  imageLoader;
    
    /**
     * The logged-in user's id goes in both "uid" and "fuid", with "used" fixed at 1. The task is
     * registered with this activity as receiver, and the progress dialog shown here is hidden
     * again in refresh.
     */
    private void usePropRequest() {
        if(!requesting) {
            requesting = true;
            LoginResultInfo info = UserInfoManager.loadLoginInfo(getApplicationContext());
            HashMap<Object, Object> parameters = new HashMap<Object, Object>();
            parameters.put("admin_pid", prop.getAdmin_pid());
            parameters.put("uid", info.getUserId());
            parameters.put("fuid", info.getUserId());
            parameters.put("used", 1);
            addTask(new RequestTask2(10085, parameters), this);
            Utils.showDefaultProgressDialog(this);
        }
    }
    
    /**
     * Only a positive answer sends the request; cancelling leaves requesting untouched.
     */
    private void confirmBuy() {    
        Utils.createCustomDialog(this, 
                null, 
                getString(R.string.buy_prop_prompt), 
                getString(R.string.negative), 
                getResources().getColor(R.color.custom_dialog_negative), 
                getString(R.string.positive), 
                getResources().getColor(R.color.custom_dialog_positive), 
                new BooleanCallback() { 
            
            @Override
            public void onResult(boolean value) {
                if(value) {
                    usePropRequest();
                }
            }
        }, true);
    }
    
    /**
     * The positive action depends on firstText. refresh passes get_money_free, which opens the
     * recharge flow, while the buy button passes buy_vip, which falls to the VIPActivity branch. A
     * negative answer does nothing.
     */
    private void showPromptDialog(String content, final String firstText, String secondText) {
        Utils.createCustomDialog(this,
                null,
                content,
                firstText,
                getResources().getColor(R.color.custom_dialog_negative),
                secondText,
                getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {

                    @Override
                    public void onResult(boolean value) {
                        if(value) {
                            if (getString(R.string.get_money_free).equals(firstText)) {
                                RechargeHelper.openRecharge(StorePropDetialActivity.this);
                            } else {
                                startActivity(new Intent(StorePropDetialActivity.this.getApplicationContext(), VIPActivity.class));
                            }
                        }
                    }
                }, true);
    }
    
    @Override
    public void init()
    {
        TextView textView = (TextView) findViewById(R.id.tv_nav_title);
        textView.setText(R.string.product_info);
        
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navLeftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
            
        });
        
       
        
        propImage = (ImageView) findViewById(R.id.iv_prop_image);
        imageLoader.displayImage(prop.getImage(), propImage);
        vipImage = (ImageView) findViewById(R.id.iv_prop_vip);
        // The VIP badge is set and made visible only for a nonzero level; its image comes from the
        // DAO keyed by that level with 0 as the second argument.
        if (prop.getVip_level() != 0) {
            imageLoader.displayImage(propHelper.getVipInfo(prop.getVip_level(), 0), vipImage);
            vipImage.setVisibility(View.VISIBLE);
        }
        previewImage = (ImageView) findViewById(R.id.iv_propt_preview);
        // TextUtils.isEmpty treats both null and "" as empty, so the preview view is removed from
        // layout in either case.
        if (TextUtils.isEmpty(prop.getPreview_image())) {
            previewImage.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(prop.getPreview_image(), previewImage);
        }
        nameView = (TextView) findViewById(R.id.tv_prop_name);
        nameView.setText(prop.getName());
        
        priceView = (TextView) findViewById(R.id.tv_prop_price);
        priceView.setText(prop.getSpend() + "蜜钻/个");
        
        sellView = (TextView) findViewById(R.id.tv_prop_sell);
        // Concatenating with "" makes the value a string; an int passed straight to setText would
        // be read as a string resource id.
        sellView.setText(prop.getRecent_num() + "");
        
        descView = (TextView) findViewById(R.id.tv_prop_desc);
        descView.setText(prop.getDescr());        
        
        buyButton = (Button) findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // For example, a prop at level 2 with a user at level 1 shows the VIP prompt,
                // while a user at level 2 or 3 goes on to the purchase confirmation.
                int vip = LoginSettings.getInstance().getVip();

                String vipText = null;
                if (prop.getVip_level() == 1) {
                    vipText = getString(R.string.card_vip_level1);
                } else if (prop.getVip_level() == 2) {
                    vipText = getString(R.string.card_vip_level2);
                } else if (prop.getVip_level() == 3) {
                    vipText = getString(R.string.card_vip_level3);
                }

                // The prompt text repeats the level name twice between three fixed fragments; it
                // is built on every tap but used only when the level check fails.
                String content = getString(R.string.card_prop_alert1) + vipText + getString(R.string.card_prop_alert2)
                        + vipText + getString(R.string.card_prop_alert3);
                if (prop.getVip_level() > vip) {
                    showPromptDialog(content, getString(R.string.buy_vip), getString(R.string.negative));
                    return;
                }
                confirmBuy();
            }

        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prop_detial_of_store);
        // These three assignments must come before init, which reads prop, imageLoader and
        // propHelper straight away.
        prop = (PropInfo)getIntent().getSerializableExtra("prop");
        
        imageLoader = ImageLoader.getInstance(getApplicationContext());
        propHelper = FoxMessageDao.getInstance();
       
        init();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    /**
     * Completion callback for queued tasks: params[0] is the task id and params[1] the result map
     * carrying status code and message. The busy flag, progress dialog and registration are
     * cleared before the id is checked.
     */
    @Override
    public void refresh(Object... params) {
        requesting = false;
        Utils.hideProgressDialog(this);
        ServiceRequestManager.unregisterActivity(this);
        int id = (Integer) params[0];
        HashMap<String, Object> param = (HashMap<String, Object>) params[1];
        int statusCode = (Integer) param.get(ApiEndpoints.statusCodeKey);
        String msg = (String) param.get(ApiEndpoints.messageKey);
        if (id == 10085) {
            // Status -300 turns the server message into a recharge prompt; every other status,
            // success or not, broadcasts the store refresh action and shows the message as a
            // toast.
            if (statusCode == -300) {
                showPromptDialog(msg, getString(R.string.get_money_free), getString(R.string.negative));
            } else {
                sendBroadcast(new Intent("com.alsania.refresh.stor"));
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
