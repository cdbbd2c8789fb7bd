/*
 * Shows the clothing items owned by the user whose id arrives in the "id" intent extra. onCreate
 * reads that id and the stored login info, then init compares the two to choose own-or-other mode,
 * the title and the empty hint, attaches the adapter and starts a GET for the list. The first load
 * and each use/cancel request both pass their parsed map to handleClothResult, which swaps the
 * list behind the adapter and adds an empty-state footer when no items come back. One
 * ClothClickListener serves the back button and the adapter's row views, which carry their
 * ClothInfoBean in the view tag.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.ClothListAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.domain.GetCardClothParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.ClothInfoBean;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;
import com.renmezo.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;

public class MyClothActivity extends BaseActivity {

    private Button backButton;
    private TextView titleView;
    private ClothClickListener clickListener;

    /**
     * Id of the user whose clothes are listed; it is 0 when the intent has no "id" extra.
     */
    private int userId;
    private LoginResultInfo loginInfo;
    private ListView clothListView;

    private ArrayList<ClothInfoBean> clothList = new ArrayList<>();

    // 1 when viewing the own clothes, 0 when viewing another user's
    private int viewMode = 0;
    private ClothListAdapter adapter;
    /**
     * Empty-state text set in init and shown by the footer that handleClothResult adds.
     */
    private String emptyHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cloth);

        Intent intent = getIntent();
        userId = intent.getIntExtra("id", 0);

        // Must run before init, because init reads loginInfo.getUserId() to decide the view mode.
        loginInfo = AppPreferences.loadLoginInfo(this);
        // Created before init because init hands it to both the back button and the adapter.
        clickListener = new ClothClickListener();
        init();
    }

    private void loadClothList() {
        RequestParams rp = new RequestParams();
        // The owner's id is put into the path template with String.format, so each user gets their
        // own list endpoint.
        String api = String.format(ApiEndpoints.myClothesPath, userId);
        String url = BaseHttpRequest.resolveUrl(api, 1);
        GetCardClothParser parser = new GetCardClothParser();
        BaseHttpRequest req = new BaseHttpRequest(url, rp, parser, this);
        req.sendGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest sender, Object parsedJsonObject) {
                // The parser is expected to yield a HashMap; a null result is ignored by
                // handleClothResult.
                HashMap<Object, Object> hashMap = (HashMap<Object, Object>) parsedJsonObject;
                handleClothResult(hashMap, false);
            }
        });
    }

    /**
     * The toast flag is true only for use/cancel responses, so the first load succeeds silently.
     * On the success code, the list under "entities" becomes the field and is given to the
     * adapter. On any other code, the server's message is shown instead.
     */
    private void handleClothResult(HashMap<Object, Object> result, boolean toast) {
        if (result != null) {
            // Unboxing cast, so the status code must be present in the map or this line throws a
            // NullPointerException.
            int code = (int) result.get(ApiEndpoints.statusCodeKey);
            String message = (String) result.get(ApiEndpoints.messageKey);
            if (code == ApiEndpoints.successCode) {
                if (clothList != null) {
                    clothList.clear();
                }
                // The field now refers to the list from this response, so the next response's
                // clear() acts on this list.
                clothList = (ArrayList<ClothInfoBean>) result.get("entities");
                adapter.setClothes(clothList);
                if (toast) {
                    Utils.showToastMessage(MyClothActivity.this, "操作成功");
                }
                // A successful response with no items adds a LoadingMoreView footer showing the
                // empty hint.
                if (clothList == null || clothList.size() == 0) {
                    LoadingMoreView lmv = new LoadingMoreView(MyClothActivity.this);
                    clothListView.addFooterView(lmv.createView());
                    lmv.showEmpty(R.drawable.fish_nothing, emptyHint, 175);
                }
            } else {
                // On failure the empty footer appears only if nothing is listed yet, so a failed
                // use/cancel leaves the current items in view.
                if (clothList == null || clothList.size() == 0) {
                    LoadingMoreView lmv = new LoadingMoreView(MyClothActivity.this);
                    clothListView.addFooterView(lmv.createView());
                    lmv.showEmpty(R.drawable.fish_nothing, emptyHint, 175);
                }
                Utils.showToastMessage(this, message);
            }
        }
    }

    /**
     * Fills a detail dialog with the item's name, its icon and a use-level image whose URL comes
     * from ResourceManager.getWealthUrl.
     */
    private void showClothDialog(ClothInfoBean clothInfoBean) {
        // Declared final so the close button's listener can cancel this same dialog.
        final DialogHelper dialog = new DialogHelper();
        View clothDialogView = View.inflate(this, R.layout.show_cloth_dialog, null);
        ImageView ivClothPic = (ImageView) clothDialogView.findViewById(R.id.iv_cloth_pic);
        TextView tvClothName = (TextView) clothDialogView.findViewById(R.id.tv_cloth_name);
        ImageView ivUseLevl = (ImageView) clothDialogView.findViewById(R.id.iv_use_level);
        tvClothName.setText(clothInfoBean.getName());
        ImageLoader2.loadImageFromView(clothInfoBean.getIcon(), ivClothPic);
        ImageLoader2.loadImageFromView(ResourceManager.getWealthUrl(clothInfoBean.getUseLevel()), ivUseLevl);

        clothDialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancelIfShowing();
            }
        });

        dialog.showDialogWithAnimation(this, clothDialogView, 1.0f,
                Gravity.CENTER, R.style.anim_sclae_inout_style);
    }

    /**
     * Status 1 is treated as "in use", so that case calls the cancel endpoint and every other
     * status calls the use endpoint. Either way adminPropId is sent as multipart text, and the
     * reply is parsed as a full list and shown with a toast.
     */
    private void useCloth(ClothInfoBean clothInfoBean) {
        RequestParams rp = new RequestParams();
        rp.putInt("adminPropId", clothInfoBean.getAdminPropId());
        String url = null;
        if (clothInfoBean.getStatus() == 1) {
            url = BaseHttpRequest.resolveUrl(ApiEndpoints.cancelClothesPath, 1);
        } else {
            url = BaseHttpRequest.resolveUrl(ApiEndpoints.useClothesPath, 1);
        }
        GetCardClothParser parser = new GetCardClothParser();
        BaseHttpRequest req = new BaseHttpRequest(url, rp, parser, this);
        req.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest sender, Object parsedJsonObject) {
                HashMap<Object, Object> hashMap = (HashMap<Object, Object>) parsedJsonObject;
                handleClothResult(hashMap, true);
            }
        });
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        clothListView = (ListView) findViewById(R.id.lv_cloth);
        // The own list is shown when the extra matches the logged-in id; viewMode 1 allows the
        // detail dialog and is passed to the adapter.
        if (userId == loginInfo.getUserId()) {
            viewMode = 1;
            titleView.setText("我的时装");
            emptyHint = "您还木有炫酷的时装呢~";
        } else {
            titleView.setText("TA的时装");
            emptyHint = "TA还木有炫酷的时装呢~";
        }

        backButton.setOnClickListener(clickListener);

        adapter = new ClothListAdapter(this, viewMode, clickListener);
        clothListView.setAdapter(adapter);
        // The adapter gets the empty list at once, and loadClothList's response replaces it later.
        adapter.setClothes(clothList);

        loadClothList();
    }

    /**
     * Dispatches on view id; row views must carry their ClothInfoBean as the tag.
     */
    private class ClothClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.rl_motoring1:
                case R.id.rl_motoring2:
                    // Rows in another user's list open no detail dialog.
                    if (viewMode == 0) {
                        return;
                    }
                    ClothInfoBean clothInfoBean = (ClothInfoBean) v.getTag();
                    showClothDialog(clothInfoBean);
                    break;
                case R.id.user_card_motoring_use1:
                case R.id.user_card_motoring_use2:
                    // The use buttons have no viewMode check here, so their row tag must hold a
                    // ClothInfoBean.
                    useCloth((ClothInfoBean) v.getTag());
                    break;
            }
        }
    }

    /**
     * Left empty because results arrive through the RequestCallback objects instead.
     */
    @Override
    public void refresh(Object... params) {

    }
}
