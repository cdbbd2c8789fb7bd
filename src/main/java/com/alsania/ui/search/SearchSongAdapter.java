/*
 * Backs a list of song search results and marks each row as downloaded or not by matching it
 * against mp3 files in a local folder. setSongs replaces the list and refreshes. For rows not
 * downloading, getView rescans the folder with loadLocalSongs and copies a matching file's index
 * onto the song before asking isDownloaded(). With no songs, one empty-state row is shown.
 */
package com.alsania.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.ui.view.SearchSongView;
import com.alsania.utils.ThemeColors;
import com.alsania.view.RoundProgressBar;

import music.song.data.model.SongInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchSongAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Null until setSongs is called; getCount and getView treat null and empty alike.
     */
    private ArrayList<SongInfo> songs;
    /**
     * One listener instance is attached to every row's select button; the row position travels in
     * that view's tag.
     */
    private SearchSongView.SongItemClickListener clickListener;

    public SearchSongAdapter(Context context, SearchSongView.SongItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Builds a fresh list from disk on every call and keeps nothing between calls. For example,
     * A#####B#####C#####12.mp3 splits into four parts, and cutting the extension from 12.mp3
     * leaves 12 as downloadIndex. Names with another part count, or whose last part is not all
     * digits, are skipped.
     */
    private ArrayList<SongInfo> loadLocalSongs() {
        ArrayList<SongInfo> songs = new ArrayList<>();
        // If this folder is missing or not a directory, an empty list is returned.
        File file = new File(ThemeColors.dataPath + "mp3" + File.separator);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles() returns null if the directory cannot be read; the loop then runs zero
            // times.
            for (int i = 0; files != null && i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    String fileName = files[i].getName();
                    if (fileName.trim().endsWith(".mp3")) {
                        // 文件名格式：歌名#####歌手#####地址#####序号.mp3
                        String[] arr = fileName.split("#####");
                        if (arr.length == 4) {
                            // Removes four characters, the length of .mp3.
                            String id = arr[3].substring(0, arr[3].length()
                                    - 4);
                            if (id.matches("[0-9]+")) {
                                SongInfo song = new SongInfo();
                                song.name = arr[0];
                                song.singer = arr[1];
                                song.songId = arr[2];
                                song.downloadIndex = Integer.parseInt(id);
                                songs.add(song);
                            }
                        }
                    }
                }
            }

            // Sorts by ascending downloadIndex. Equal values return 0.
            Collections.sort(songs, new Comparator<SongInfo>() {
                @Override
                public int compare(SongInfo song1, SongInfo song2) {
                    int result = 0;
                    if (song1.downloadIndex > song2.downloadIndex) {
                        result = 1;
                    } else if (song1.downloadIndex < song2.downloadIndex) {
                        result = -1;
                    }
                    return result;
                }
            });
        }
        return songs;
    }


    /**
     * Keeps the caller's list rather than a copy, so later changes to it appear after the next
     * notifyDataSetChanged.
     */
    public void setSongs(ArrayList<SongInfo> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no songs one row is still reported, so getView can show the empty-state layout; an
        // empty list gives a count of 1.
        if (songs != null && songs.size() > 0) return songs.size();
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is passed in. Its child views are
        // looked up once and cached in a ViewHolder stored as the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.search_song_item, null);
            holder = new ViewHolder();
            holder.tagView = (ImageView) convertView.findViewById(R.id.iv_tag);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_song_name);
            holder.singerView = (TextView) convertView.findViewById(R.id.tv_song_singer);
            holder.selectView = (TextView) convertView
                    .findViewById(R.id.tv_song_select);
            holder.bgLayout= (LinearLayout) convertView.findViewById(R.id.ll_bg);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.song_item);
            holder.progressBar = (RoundProgressBar) convertView
                    .findViewById(R.id.rpb_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every visibility is set explicitly because a recycled view may last have shown the empty
        // state or another download state.
        if (songs != null && songs.size() > 0) {
            SongInfo song = songs.get(position);
            holder.bgLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            // downloadState 1 shows the progress bar instead of the select button and skips the
            // local-file check, so downloadIndex keeps its current value.
            if (song.downloadState == 1) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.selectView.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.selectView.setVisibility(View.VISIBLE);
                //遍历把本地已有的歌曲信息的sort（文件名末尾添加的）添加到查询出来的歌曲中，用于和已下载的歌曲sort进行比较
                ArrayList<SongInfo> localSongs = loadLocalSongs();
                for (int i = 0; i < localSongs.size(); i++) {
                    // A local file matches only if name, songId and singer are all equal. The last
                    // match wins. The song's downloadIndex is changed in place, and isDownloaded()
                    // below relies on that value.
                    if (localSongs.get(i).name
                            .equals(song.name)
                            && localSongs.get(i).songId
                            .equals(song.songId)
                            && localSongs.get(i).singer
                            .equals(song.singer)) {
                        song.downloadIndex = localSongs.get(i).downloadIndex;
                    }
                }
                // The text is the same in both branches; only the tag image, text color and
                // background show the downloaded state.
                if (song.isDownloaded()) {
                    holder.tagView.setImageResource(( R.drawable.song_downlaod_tag));
                    holder.selectView.setText("播放");
                    holder.selectView.setTextColor(Color.parseColor("#af41cf"));
                    holder.selectView.setBackgroundResource(R.drawable.song_select_bg);
                } else {
                    holder.tagView.setImageResource(R.drawable.song_undownlaod_tag);
                    holder.selectView.setText("播放");
                    holder.selectView.setTextColor(Color.parseColor("#6cb440"));
                    holder.selectView.setBackgroundResource(R.drawable.song_download_bg);
                }
            }

            // Set on every bind, including rows in state 1, so a recycled view never keeps an old
            // position.
            holder.selectView.setTag(position);
            holder.selectView.setOnClickListener(clickListener);
            // Name and singer are parsed as HTML, so markup in them is rendered rather than shown
            // as text.
            holder.nameView.setText(Html.fromHtml(song.name));
            holder.singerView.setText(Html.fromHtml(song.singer));
        }else{
            holder.bgLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so reuse skips the findViewById lookups.
     */
    public class ViewHolder {
        public ImageView tagView;
        public LinearLayout bgLayout;
        public TextView nameView;
        public TextView selectView;
        public TextView singerView;
        public RoundProgressBar progressBar;
        public RelativeLayout itemLayout;
    }

}
