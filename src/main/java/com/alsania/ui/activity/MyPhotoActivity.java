/*
 * Shows a user's album in a three-column grid, loading pages of 20 through task 1011 and adding
 * more on load-more. After a first page is loaded, the grid shows an upload tile ahead of the
 * photos. Tapping the tile asks for camera and storage permission, then opens the picture-taking
 * screen. Tapping a photo opens the photo pager, and an OK result that carries a URI is compressed
 * and uploaded as task 1005. An "updata" broadcast reloads from the first page after a short
 * delay. All task results come through the handler into refresh, which clears the loading flag and
 * merges list pages.
 */
package com.alsania.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.ui.R;
import com.alsania.adapter.BaseRecyclerAdapter;
import com.alsania.adapter.PhotoGridAdapter;
import com.alsania.tracking.EventType;
import com.alsania.tracking.Tracker;
import com.alsania.tracking.TrackEventBuilder;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.q.permission.SettingsDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FragmentResumeHelper;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.takepicture.TakePictureActivity;
import com.alsania.utils.AppNavigator;
import com.alsania.utils.ItemViewListener;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.audio.StorageUtils;
import com.alsania.view.ImmersiveStatusBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的照片
 */
public class MyPhotoActivity extends BaseActivity implements View.OnClickListener, ItemViewListener {
    private ImageView backButton;
    /**
     * allPhotos holds only server photos and is passed to FragmentResumeHelper. displayPhotos gets
     * an extra placeholder at index 0 on each first-page load, for the upload tile.
     */
    private List<PhotoInfo> allPhotos;
    private List<PhotoInfo> displayPhotos;
    private int startIndex = 0;
    private int pageSize = 20;
    private boolean hasMore = false;
    /**
     * Set while a list request is in flight, so a second loadPhotos call is ignored. Every result
     * cleared by refresh resets it.
     */
    private boolean loading = false;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PhotoGridAdapter adapter;
    private UserPageInfo pageInfo;
    private PhotoUpdateReceiver photoReceiver;


    private ImmersiveStatusBar statusBar;
    private PermissionManager permissionHelper;

