/*
 * Loads one of two contribution lists from the server into a vertical list, chosen by the integer
 * given to newInstance: 0 selects the contribute endpoint and any other value the gift-detail
 * endpoint. onCreate reads that choice, initView builds the one adapter that matches it around a
 * shared items list, and onResume or refresh issue the matching request. Each reply rewrites items
 * in place, toggles the empty-state layout and notifies the adapter. When data was parsed, the
 * reply also posts it on the default EventBus as a REFRESH_CONTRIBUTION event. A loading flag
 * keeps at most one request of this fragment running.
 */
package com.alsania.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.ui.R;
import com.alsania.adapter.ContributionAdapter;
import com.alsania.adapter.GiftDetailAdapter;
import com.alsania.domain.ContributionBean;
import com.alsania.domain.ContributionData;
import com.alsania.event.NewsClickEvent;
import com.alsania.fragment.BaseFragment;
import com.taltatec.request.HttpHelper;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContributionFragment extends BaseFragment {

    /**
     * Handed to whichever adapter initView creates; the callbacks only clear and refill this same
     * list and then notify that adapter.
     */
    private List<ContributionBean> items;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * 0 means the fans request and adapter, anything else the gift ones. Both initView and
     * requestList branch on it, so the adapter that gets created is always the one the reply later
     * notifies.
     */
    private int tagType;
    private ContributionAdapter fansAdapter;
    private GiftDetailAdapter giftAdapter;

    /**
     * Set before a request starts and cleared first thing in its callback. While it is set, calls
     * from onResume or refresh return at once.
     */
    private boolean loading;

    private void requestGiftList() {
        if (loading) return;
        loading = true;
        HttpHelper.getRequest("/v2/yrooms/this/show/gift/detail", new HashMap<>())
                .subscribe(new ApiObserver() {

                    @Override
                    public void onResult(int code, String message, BaseResponse response) {
                        loading = false;
                        if (code == 0) {
                            ContributionData giftContribution = (ContributionData) response.parseData(ContributionData.class);
                            // The event is posted whenever parsing yields an object, even when its
                            // gift list then turns out empty.
                            if (giftContribution != null)
                                EventBus.getDefault().post(new NewsClickEvent(NewsClickEvent.Type.REFRESH_CONTRIBUTION, giftContribution));
                            // An empty or missing list, like a non-zero code, still clears items
                            // so rows from the previous reply do not stay on screen, and it shows
                            // the empty layout instead.
                            if (giftContribution != null && giftContribution.getGiftList() != null && giftContribution.getGiftList().size() > 0) {
                                items.clear();
                                items.addAll(giftContribution.getGiftList());
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                items.clear();
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            items.clear();
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                        // Only giftAdapter exists when tagType is non-zero, and that is the only
                        // case that reaches this method.
                        giftAdapter.notifyDataSetChanged();
                    }
                });
    }

    public static ContributionFragment newInstance(int tag) {
        ContributionFragment contributionFragment = new ContributionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        contributionFragment.setArguments(bundle);
        return contributionFragment;
    }

    private void requestFansList() {
        if (loading) return;
        loading = true;
        HttpHelper.getRequest("/v2/yrooms/this/show/contribute", new HashMap<>())
                .subscribe(new ApiObserver() {

                    @Override
                    public void onResult(int code, String message, BaseResponse response) {
                        loading = false;
                        if (code == 0) {
                            ContributionData fansContribution = (ContributionData) response.parseData(ContributionData.class);
                            if (fansContribution != null)
                                EventBus.getDefault().post(new NewsClickEvent(NewsClickEvent.Type.REFRESH_CONTRIBUTION, fansContribution));
                            if (fansContribution != null && fansContribution.getFansList() != null && fansContribution.getFansList().size() > 0) {
                                items.clear();
                                items.addAll(fansContribution.getFansList());
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                items.clear();
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            items.clear();
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                        // fansAdapter exists only for tagType 0, which is the only path into this
                        // method.
                        fansAdapter.notifyDataSetChanged();
                    }
                });
    }


    private void requestList(){
        if (tagType == 0) {
            requestFansList();
        } else {
            requestGiftList();
        }
    }
    /**
     * Relies on tagType having been read from the arguments, since it decides which adapter is
     * built and bound to the shared list.
     */
    @Override
    protected void initView() {
        items = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.contribution_recycler);
        emptyLayout=(LinearLayout) findViewById(R.id.ll_no_contribution_data);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (tagType == 0) {
            fansAdapter = new ContributionAdapter(getContext(), items);
            recyclerView.setAdapter(fansAdapter);
        } else {
            giftAdapter = new GiftDetailAdapter(getContext(), items);
            recyclerView.setAdapter(giftAdapter);
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_contribution, null);
    }

    public void refresh() {
        requestList();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        tagType = bundle.getInt("tag");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded every time the fragment resumes, unless a request is still running.
        requestList();
    }
}
