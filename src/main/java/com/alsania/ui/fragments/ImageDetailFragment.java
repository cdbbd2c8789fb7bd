/*
 * Shows one photo as a page of a ViewPager: a small preview loads first, then a zoomable large
 * image replaces it when it arrives. For the page that is current when its view is built, photo
 * types 1 and 4 load straight away, while other types go through two membership checks on the
 * message DAO and may show a prompt dialog instead of loading. Each page registers itself as the
 * pager's page-change listener. On selection it writes the shared static current index and the
 * activity's current zoom view, then asks the activity to refresh its player, page and
 * praise/comment counts. A large image loaded on the paid path is counted through the DAO once it
 * arrives.
 */
package com.alsania.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.provider.FoxMessageDao;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;
import com.alsania.utils.zoom.ImageViewTouch;
import com.alsania.utils.zoom.ImageViewTouchBase;

/**
 * Serves as the pager's page-change listener and as the zoom view's single-tap listener; a tap
 * toggles the activity's navigation.
 */
public class ImageDetailFragment extends Fragment implements ViewPager.OnPageChangeListener,
        ImageViewTouch.OnImageViewTouchSingleTapListener {
    private ImageViewTouch bigImageView;
    private NetworkImageView smallImageView;
    private PhotoInfo photo;

    /**
     * Photo category from the arguments: 1 and 4 skip the membership checks, 2 and 5 build the
     * prompt from the gender argument, 3 from the photo's own gender.
     */
    private int photoType;
    private int fuid;
    private int gender;
    private TextView hintView;
    private FoxMessageDao relationProvider;
    /**
     * Holds the user id handed to loadBigImage; the listener later passes it to increaseVipNum.
     */
    private int pageIndex;
    private ImageLoader imageLoader;
    /**
     * Set on each load and read by the listener when the image arrives; true only on the path
     * where both membership checks passed.
     */
    private boolean needReport;
    private int index;// 图片在viewager中的索引
    private LoginResultInfo loginInfo;
    private PhotoScrollActivity scrollActivity;
    private LoginSettings configManager;

    /**
     * Copies the caller's bundle, so later edits to args don't reach this fragment; onCreate reads
     * photo, photoType, fuid, gender and index from it.
     */
    public static ImageDetailFragment newInstance(Bundle args) {
        final Bundle bundle = new Bundle(args);
        final ImageDetailFragment fragment = new ImageDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: photo null and every int 0, so index 0
        // and photoType 0, which takes the checked path.
        if (null != bundle) {
            photo = (PhotoInfo) bundle.getSerializable("photo");
            photoType = bundle.getInt("photoType");
            fuid = bundle.getInt("fuid");
            gender = bundle.getInt("gender");
            index = bundle.getInt("index");
        }

        // The host must be PhotoScrollActivity; its photoList, photoImage and refresh methods are
        // used later.
        scrollActivity = (PhotoScrollActivity) getActivity();
        imageLoader = ImageLoader.getInstance(scrollActivity);
        relationProvider = FoxMessageDao.getInstance();
        loginInfo = AppPreferences.loadLoginInfo(getActivity());
        configManager = LoginSettings.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mRootView = inflater.inflate(R.layout.bigphoto, null);

        bigImageView = (ImageViewTouch) mRootView.findViewById(R.id.iv_big_photo);
        smallImageView = (NetworkImageView) mRootView.findViewById(R.id.iv_small_photo);
        hintView = (TextView) mRootView.findViewById(R.id.tv_big_photo);

        bigImageView.setSingleTapListener(this);
        // The container is cast to ViewPager, so this works only as a pager page;
        // setOnPageChangeListener keeps a single listener, so the page whose view was built last
        // receives onPageSelected.
        ViewPager pager = (ViewPager) container;
        pager.setOnPageChangeListener(this);
        // Only the page at the pager's current item is gated; neighbouring pages built ahead load
        // both images with no check and no count.
        if (index == pager.getCurrentItem()) {

            boolean isShowBigImage = false;
            if (photoType == 1 || photoType == 4) {
                isShowBigImage = true;
            }

            // Both checks run before branching, even for types 1 and 4 where their results are not
            // used.
            boolean vipNumLimit = relationProvider.checkVipNumLimit(loginInfo.getUserId());
            boolean vipRuleLimit = relationProvider.checkVipRuleLimit("2", loginInfo.getUserId(), fuid);
            if (isShowBigImage) {
                loadSmallImage();
                loadBigImage(loginInfo.getUserId(), false);
            } else if (vipNumLimit) {
                if (vipRuleLimit) {
                    loadSmallImage();
                    loadBigImage(loginInfo.getUserId(), true);
                } else {
                    // Example: type 2 with the number check true and the rule check false shows
                    // the 114 prompt built from the gender argument; type 3 uses
                    // photo.getGender(); any other type shows nothing.
                    switch (photoType) {
                        case 2:
                        case 5:
                            Utils.showVipDialog(getActivity(), relationProvider.getPrivilegePrompt(114, gender, loginInfo.getGender(), "0"), getString(R.string.this_may_have), null);
                            break;
                        case 3:
                            Utils.showVipDialog(getActivity(), relationProvider.getPrivilegePrompt(114, photo.getGender(), loginInfo.getGender(), "0"), getString(R.string.this_may_have), null);
                            break;
                    }
                }

            } else {
                Utils.showVipDialog(getActivity(), relationProvider.getPrivilegePrompt(110, 0, loginInfo.getGender(), "" + configManager.getVip()), getString(R.string.happy_upgrad), null);
            }

        } else {
            loadSmallImage();
            loadBigImage(loginInfo.getUserId(), false);
        }

        // If this photo is the one at currentIndex, the activity is given this page's big view.
        int position = scrollActivity.photoList.indexOf(photo);
        // indexOf relies on PhotoInfo equality and gives -1 when the photo is absent, which never
        // matches a valid index.
        if (position == PhotoScrollActivity.currentIndex) {
            scrollActivity.photoImage = bigImageView;
        }

        return mRootView;
    }

    /**
     * The id and flag go into fields because the listener reads them when the response arrives; a
     * second call before then overwrites both.
     */
    private void loadBigImage(int vuid, boolean needReport) {

        this.pageIndex = vuid;
        this.needReport = needReport;

        if (null != photo && photo.getBigUrl() != null) {
            bigImageView.setImageUrl(photo.getBigUrl(), imageLoader, imageListener);
        }
    }

    private void loadSmallImage() {
        if (null != photo && photo.getUrl() != null) {
            smallImageView.setImageUrl(photo.getUrl(), imageLoader);
        }

    }

    /**
     * On a response the bitmap is fitted to the screen and the hint and preview are hidden; with
     * needReport set, a view of type "2" is counted against the photo owner's uid.
     */
    private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            bigImageView.setImageBitmap(container.getBitmap());
            hintView.setVisibility(View.GONE);
            smallImageView.setVisibility(View.GONE);
            bigImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            if (needReport) {
                relationProvider.increaseVipNum(pageIndex, photo.getUid(),"2");
            }
        }

        // On failure only the hint text changes; the preview stays visible.
        @Override
        public void onErrorResponse(VolleyError error) {
            hintView.setText(R.string.big_img_load_fail);
        }
    };

    /**
     * Drops both views' references to their bitmaps as the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logDebug("Fragment", "onDestroy");
        bigImageView.setImageBitmap(null);
        smallImageView.setImageBitmap(null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLog.logDebug("Fragment", "onLowMemory");
        System.gc();
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentIndex is updated on every selection. photoImage is reassigned only when the
        // selected position holds this page's photo.
        if (scrollActivity.photoList.indexOf(photo) == position) {
            scrollActivity.photoImage = bigImageView;
        }

        // currentIndex is a static field shared by every page, and it is written before the three
        // activity refreshes below run.
        PhotoScrollActivity.currentIndex = position;
        scrollActivity.updatePlayerUi();
        scrollActivity.refreshPage();
        scrollActivity.updatePraiseCommentCount();

        // Repeats the gating from onCreateView using this fragment's photoType, fuid and gender,
        // but only shows prompts and loads no image.
        boolean isShowBigImage = false;
        if (photoType == 1 || photoType == 4) {
            isShowBigImage = true;
        }

        boolean vipNumLimit = relationProvider.checkVipNumLimit(loginInfo.getUserId());
        boolean vipRuleLimit = relationProvider.checkVipRuleLimit("2", loginInfo.getUserId(), fuid);
        if (!isShowBigImage) {
            if (vipNumLimit) {
                if (!vipRuleLimit) {
                    switch (photoType) {
                        case 2:
                        case 5:
                            Utils.showVipDialog(getActivity(), relationProvider.getPrivilegePrompt(114, gender, loginInfo.getGender(), "0"), getString(R.string.this_may_have), null);
                            break;
                        case 3:
                            Utils.showVipDialog(getActivity(), relationProvider.getPrivilegePrompt(114, photo.getGender(), loginInfo.getGender(), "0"), getString(R.string.this_may_have), null);
                            break;
                    }
                }
            } else {
                Utils.showVipDialog(getActivity(), relationProvider.getPrivilegePrompt(110, 0, loginInfo.getGender(), "" + configManager.getVip()), getString(R.string.happy_upgrad), null);
            }
        }

    }

    /**
     * A confirmed single tap on the zoom view shows or hides the activity's navigation.
     */
    @Override
    public void onSingleTapConfirmed() {
        scrollActivity.toggleNavigation();
    }
}
