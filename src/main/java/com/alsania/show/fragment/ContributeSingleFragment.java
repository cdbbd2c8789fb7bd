/*
 * Shows a fan contribution ranking for one target as a paged list, with the first three entries
 * also drawn in a podium header above it. A pull-to-refresh or resume starts a first-page load,
 * and scrolling to the bottom fetches the next page of 20 from the fans-rank endpoint. loadFans
 * sends the request, and onFansLoaded merges the returned page into fansList and redraws both the
 * header and the adapter. The loading flag, offset and requestSeq are shared between these paths,
 * and requestSeq lets a refresh discard any response from a request it superseded.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.adapter.ContributeAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.domain.FansConsumInfo;
import com.alsania.domain.GetFansConsumParser;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class ContributeSingleFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
	/**
	 * Guards against overlapping requests; set in loadFans and cleared when a response reaches
	 * onFansLoaded or a refresh supersedes the request in flight.
	 */
	private boolean loading = false;

	/**
	 * Bumped by every header refresh; each request captures the value at send time, and its
	 * callback is dropped if the counter has moved on since.
	 */
	private int requestSeq = 0;

	/**
	 * Backing list shared with fansAdapter; also the source for the three podium slots, which are
	 * read from indices 0 to 2.
	 */
	private ArrayList<FansConsumInfo> fansList = new ArrayList<FansConsumInfo>();

	private BaseActivity hostActivity;

	private String subcategory;

	private PullToRefreshView refreshLayout;

	private ListView listView;

	private LoadingMoreView loadMoreFooter;

	private FrameLayout headerView;

	private View footerView;

	private ImageView avatarSecond, avatarFirst, avatarThird;

	private ImageView genderSecond, genderFirst, genderThird;

	private ImageView levelSecond, levelFirst, levelThird;

	private TextView nameSecond, nameFirst, nameThird;

	private TextView contributeSecond, contributeFirst, contributeThird;

	private ContributeAdapter fansAdapter;

	/**
	 * type picks the adapter mode and the analytics branch in trackClick; scrollState holds the
	 * last value reported to onScrollStateChanged.
	 */
	private int targetId, type, scrollState;

	private boolean hasMore = true;

	/**
	 * Advanced by the size of each non-empty page and reset to 0 on refresh; 0 also tells
	 * onFansLoaded to replace rather than append.
	 */
	private int offset = 0; // 明星粉丝起始位置

	private boolean canLoadMore = true;

	private ImageLoader imageLoader;

	private Context context;

	/**
	 * Packs the arguments into a Bundle so that initView can read them back after the fragment is
	 * recreated.
	 */
	public static ContributeSingleFragment newInstance(String subcategory,
			int id, int type) {
		ContributeSingleFragment f = new ContributeSingleFragment();
		Bundle args = new Bundle();
		args.putString("subcategory", subcategory);
		args.putInt("id", id);
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	protected void initView() {

		Bundle args = getArguments();
		subcategory = args.getString("subcategory");
		targetId = args.getInt("id");
		type = args.getInt("type");
		// Assumes the host is a BaseActivity; the application context taken from it is used for
		// the image loader, inflation and requests.
		hostActivity = (BaseActivity) getActivity();
		context = hostActivity.getApplicationContext();
		imageLoader = ImageLoader.getInstance(context);

		refreshLayout = (PullToRefreshView) findViewById(R.id.refresh_notification_follow);
		listView = (ListView) findViewById(R.id.lv_notification_follow);

		// Inflated with no parent, so the header gets no list layout params;
		// AbsListView.LayoutParams are set explicitly so it fills the list width.
		headerView = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.contribution_top, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(params);
		avatarSecond = (ImageView) headerView
				.findViewById(R.id.iv_ranked_second);
		avatarFirst = (ImageView) headerView.findViewById(R.id.iv_ranked_first);
		avatarThird = (ImageView) headerView.findViewById(R.id.iv_ranked_thrid);
		genderSecond = (ImageView) headerView.findViewById(R.id.im_sex_second);
		genderFirst = (ImageView) headerView.findViewById(R.id.im_sex_first);
		genderThird = (ImageView) headerView.findViewById(R.id.im_sex_thrid);
		levelSecond = (ImageView) headerView
				.findViewById(R.id.im_level_second);
		levelFirst = (ImageView) headerView.findViewById(R.id.im_level_first);
		levelThird = (ImageView) headerView.findViewById(R.id.im_level_thrid);
		contributeSecond = (TextView) headerView
				.findViewById(R.id.tv_name_ranked_second);
		contributeFirst = (TextView) headerView
				.findViewById(R.id.tv_name_ranked_first);
		contributeThird = (TextView) headerView
				.findViewById(R.id.tv_name_ranked_thrid);
		nameFirst = (TextView) headerView.findViewById(R.id.tv_num_ranked_first);
		nameSecond = (TextView) headerView
				.findViewById(R.id.tv_num_ranked_second);
		nameThird = (TextView) headerView
				.findViewById(R.id.tv_num_ranked_thrid);
		loadMoreFooter = new LoadingMoreView(hostActivity);
		footerView = loadMoreFooter.createView();
		fansAdapter = new ContributeAdapter(hostActivity, fansList, type);

		// Header and footer are attached before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		listView.setAdapter(fansAdapter);
		fansAdapter.notifyDataSetChanged();
		// 对listview进行事件监听
		listView.setOnScrollListener(this);
		// 将事件监听的接口传入进不同的布局中
		refreshLayout.setOnHeaderRefreshListener(this);
	}

	@Override
	protected View createContentView() {
		return View.inflate(getActivity(), R.layout.contribute_list_fragment,
				null);
	}

	@Override
	public void onDataLoaded() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume asks the pull-to-refresh view to begin a header refresh, so the ranking is
		// reloaded whenever the fragment comes back into view.
		refreshLayout.startHeaderRefresh();
	}

	/**
	 * Restarts from the first page: the list and offset are reset, requestSeq invalidates any
	 * request in flight, and loading is cleared so loadFans is not blocked by that older request.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (fansList.size() > 0) {
			fansList.clear();
		}
		offset = 0;
		requestSeq++;
		loading = false;
		loadFans();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only reacts during a scroll or fling. The test holds when the last visible row is the
		// last row; header and footer count in totalItemCount, so with first=15, visible=8 and
		// total=23 it compares 22 with 22 and loads the next page.
		if (scrollState != SCROLL_STATE_IDLE) {

			if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
				if (canLoadMore && !loading) {
					loadFans();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	/**
	 * Does nothing while another request is pending; otherwise marks loading and issues a GET for
	 * 20 rows starting at offset.
	 */
	private void loadFans() {
		if (!loading) {
			loading = true;
			// The footer is set to state 0 for a first page and to state 1 while a further page is
			// being fetched.
			if (offset == 0) {
				loadMoreFooter.setFooterState(0);
			} else {
				loadMoreFooter.setFooterState(1);
			}
			RequestParams params = new RequestParams();
			// The session id stored from login is sent as accessToken on each request.
			String accessToken = UserInfoManager.loadLoginInfo(
					ShowSelfApp.getInstance().getApplicationContext()).getSessionId();
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("start", offset);
			map.put("accessToken", accessToken);
			map.put("count", 20);
			// The endpoint path is formatted with targetId and subcategory, and then start,
			// accessToken and count are appended by buildUrl.
			String url = String.format(ApiEndpoints.fansRankPath, targetId,
					subcategory);
			url = ApiRequests.getInstance().buildUrl(url, map);
			GetFansConsumParser parser = new GetFansConsumParser();
			BaseHttpRequest request = new BaseHttpRequest(url, params, parser,
					context);
			// Captures the current sequence number so the callback can tell whether a refresh has
			// happened since this request was sent.
			final int seq = requestSeq;
			request.sendGet(new RequestCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public void onRequestFinish(BaseHttpRequest request,
						Object result) {
					// A stale response is ignored entirely, leaving loading and the header spinner
					// to the newer request.
					if (seq != requestSeq) {
						return;
					}
					HashMap<Object, Object> map = (HashMap<Object, Object>) result;
					onFansLoaded(map);
				}
			});
		}
	}

	/**
	 * Clears loading and stops the header spinner before looking at the result, so a null map
	 * still ends the load. Only status code 0 updates data; any other code shows the server
	 * message as a toast.
	 */
	protected void onFansLoaded(HashMap<Object, Object> map) {
		loading = false;
		refreshLayout.finishHeaderRefresh();
		if (map != null) {
			Integer statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
			String message = (String) map.get(ApiEndpoints.messageKey);
			if (statusCode == 0) {
				ArrayList<FansConsumInfo> fansRanks = (ArrayList<FansConsumInfo>) map
						.get("fansRanks");
				// First-page results replace the list, including any rows left from before the
				// refresh.
				if (offset == 0) {
					fansList.clear();
				}
				if (fansRanks != null && !fansRanks.isEmpty()) {
					fansList.addAll(fansRanks);
					// A full page of 20 means another may follow. Example: offset 20 and 13 rows
					// returned gives offset 33, hasMore false, and the footer set to state 2.
					if (fansRanks.size() < 20) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					offset += fansRanks.size();
				} else {
					hasMore = false;
				}
				if (hasMore)
					this.loadMoreFooter.setFooterState(0);
				else {
					this.loadMoreFooter.setFooterState(2);
				}
				// Each podium slot is filled only when the list reaches that rank, so with one or
				// two entries the remaining slots keep whatever they showed before.
				if (fansList != null && fansList.size() > 0
						&& fansList.get(0) != null) {
					imageLoader.displayImage(fansList.get(0).getAvatar(),
							avatarFirst, new AvatarImageListener(avatarFirst));
					// The listener looks up index 0 when clicked rather than when created, so it
					// follows the list as it changes; anonymous entries open nothing.
					avatarFirst.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (fansList != null && fansList.size() > 0
									&& fansList.get(0) != null
									&& !fansList.get(0).isAnonymous()) {
								trackClick(fansList.get(0).getUid());
								Intent intent = new Intent(hostActivity,
										CardActivity.class);
								intent.putExtra("id", fansList.get(0).getUid());
								hostActivity.startActivity(intent);
							}
						}
					});
					imageLoader
							.displayImage(fansList.get(0).getCredit_url(),
									levelFirst);
					nameFirst.setText(fansList.get(0).getNickName());
					// The contribution value is wrapped in an HTML font tag so that only the
					// number is drawn white.
					contributeFirst.setText(Html
							.fromHtml("贡献<font color=\"#ffffff\">"
									+ fansList.get(0).getContribute()
									+ "</font>"));

					// Gender 2 selects the female icon; every other value, including unknown ones,
					// gets the male icon.
					if (fansList.get(0).getGender() == 2) {
						genderFirst.setBackgroundResource(R.drawable.female_age);
					} else {
						genderFirst.setBackgroundResource(R.drawable.male_age);
					}
				}
				if (fansList != null && fansList.size() > 1
						&& fansList.get(1) != null) {
					imageLoader.displayImage(fansList.get(1).getAvatar(),
							avatarSecond, new AvatarImageListener(avatarSecond));
					avatarSecond.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (fansList != null && fansList.size() > 1
									&& fansList.get(1) != null
									&& !fansList.get(1).isAnonymous()) {
								trackClick(fansList.get(1).getUid());
								Intent intent = new Intent(hostActivity,
										CardActivity.class);
								intent.putExtra("id", fansList.get(1).getUid());
								hostActivity.startActivity(intent);
							}

						}
					});
					imageLoader.displayImage(fansList.get(1).getCredit_url(),
							levelSecond);
					nameSecond.setText(fansList.get(1).getNickName());
					contributeSecond.setText(Html
							.fromHtml("贡献<font color=\"#ffffff\" size = \"7\">"
									+ fansList.get(1).getContribute()
									+ "</font>"));

					if (fansList.get(1).getGender() == 2) {
						genderSecond.setBackgroundResource(R.drawable.female_age);
					} else {
						genderSecond.setBackgroundResource(R.drawable.male_age);
					}
				}
				if (fansList != null && fansList.size() > 2
						&& fansList.get(2) != null) {
					imageLoader.displayImage(fansList.get(2).getAvatar(),
							avatarThird, new AvatarImageListener(avatarThird));
					avatarThird.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (fansList != null && fansList.size() > 2
									&& fansList.get(2) != null
									&& !fansList.get(2).isAnonymous()) {
								trackClick(fansList.get(2).getUid());
								Intent intent = new Intent(hostActivity,
										CardActivity.class);
								intent.putExtra("id", fansList.get(2).getUid());
								hostActivity.startActivity(intent);
							}

						}
					});
					imageLoader
							.displayImage(fansList.get(2).getCredit_url(),
									levelThird);
					nameThird.setText(fansList.get(2).getNickName());
					contributeThird.setText(Html
							.fromHtml("贡献<font color=\"#ffffff\">"
									+ fansList.get(2).getContribute()
									+ "</font>"));

					if (fansList.get(2).getGender() == 2) {
						genderThird.setBackgroundResource(R.drawable.female_age);
					} else {
						genderThird.setBackgroundResource(R.drawable.male_age);
					}
				}
				// The adapter receives the full list, including the three entries also shown in
				// the header.
				fansAdapter.updateData(fansList);
				fansAdapter.notifyDataSetChanged();
			} else {
				Utils.showToastMessage(context, message);
			}
		}
	}

	/**
	 * With type 0 the click is logged under the Me category without parameters; any other type
	 * logs a Fans click carrying the uid and the type value as roomId.
	 */
	private void trackClick(int uid) {
		if (type == 0) {
			Tracker tracker = Tracker.getInstance();
			TrackEventBuilder eventBuilder = TrackEventBuilder.create();
			eventBuilder.withCategory("Me");
			eventBuilder.withPage("FollowingPage");
			eventBuilder.withAction("User");
			eventBuilder.withEventType(EventType.Click);
			tracker.track(eventBuilder.build());
		} else {
			Tracker tracker = Tracker.getInstance();
			TrackEventBuilder eventBuilder = TrackEventBuilder.create();
			eventBuilder.withCategory("Fans");
			eventBuilder.withPage("TreasureBoxPage");
			eventBuilder.withAction("User");
			eventBuilder.withEventType(EventType.Click);
			eventBuilder.addParam("uid", uid);
			eventBuilder.addParam("roomId", type);
			tracker.track(eventBuilder.build());
		}
	}

	/**
	 * Draws each loaded avatar into its view as a rounded bitmap; load errors leave the view
	 * unchanged.
	 */
	public class AvatarImageListener implements ImageLoader.ImageListener {

		private ImageView imageView;

		public AvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
			Bitmap bitmap = container.getBitmap();
			// Called with each response from the image loader, and the bitmap is passed through
			// the rounding helper with a 0 argument before it is set.
			imageView.setImageBitmap(Utils.toRoundedBitmap(bitmap, 0.0F));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
