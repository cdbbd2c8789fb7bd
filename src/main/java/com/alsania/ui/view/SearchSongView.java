/*
 * Shows a panel that lists the songs already downloaded and lets the user search for more, then
 * either plays a song or downloads it. The list comes from scanning mp3 files on disk, where each
 * file name carries song name, singer, song id and a download index. A search goes out as a
 * service request, and the reply comes back through the handler, which swaps the adapter's list.
 * Clicking a row that is not on disk fetches the song detail for its mp3 and lrc URLs and starts
 * both downloads. The mp3 download reports progress through the same handler and updates the
 * visible row. The activity must be set with setActiviy before the back button or any row is
 * clicked.
 */
package com.alsania.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.search.SearchSongAdapter;
import com.alsania.ui.search.SearchSongAdapter.ViewHolder;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.SongDownloader;
import com.alsania.utils.SongDownloader.DownloadListener2;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;

import music.song.data.model.SongInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSongView extends RelativeLayout{

	private EditText searchInput;
	private TextView searchText;
	private Button backButton;
	private ListView searchRecordList;
	private RelativeLayout toSearchLayout, searchEditorLayout, topLayout;
	private LinearLayout searchLayout;
	private ImageView cleanButton;
	private SearchSongAdapter adapter;
	private InputMethodManager inputMethodManager;
	private Context context;
	/**
	 * The list the adapter currently shows; row clicks and download callbacks index into it by
	 * position.
	 */
	protected ArrayList<SongInfo> songs;
	private ArrayList<SongInfo> localSongs, downloadedSongs;
	protected boolean searching;
	/**
	 * Index, within the sorted on-disk list, of the last song handed to the activity for playback.
	 */
	private int playPosition;
	private AudioShowActivity activity;
	private ScaleAnimation showAnimation,hideAnimation;
	
	/**
	 * Uses the no-argument Handler, so it runs on the thread that builds the view. A what of 0
	 * carries download progress (arg1 row position, arg2 percent); any other what carries a
	 * request result in obj.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
		if (msg.what != 0) {
			searching = false;
			HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
			if (result != null) {
				int status = (Integer) result.get(ApiEndpoints.statusCodeKey);
				String message = (String) result.get(ApiEndpoints.messageKey);
				// songs is replaced only together with the adapter, so item clicks index into what
				// the adapter shows.
				ArrayList<SongInfo> songList = (ArrayList<SongInfo>) result.get("songList");
				if (status == 0 && songList != null && songList.size()>0) {
					// Only the search request id replaces the list; other successful ids are
					// ignored here.
					if (msg.what == 200040) {
						hideKeyboard();
						songs = songList;
						adapter.setSongs(songs);
					}
				} else {
					Utils.showToastMessage(getContext(),message);
				}
			}
		} else {
			int position = msg.arg1;
			int progress = msg.arg2;
			updateDownloadProgress(position,progress);
		}
		}
		
	};

	/**
	 * Rebuilds the song list from disk on every call; nothing is cached, so callers see files
	 * added since the last scan.
	 */
	private ArrayList<SongInfo> getDownLoadedSong() {
		ArrayList<SongInfo> localsongs = new ArrayList<SongInfo>();
		File folder = new File(ThemeColors.baseDir + "mp3" + File.separator);
		if (folder.exists() && folder.isDirectory()) {
			File[] files = folder.listFiles();
			SongInfo songInfo;
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						continue;
					} else {
						String file_name = files[i].getName();
						if (file_name.trim().endsWith(".mp3")) {
							// file name: songName#####singer#####songId#####index.mp3
							String[] temp = file_name.split("#####");
							// Only names that split into exactly four parts are used, and the last
							// part must be digits once its four-character extension is dropped.
							// For example, "A#####B#####42#####3.mp3" gives index 3, while
							// "A#####B#####42#####x.mp3" is skipped.
							if(temp.length==4){
							String temp2 = temp[3];
							String temp3 = temp2.substring(0, temp2.length() - 4);
							if(temp3.matches("[0-9]+")){
							songInfo = new SongInfo();
							songInfo.name = temp[0];
							songInfo.singer = temp[1];
							songInfo.songId = temp[2];
							songInfo.downloadIndex = Integer.parseInt(temp2.substring(0, temp2.length() - 4));
							localsongs.add(songInfo);
							}
							}
							
						}
					}
				}
				// Ascending by index, so the earliest download comes first.
				Collections.sort(localsongs, new Comparator<SongInfo>()
				{
					@Override
					public int compare(SongInfo lhs, SongInfo rhs)
					{
						// Files with the same index compare as equal.
						return Integer.compare(lhs.downloadIndex, rhs.downloadIndex);
					}
				});
			}
		}
		return localsongs;
	}

	public SearchSongView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchSongView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void initViews() {
		searchRecordList = (ListView) findViewById(R.id.lv_searchRecords);
		adapter = new SearchSongAdapter(getContext(),new SongItemClickListener());
		searchRecordList.setAdapter(adapter);
		searchText = (TextView) findViewById(R.id.tv_search);
		searchInput = (EditText) findViewById(R.id.et_search);
		backButton = (Button) findViewById(R.id.btn_back);
		toSearchLayout = (RelativeLayout) findViewById(R.id.rl_to_search);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchEditorLayout = (RelativeLayout) findViewById(R.id.rl_search_editor);
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);
		cleanButton = (ImageView) findViewById(R.id.iv_clean_et);
	}

	/**
	 * The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
	 */
	private void hideKeyboard(){
		inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 2);
	}

	/**
	 * Turns '/' and '\' (and the platform separator) into '_' so a value cannot add path levels to
	 * a download file name; "AC/DC" becomes "AC_DC". A null value gives null, which concatenation
	 * later writes as "null".
	 */
	private static String fileNamePart(String value) {
		if (value == null) {
			return null;
		}
		return value.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
	}
	/**
	 * The order matters: the layout must be inflated before initViews looks up children, and
	 * searchInput must exist before the input method manager is taken from its context.
	 * downloadedSongs is scanned once here and later only grows through finished downloads.
	 */
	private void init(final Context context) {
		this.context = context;
		downloadedSongs = getDownLoadedSong();
		View.inflate(context, R.layout.view_liveroom_search_song, this);
		// Both animations scale only the width, between 0 and full over 200 ms, pivoting on the
		// right edge.
		showAnimation = new ScaleAnimation(0, 1, 1, 1,Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		showAnimation.setDuration(200);
		
		hideAnimation = new ScaleAnimation(1, 0, 1, 1,Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		hideAnimation.setDuration(200);
		
		initViews();
		setListeners();
		inputMethodManager = (InputMethodManager)searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
	}

	private void setListeners() {
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// activity is null until setActiviy is called.
				activity.showLiveView();
				setVisibility(GONE);
			}
		});
		toSearchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches from browse mode (top bar and search entry) to edit mode with the text
				// field focused.
				topLayout.setVisibility(GONE);
				searchLayout.setVisibility(GONE);
				searchEditorLayout.setVisibility(VISIBLE);
				searchInput.setFocusable(true);
				searchInput.setFocusableInTouchMode(true);
				searchInput.requestFocus();

				showKeyboard();
				searchText.setVisibility(VISIBLE);
			}
		});
		searchText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is trimmed, so whitespace alone counts as empty and shows a toast instead
				// of searching.
				String searchKey = searchInput.getText().toString().trim();
				if(!TextUtils.isEmpty(searchKey)){
					searchSong(searchKey);
				}else{
					Utils.showToastMessage(activity, "内容不能为空");
				}
				
			}
		});
		cleanButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchInput.setText("");	
			}
		});
	}

	/**
	 * Returns true when the view is showing and has consumed the back press. In edit mode it goes
	 * back to browse mode and shows the downloaded songs again. In browse mode it hides the whole
	 * view.
	 */
	public boolean handleBackPress() {
		if (isShown()) {
			if (topLayout.isShown()) {
				setVisibility(GONE);
			} else {
				topLayout.setVisibility(VISIBLE);
				searchLayout.setVisibility(VISIBLE);
				searchEditorLayout.setVisibility(GONE);
				searchInput.setText("");
				songs = downloadedSongs;
				adapter.setSongs(songs);
			}
			return true;
		} else {
			return false;
		}

	}

	
	/**
	 * Rescans the disk and returns the largest download index, or 1 when there are no files. With
	 * indices 1, 4 and 2 it returns 4, so the next download gets 5; with none it returns 1, so the
	 * first gets 2.
	 */
	public int getMaxCount() {
		localSongs = getDownLoadedSong();
		int max;
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < localSongs.size(); i++) {
			list.add(localSongs.get(i).downloadIndex);
		}
		if (list.size() > 0) {
			max = Collections.max(list);
		} else {
			max = 1;
		}

		return max;
	}

	public void setActiviy(AudioShowActivity activity) {
		this.activity = activity;
	}
	
	
	protected void searchSong(String name) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("key", name);
		// The id 200040 is the one the handler checks before it replaces the list with the
		// results.
		RequestTask2 searchSongRequest = new RequestTask2(200040, params);
		if (!Utils.isNetworkConnected(context.getApplicationContext())) {
			Utils.showToastMessage(context, context.getResources().getString(R.string.no_connectivity_internet));
		}
		// The caller name is the runtime class's simple name, so a subclass would send its own
		// name.
		searchSongRequest.getParams().put("activityName", this.getClass().getSimpleName());
		ServiceRequestManager.startRequestWithHandler(searchSongRequest, context, handler);
	}

	
	public void showSearchView() {
		// Always starts from the downloaded list, so earlier search results are dropped.
		songs = downloadedSongs;
		adapter.setSongs(songs);
		setVisibility(VISIBLE);
		

	}

	protected void showKeyboard() {
		inputMethodManager.showSoftInput(searchInput, 0);

	}

	public class SongItemClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The row's tag is read as its position in songs.
			int position = (int) v.getTag();
			SongInfo songInfo = songs.get(position);
			ArrayList<SongInfo> localsongs = getDownLoadedSong();
			// Matches on name, id and singer; if several files match, the last one in index order
			// sets downloadIndex.
			for (int i = 0; i < localsongs.size(); i++) {
				if (localsongs.get(i).name.equals(songInfo.name) && localsongs.get(i).songId.equals(songInfo.songId)
						&& localsongs.get(i).singer.equals(songInfo.singer)) {
					songInfo.downloadIndex = localsongs.get(i).downloadIndex;
				}
			}
			if (songInfo.isDownloaded()) {
				activity.onSongSearched(songInfo.getLrcPath(), songInfo.getMp3Path(), SearchSongView.this);
				ArrayList<SongInfo> downloadsongs = getDownLoadedSong();

				// If several files share the id, the highest-index one sets playPosition.
				for (int i = 0; i < downloadsongs.size(); i++) {
					if (downloadsongs.get(i).songId.equals(songInfo.songId)) {
						playPosition = i;
					}
				}
				hideKeyboard();
				// Called while the view is still shown, so it resets edit mode or hides the view
				// before the explicit GONE.
				handleBackPress();
				setVisibility(GONE);
			} else {
				// Turns the list position into a child index among the visible rows; a row
				// scrolled above the top gives a negative value, and nothing is started.
				int childPosition = position - searchRecordList.getFirstVisiblePosition();
				if (childPosition >= 0) {
					View listItemView = searchRecordList.getChildAt(childPosition);
					ViewHolder holder = (ViewHolder) listItemView.getTag();
					holder.selectView.setVisibility(GONE);
					holder.progressBar.setVisibility(VISIBLE);
					holder.progressBar.setProgress(0);

					int maxCount = getMaxCount();
					int index = maxCount + 1;
					// The mp3 name uses the same four-part layout that getDownLoadedSong parses,
					// with the next free index.
					String fileKey = fileNamePart(songInfo.name) + "#####" + fileNamePart(songInfo.singer) + "#####" + fileNamePart(songInfo.songId) + "#####" + index;
					fetchSongDetail(songs.get(position).songId, position, fileKey);
				}

			}

		}

	}

	/**
	 * Starts the lrc and mp3 downloads independently into the download directory. Only the mp3
	 * download reports progress or completion here; the lrc file is named by the song id alone.
	 */
	protected void downloadSong(final String mp3Url, String lrcUrl, String fileKey, final int position, final String mp3FileKey, final SongInfo song) {

		SongDownloader lrcDownload = new SongDownloader(lrcUrl, ".lrc", fileKey, ThemeColors.downloadDir, new DownloadListener2() {
			@Override
			public void filePath(String path) {
			}
			

			@Override
			public void updataProgress(int total, int progress) {

			}
		});
		lrcDownload.start();
		SongDownloader mp3Download = new SongDownloader(mp3Url, ".mp3", mp3FileKey, ThemeColors.downloadDir, new DownloadListener2() {

			@Override
			public void updataProgress(int total, int progress) {

				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = position;
				// Integer percent: total 2000 and progress 500 give 25. Posting through the
				// handler moves the row update onto the handler's thread.
				msg.arg2 = progress * 100 / total;
				handler.sendMessage(msg);

			}

			@Override
			public void filePath(String path) {
				
					// The finished song is appended to the in-memory downloaded list and saved, so
					// showSearchView lists it without a rescan.
					song.downloadState = 0;
					downloadedSongs.add(song);
					UserInfoManager.saveSongs(downloadedSongs);		
					int childPosition = position - searchRecordList.getFirstVisiblePosition();
					// The row is changed only if the same SongInfo object still sits at that
					// position, so a list replaced by a newer search is left alone.
					if (childPosition >= 0 && position < songs.size() && songs.get(position) == song) {
						View listItemView = searchRecordList.getChildAt(childPosition);
						if (listItemView != null) {
							ViewHolder holder = (ViewHolder) listItemView.getTag();
							holder.tagView.setImageResource(R.drawable.song_downlaod_tag);
							holder.selectView.setText("播放");
							holder.selectView.setTextColor(Color.parseColor("#af41cf"));
							holder.selectView.setBackgroundResource(R.drawable.song_select_bg);
							holder.selectView.setVisibility(VISIBLE);
							holder.progressBar.setVisibility(GONE);
						}
					}
				}

		});
		mp3Download.start();

	}

	/**
	 * The request URL is the song path plus the session's access token. Only the first entity's
	 * mp3Url and lrcUrl are used.
	 */
	protected void fetchSongDetail(final String songId, final int position, final String fileKey) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", UserInfoManager.loadLoginInfo(getContext()).getSessionId());
		final String url = ApiRequests.getInstance().buildUrl("v2/song/" + songId, params);
		// Marks the row as downloading before the request. The state is reset if the detail call
		// returns no entities.
		final SongInfo song = songs.get(position);
		song.downloadState = 1;
		final String mp3FileKey = fileKey;
		ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
		final BaseHttpRequest recordRequest = new BaseHttpRequest(url, null, parser, getContext());
		recordRequest.sendGet(new RequestCallback() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				JSONObject result = (JSONObject) response;
				JSONObject data = result.optJSONObject("data");
				JSONArray entities = data != null ? data.optJSONArray("entities") : null;
				if (entities != null && entities.length() > 0) {
					String mp3Url = entities.optJSONObject(0).optString("mp3Url");
					String lrcUrl = entities.optJSONObject(0).optString("lrcUrl");
					downloadSong(mp3Url, lrcUrl, fileNamePart(songId), position, mp3FileKey, song);
				} else {
					song.downloadState = 0;
					int childPosition = position - searchRecordList.getFirstVisiblePosition();
					// Restores the row's button only if it still shows this song and is on screen.
					if (childPosition >= 0 && position < songs.size() && songs.get(position) == song) {
						View listItemView = searchRecordList.getChildAt(childPosition);
						if (listItemView != null) {
							ViewHolder holder = (ViewHolder) listItemView.getTag();
							holder.progressBar.setVisibility(GONE);
							holder.selectView.setVisibility(VISIBLE);
						}
					}
				}
			}

		});
	}

	/**
	 * Updates only rows that are on screen; progress for a row outside the visible range is
	 * dropped.
	 */
	protected void updateDownloadProgress(int position, int progress) {

		int childPosition = position - searchRecordList.getFirstVisiblePosition();
		if (childPosition >= 0) {
			View listItemView = searchRecordList.getChildAt(childPosition);
			if (listItemView != null) {
				ViewHolder holder = (ViewHolder) listItemView.getTag();
				holder.progressBar.setProgress(progress);
			}

		}

	}

}
