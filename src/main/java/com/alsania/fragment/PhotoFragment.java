/*
 * Shows another user's photo album as a three-column grid and lets a tap on a photo send a praise
 * request. Requests go through the host BaseActivity's task queue and come back on the handler,
 * which passes each message's what code and payload to onRequestResult. Code 1011 is the album
 * load and 10021 is the praise. The loaded flag gates both loading on resume and handling of
 * results: resetState sets it, and a CARD_OTHER event carrying user info clears it. The allPhotos
 * list is handed to FragmentResumeHelper on every resume.
 */
package com.alsania.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.ui.R;
import com.alsania.adapter.BaseRecyclerAdapter;
import com.alsania.adapter.PhotoGridAdapter;
import com.q.event.EventMessage;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FragmentResumeHelper;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.utils.ItemViewListener;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoFragment extends BaseFragment implements ItemViewListener{
	private Context context;
	private BaseActivity activity;
	private RecyclerView recyclerView;
	private NestedScrollView scrollView;
	private PhotoGridAdapter adapter;
	private List<PhotoInfo> photos;
	private List<PhotoInfo> allPhotos;
	/**
	 * Only ever 0 in this class, so each successful album response clears and refills both lists
	 * instead of appending a page.
	 */
	private int startIndex = 0;
	/**
	 * Sent as recordnum, so one request asks for up to 500 photos.
	 */
	private int pageSize = 500;
	/**
	 * When true, loadIfNeeded skips the request and onRequestResult drops every response, praise
	 * results included; it starts false so the first resume loads.
	 */
	private boolean loaded = false;
	private UserPageInfo userInfo;
	private int userId;
	/**
	 * Row of the last photo tapped for praise; the 10021 response updates the photo at this index
	 * in photos.
	 */
	private int clickedPosition;
	/**
	 * The user id travels in the arguments bundle under "id" and is read back in onCreate.
	 */
	public static PhotoFragment newInstance(int uid) {
		PhotoFragment fragment = new PhotoFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("id", uid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so CARD_OTHER events reach handleMessage
		// for the fragment's whole lifetime.
		EventBus.getDefault().register(this);
		userId = getArguments().getInt("id");
		activity = (BaseActivity) getActivity();
		// Requests, toasts and the adapter use this application context, while navigation and
		// dialogs use the activity.
		context = activity.getApplicationContext();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			int what = msg.what;
			// arg1 is passed along, but onRequestResult reads only the what code and the result
			// map.
			onRequestResult(what, msg.obj, msg.arg1);
		}
	};

	private void requestPhotos(int type) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("fuid", userId);
		params.put("startindex", startIndex);
		params.put("recordnum", pageSize);
		params.put("type", type);
		params.put("gender", 0);
		// 1011 is the code onRequestResult matches to send this response to the album branch.
		RequestTask2 task = new RequestTask2(1011, params);
		activity.addTask(task, context, handler);
	}

	@Override
	protected View createContentView() {
		return View.inflate(getActivity(), R.layout.fragment_other_card_photo, null);
	}

	@Override
	protected void initView() {
		photos = new ArrayList<PhotoInfo>();
		allPhotos = new ArrayList<PhotoInfo>();
		recyclerView = (RecyclerView) findViewById(R.id.other_photo_recycler);
		scrollView = (NestedScrollView) findViewById(R.id.card_other_scroll_view);
		// GridLayoutManager is a LinearLayoutManager subclass, so the vertical orientation call
		// applies to the 3-span grid.
		LinearLayoutManager layoutManager = new GridLayoutManager(context, 3);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new PhotoGridAdapter(context, photos, this);
		// Opens the full-screen viewer at the tapped index; Utils.isDoubleClick filters repeated
		// taps first.
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(Object item, int position) {
				if (Utils.isDoubleClick())
					return;
				Intent intent = new Intent();
				intent.setClass(activity, PhotoScrollActivity.class);
				intent.putExtra("index", position);
				intent.putExtra("phototype", 1);
				// userInfo comes only from a CARD_OTHER event; until that event has arrived,
				// the tap is ignored.
				if (userInfo == null)
					return;
				intent.putExtra("relation", userInfo.getRelation());
				intent.putExtra("fnickname", userInfo.getUsername());
				intent.putExtra("fuid", userInfo.getUid());
				intent.putExtra("favatar", userInfo.getAvatar());
				intent.putExtra("gender", userInfo.getGender());
				intent.putExtra("phototype", 2);
				intent.putExtra("currentType", 1);
				startActivityForResult(intent, 11);
			}
		});
		recyclerView.setAdapter(adapter);
	}

	public void resetState() {
		// Set before the null check, so even a reset before initView stops the next resume from
		// loading and makes later responses be ignored.
		loaded = true;
		// Like AchievementFragment.clearAchievements: before initView there is nothing to clear.
		if (photos == null) {
			return;
		}
		photos.clear();
		recyclerView.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	public void onRequestResult(Object... params) {
		Utils.hideProgressDialog(activity);
		int what = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> returnMap = (HashMap<Object, Object>) params[1];
		// The progress dialog is hidden before this check, so a dropped praise response still
		// clears it.
		if (loaded)
			return;
		if (returnMap != null) {
			int status_code = (Integer) returnMap.get(ApiEndpoints.statusCodeKey);
			String message = (String) returnMap.get(ApiEndpoints.messageKey);
			switch (what) {
				case 1011:
					if (status_code == ApiEndpoints.successCode) {
						List<PhotoInfo> album = (List<PhotoInfo>) returnMap.get("album");
						if (album != null) {
							if (startIndex == 0) {
								photos.clear();
								allPhotos.clear();
							}
							photos.addAll(album);
							allPhotos.addAll(album);
							// An empty album swaps the grid for the scroll view; any non-empty
							// album shows the grid, whatever its size against pageSize.
							if (album.size()==0) {
								recyclerView.setVisibility(View.GONE);
								scrollView.setVisibility(View.VISIBLE);
							} else if (album.size() < pageSize) {
								recyclerView.setVisibility(View.VISIBLE);
								scrollView.setVisibility(View.GONE);
							}else{
								recyclerView.setVisibility(View.VISIBLE);
								scrollView.setVisibility(View.GONE);
							}
						} else {
							// A success without an album list is treated like an empty album.
							photos.clear();
							recyclerView.setVisibility(View.GONE);
							scrollView.setVisibility(View.VISIBLE);
						}
					} else {
						photos.clear();
						recyclerView.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
						Utils.showToastMessage(context, message);
					}
					adapter.notifyDataSetChanged();
					break;
				case 10021:
					if (status_code == ApiEndpoints.successCode) {
						Utils.showToastMessage(context, "已赞！");
						// Marks the photo as praised and adds one to its count locally, so 4
						// praises become 5 without reloading the album.
						photos.get(clickedPosition).setActionid(1);
						photos.get(clickedPosition).setPraiseNum(photos.get(clickedPosition).getPraiseNum() + 1);
						adapter.notifyDataSetChanged();
					} else {
						Utils.showToastMessage(context, message);
					}
					break;
				default:
					break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleMessage(EventMessage message) {
		if (message == null)
			return;
		if (message.getType() == EventMessage.EventType.CARD_OTHER) {
			if (message.getObject() != null) {
				userInfo = (UserPageInfo) message.getObject();
				// New user info clears loaded, so the next resume requests the album again and its
				// response is handled.
				loaded = false;
			}
		}
	}

	@Override
	public void onItemChildClick(View view, Object item, int position,int itemPosition) {

	}

	@Override
	public void onDataLoaded() {

	}

	@Override
	public void onItemClick(View view, Object item, int position) {
		PhotoInfo photoInfo = (PhotoInfo) item;
		if (photoInfo != null) {
			clickedPosition = position;
			praisePhoto(photoInfo);
		}
	}

	private void praisePhoto(PhotoInfo photo) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("pid", photo.getPid());
		params.put("type", "praisephoto");
		RequestTask2 task = new RequestTask2(10021, params);
		activity.addTask(task, context, handler);
		// onRequestResult hides this dialog as soon as the response arrives.
		Utils.showDefaultProgressDialog(activity);
	}

	private void loadIfNeeded() {
			if (!loaded) {
				requestPhotos(0);
			}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadIfNeeded();
		// Passes the allPhotos list reference on every resume, whether or not a load was started.
		FragmentResumeHelper.setPhotoList(allPhotos);
	}
}