    /**
     * The type argument is sent as "type"; every call in this class passes 0. The gender parameter
     * is always sent as 0.
     */
    private void loadPhotos(int type) {
        if (loading) {
            return;
        }
        loading = true;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", pageInfo.getUid());
        map.put("startindex", startIndex);
        map.put("recordnum", pageSize);
        map.put("type", type);
        map.put("gender", 0);
        RequestTask2 task = new RequestTask2(1011, map);
        addTask(task, this, handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        StatusBarUtils.setTransparent(this,null);
        // initViews must come first: it reads pageInfo, which loadPhotos needs, and finds
        // statusBar.
        initViews();
        StatusBarUtils.setStatusBar(
                this, statusBar, R.color.WhiteColor, true
        );

        //注册照片更新广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alsania.updata");
        intentFilter.addAction("com.alsania.video_error");
        photoReceiver = new PhotoUpdateReceiver();
        // Registered before the first load and unregistered in onDestroy.
        registerReceiver(photoReceiver, intentFilter);

        init();
    }

    private void initViews() {
        Tracker tracker = Tracker.getInstance();
        TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
        trackEventBuilder.withCategory("Me");
        trackEventBuilder.withPage("UserAvatar");
        trackEventBuilder.withAction("AvatarList");
        trackEventBuilder.setEventType(EventType.View);
        tracker.track(trackEventBuilder.build());
        allPhotos = new ArrayList<PhotoInfo>();
        displayPhotos = new ArrayList<PhotoInfo>();
        // The launching intent must carry a serializable "pageInfo" extra; the request uid and the
        // pager extras come from it.
        pageInfo = (UserPageInfo) getIntent().getExtras().getSerializable("pageInfo");
        backButton = (ImageView) findViewById(R.id.iv_photo_back);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.my_photo_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.photo_recycler);
        statusBar = findViewById(R.id.status_bar);
        backButton.setOnClickListener(this);
        // Only loading more is enabled; a full reload happens through init or the update
        // broadcast.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                if (hasMore) {
                    // The offset advances before the request. A failed response rolls it back by
                    // one page in refresh.
                    startIndex += pageSize;
                    loadPhotos(0);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhotoGridAdapter(this, displayPhotos, this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                if (Utils.isDoubleClick()) {
                    return;
                }
                // Only the placeholder tile added in refresh carries uid -100.
                if (((PhotoInfo) item).getUid() == -100) {//上传图片
                    if (StorageUtils.isExternalStorageMounted()) {
                        openCamera();
                    } else {
                        Utils.showToastMessage(MyPhotoActivity.this, "没有SD卡");
                        return;
                    }
                } else {
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
                    trackEventBuilder.withCategory("Me");
                    trackEventBuilder.withPage("UserAvatar");
                    trackEventBuilder.withAction("AvatarList");
                    trackEventBuilder.setEventType(EventType.Click);
                    tracker.track(trackEventBuilder.build());
                    Intent intent = new Intent();
                    intent.setClass(MyPhotoActivity.this, PhotoScrollActivity.class);
                    // The grid is shifted by the placeholder, so position - 1 is the photo's index
                    // in allPhotos; tapping grid position 3 opens index 2.
                    intent.putExtra("index", position - 1);
                    intent.putExtra("phototype", 1);
                    intent.putExtra("relation", pageInfo.getRelation());
                    intent.putExtra("fnickname", pageInfo.getUsername());
                    intent.putExtra("fuid", pageInfo.getUid());
                    intent.putExtra("favatar", pageInfo.getAvatar());
                    intent.putExtra("gender", pageInfo.getGender());
                    intent.putExtra("currentType", 1);
                    // Request code 11 is matched in onActivityResult.
                    startActivityForResult(intent, 11);
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void openCamera() {
        // The permission manager is created on first use and reused for later taps.
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        permissionHelper.requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        Intent intent = new Intent(MyPhotoActivity.this, TakePictureActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(String permission) {
                        // 显示拒绝对话框
                        SettingsDialog dialog = new SettingsDialog(MyPhotoActivity.this);
                        dialog.showPermissionDeniedDialog(permission);
                    }
                });
    }


    @Override
    public void init() {
        // Loads from the first page, so refresh clears both lists and adds the placeholder again.
        startIndex = 0;
        loadPhotos(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This result code on request 11 returns before the RESULT_OK check.
        if (resultCode == 0xD4 && requestCode == 11) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 11) {
            try {

                // The returned URI is turned into a real path and compressed, and the file is
                // uploaded as task 1005 with aid 0. The progress dialog shown here is hidden in
                // refresh.
                Uri uri = data.getData();
                if (uri == null) {
                    Utils.showToastRes(this, R.string.network_get_photo_fail);
                    return;
                }
                String realPath = AppNavigator.getRealPath(uri, this);
                File file = AppNavigator.compressImage(this, realPath, -1);
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                map.put("aid", 0);
                map.put("imagePath", file.getPath());
                RequestTask2 task = new RequestTask2(1005, map);
                addTask(task, this, handler);
                Utils.showDefaultProgressDialog(this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Passes every message to refresh on the main thread, with what as the task id and obj as the
     * result map.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            switch (msg.what) {
                default:
                    refresh(msg.what, msg.obj, msg.arg1);
                    break;
            }
        }
    };

    @Override
    public void onItemClick(View v, Object data, int position) {

    }

    @Override
    public void onItemChildClick(View v, Object data, int position, int childPosition) {

    }

    /**
     * 收到照片更新广播后刷新列表
     */
    private class PhotoUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the update action triggers a reload; the "video_error" action is received but
            // causes nothing.
            if ("com.alsania.updata".equals(action)) {
                Handler handler = new Handler();
                // After 500 ms the list reloads from offset 0, and resetNoMoreData lets the
                // load-more footer request pages again.
                handler.postDelayed(new Runnable() {//延迟500毫秒后重新加载
                    @Override
                    public void run() {
                        startIndex = 0;
                        loadPhotos(0);
                        refreshLayout.resetNoMoreData();
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoReceiver != null) {
            unregisterReceiver(photoReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh(Object... params) {
        // Runs for every task, including uploads: it stops load-more, hides any progress dialog
        // and clears the loading flag before checking the task id.
        refreshLayout.finishLoadMore();
        Utils.hideProgressDialog(null);
        loading = false;
        @SuppressWarnings("unchecked")
        int taskId = (Integer) params[0];
        HashMap<?, ?> map;
        int statusCode;
        map = (HashMap<?, ?>) params[1];
        List<PhotoInfo> photoInfos = null;
        if (null != map) {
            statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
            String message = (String) map.get(ApiEndpoints.messageKey);
            if (taskId == 1011) {//获取照片列表
                if (statusCode == ApiEndpoints.successCode) {
                    photoInfos = (List<PhotoInfo>) map.get("album");
                    if (photoInfos != null) {
                        // First page: both lists are emptied and the upload placeholder goes
                        // first, so photo positions in the grid are one higher than in allPhotos.
                        if (startIndex == 0) {
                            displayPhotos.clear();
                            allPhotos.clear();
                            PhotoInfo otherDefault = new PhotoInfo();
                            otherDefault.setUid(-100);//添加自定义的样式
                            displayPhotos.add(otherDefault);
                        }

                        // More pages are assumed only when a full page arrives: 20 photos set
                        // hasMore, 13 clear it. An empty page also clears it.
                        if (photoInfos.size() > 0 && photoInfos.size() == pageSize) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        displayPhotos.addAll(photoInfos);
                        allPhotos.addAll(photoInfos);
                        // Receives the accumulated server photos without the placeholder, so its
                        // indices match the index sent to the pager.
                        FragmentResumeHelper.setPhotoList(allPhotos);
                    }
                } else {
                    // Undoes the advance made by onLoadMore, so retrying requests the same page.
                    // The first page stays at 0.
                    if (startIndex > 0) {
                        startIndex -= pageSize;
                    }
                    Utils.showToastMessage(this, message);
                }
                // Runs on failure too, after the message has been shown as a toast.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
