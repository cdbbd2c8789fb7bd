/*
 * Renders one row of up to three room cells for a hall list. Each cell shows either an
 * auto-playing carousel or a room's avatar, audience count, badges and animated frames. bindRooms
 * works out a square cell size from the screen width and hands each room to bindRoomItem, which
 * picks the carousel or the normal layout; in the normal case it also calls bindTags and attaches
 * a RoomClickListener. The tagId set through setTagId is shared state read during binding: 10
 * turns on PK logos and streak badges and 12 hides label frames, so it must be set before
 * bindRooms. Clicking a normal cell logs a tracking event and then opens the room.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alsania.adapter.RoomBannerClickListener;
import com.alsania.adapter.RoomBannerLoader;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.FramePic;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.ui.RoomListActivity;
import com.alsania.ui.show.AudioShowLauncher;
import com.u.utils.DisplayUtils;
import com.alsania.utils.ImageUtils;
import com.alsania.utils.Utils;
import com.renmezo.ImageLoader2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RoomThemeItem extends RelativeLayout {
    private Typeface typeface;
    private AssetManager assets;
    private Context context;
    /**
     * Ids of the three cells inside the inflated layout; bindRooms binds them in this order and
     * hides any cell without a matching room.
     */
    private int[] themeLayoutIds = new int[]{R.id.room_theme_rl1, R.id.room_theme_rl2, R.id.room_theme_rl3};
    /**
     * Tab id that switches badge behavior during binding; it stays 0 until setTagId is called.
     */
    private int tagId;

    public RoomThemeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomThemeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.room_theme_item_hall, this, true);
        this.context = context;
        assets = context.getAssets();
        // Loaded once per view and applied to the audience-count text of every normal cell.
        typeface = Typeface.createFromAsset(assets, "fonts/OSWALDREGULAR.TTF");
    }

    /**
     * Fills a carousel cell: the title comes from the room's carousel description and the banner
     * pages from its carousel list, shown through RoomBannerLoader with taps routed to
     * RoomBannerClickListener.
     */
    private void bindCarousel(RelativeLayout layout, AttentionRoomInfo info) {
        TextView t = layout.findViewById(R.id.tv_bga_title);
        t.setText(info.getCarouselDesc());
        ArrayList<AttentionRoomInfo> datas = info.getCarouselList();
        BGABanner bgBanner = layout.findViewById(R.id.banner);
        bgBanner.setAdapter(new RoomBannerLoader(getContext()));
        bgBanner.setDelegate(new RoomBannerClickListener(getContext()));
        // Auto-play runs only with two or more pages, so a single page stays still; user swiping
        // and the indicator are turned off, so pages change only by auto-play.
        bgBanner.setAutoPlayAble(datas.size() > 1);
        bgBanner.setAllowUserScrollable(false);
        bgBanner.setIndicatorVisibility(false);
        // The interval arrives as a string and is parsed here; a non-numeric value throws
        // NumberFormatException and stops this bind.
        bgBanner.setAutoPlayInterval(Integer.parseInt(ResourceManager.getLunboInterval()));
        bgBanner.setData(R.layout.layout_banner, datas, null);
        bgBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @SuppressLint("ResourceType")
    private void bindRoomItem(int layoutId, final AttentionRoomInfo mipmap, int with, int height, int padding, boolean showCity) {
        RelativeLayout rl = (RelativeLayout) findViewById(layoutId);
        rl.setLayoutParams(new LinearLayout.LayoutParams(with, height));
        rl.setPadding(padding, 0, 0, padding);

        RelativeLayout rlNormal = rl.findViewById(R.id.rl_normal_layout);
        RelativeLayout rlBga = rl.findViewById(R.id.rl_bga_layout);
        if (mipmap.getCarouselList() != null && mipmap.getCarouselList().size() > 0) {
            rlNormal.setVisibility(View.GONE);
            rlBga.setVisibility(View.VISIBLE);
            // These logos are looked up within this cell, so each cell hides its own logos.
            ImageView ivHomePkLogo = (ImageView) rl.findViewById(R.id.iv_home_pk_logo);
            ImageView ivHomeChunhuangPkLogo = (ImageView) rl.findViewById(R.id.iv_home_chunhuang_pk_logo);
            ivHomePkLogo.setVisibility(View.GONE);
            ivHomeChunhuangPkLogo.setVisibility(View.GONE);
            bindCarousel(rl, mipmap);
        } else {
            rlNormal.setVisibility(View.VISIBLE);
            rlBga.setVisibility(View.GONE);
            ImageView ivHomePkLogo = (ImageView) rl.findViewById(R.id.iv_home_pk_logo);
            ImageView ivHomeChunhuangPkLogo = (ImageView) rl.findViewById(R.id.iv_home_chunhuang_pk_logo);
            // With tagId 10 exactly one PK logo shows: the video-PK logo when getIsVideoPk is 1,
            // otherwise the plain PK logo; any other tab hides both.
            if (tagId == 10) {
                if (mipmap.getIsVideoPk() == 1) {
                    ivHomePkLogo.setVisibility(View.GONE);
                    ivHomeChunhuangPkLogo.setVisibility(View.VISIBLE);
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) ivHomeChunhuangPkLogo.getLayoutParams();
                    // Centers the logo vertically with a 10 px allowance: for a 345 px cell and a
                    // 60 px logo the top margin is (345 - 60 - 10) / 2 = 137 px.
                    marginLayoutParams.topMargin = (height - marginLayoutParams.height - 10) / 2;
                    ivHomeChunhuangPkLogo.setImageResource(R.drawable.icon_home_chunhuang_pk);
                } else {
                    ivHomePkLogo.setVisibility(View.VISIBLE);
                    ivHomeChunhuangPkLogo.setVisibility(View.GONE);
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) ivHomePkLogo.getLayoutParams();
                    marginLayoutParams.topMargin = (height - marginLayoutParams.height - 10) / 2;
                    ivHomePkLogo.setImageResource(R.drawable.icon_home_pk);
                }
            } else {
                ivHomePkLogo.setVisibility(View.GONE);
                ivHomeChunhuangPkLogo.setVisibility(View.GONE);

            }

            ImageView ivRoomListAnchorAvatar = (ImageView) rl.findViewById(R.id.iv_room_list_anchor_avatar);//头像
            ImageView ivRoomListAnchorGrade = (ImageView) rl.findViewById(R.id.iv_room_list_anchor_grade);//等级
            TextView ivRoomListAnchorMemberNum = (TextView) rl.findViewById(R.id.iv_room_list_anchor_member_num);//观看人数
            TextView ivRoomListAnchorNickname = (TextView) rl.findViewById(R.id.iv_room_list_anchor_nickname);//昵称
            ivRoomListAnchorMemberNum.setTypeface(typeface);


            ImageView ivBottomBg = (ImageView) rl.findViewById(R.id.iv_bottom_bg);
            ImageUtils.loadRoundedResImage(context, R.drawable.hall_showroom_list_text_bg, DisplayUtils.dp2px(10.0F), ivBottomBg);

            com.renmezo.ImageLoader.loadRoundedImageSized(context, mipmap.big_avatar, DisplayUtils.dp2px(10.0F), R.drawable.icon_default_list_bg, R.drawable.icon_default_list_bg, ivRoomListAnchorAvatar);//圆角
            // Live status 3 shows a replay label instead of a viewer count.
            if (mipmap.live_status == 3) {
                ivRoomListAnchorMemberNum.setText("回放");
            } else {
                // Counts of 10000 or more are shown in units of ten thousand with one decimal:
                // 12345 becomes 1.2345, which the ".0" pattern formats as "1.2", followed by 万;
                // smaller counts are shown as they are.
                if (mipmap.member_num >= 10000) {
                    DecimalFormat format = new DecimalFormat(".0");
                    float f = mipmap.member_num / 10000f;
                    String s = format.format(f);
                    ivRoomListAnchorMemberNum.setText(s + "万");
                } else {
                    ivRoomListAnchorMemberNum.setText(mipmap.member_num + "");
                }
            }

            ImageUtils.loadImage(context, mipmap.level_url, ivRoomListAnchorGrade);

            if (showCity) {
                ivRoomListAnchorNickname.setText(mipmap.nick_name);
            } else {
                ivRoomListAnchorNickname.setText(mipmap.nick_name);
            }

            // Streak, PK-level and corner-mark images are all hidden first, so badges from an
            // earlier bind of this cell do not remain; the branches below then show only the
            // badges that apply.
            ImageView ivPKWinTime = rl.findViewById(R.id.iv_pk_win_times);
            ivPKWinTime.setVisibility(View.GONE);
            ImageView ivRoomListPkLevel = rl.findViewById(R.id.iv_chunhuang_pk_level);
            ivRoomListPkLevel.setVisibility(View.GONE);
            ImageView ivChunhuangPkWinTime = rl.findViewById(R.id.iv_chunhuang_pk_win_times);
            ivChunhuangPkWinTime.setVisibility(View.GONE);
            //角标
            ImageView ivRoomListAnchorTag = rl.findViewById(R.id.iv_room_list_anchor_tag);
            ivRoomListAnchorTag.setVisibility(View.GONE);
            //pk连胜
            if (tagId == 10) {
                // A video-PK room with a positive win streak shows both a PK grade image and a
                // streak image. Otherwise a room of PK type 1 with a positive streak gets only the
                // plain streak image, and a room with no streak gets neither.
                if (mipmap.getIsVideoPk() == 1 && mipmap.getWinTimes() > 0) {
                    //等级 和连胜
                    ImageUtils.loadImage(context, mipmap.getPkGradeImage(), ivRoomListPkLevel);
                    ImageUtils.loadImage(context, ResourceManager.getChunhuangPKWinningStreakUrl(mipmap.getWinTimes()), ivChunhuangPkWinTime);
                    ivRoomListPkLevel.setVisibility(View.VISIBLE);
                    ivChunhuangPkWinTime.setVisibility(View.VISIBLE);
                } else if (mipmap.getPkType() == 1 && mipmap.getWinTimes() > 0) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int width = dm.widthPixels;
                    // The streak badge scales with screen width against a 750-wide design: on a
                    // 1080 px screen it is 1080*122/750 = 175 by 1080*60/750 = 86 px, with integer
                    // division truncating.
                    ivPKWinTime.getLayoutParams().width = width * 122 / 750;
                    ivPKWinTime.getLayoutParams().height = width * 60 / 750;
                    ImageUtils.loadImage(context, ResourceManager.getPKWinningStreakUrl(mipmap.getWinTimes()), ivPKWinTime);
                    ivPKWinTime.setVisibility(View.VISIBLE);
                }
            } else {
                // Outside tab 10 a corner mark shows only when ResourceManager returns a non-empty
                // URL for the room's corner mark id. The mark is square, 180/750 of the screen
                // width, for example 259 px on a 1080 px screen.
                String url = ResourceManager.getCornerMarkUrl(mipmap.getCornerMarkId());
                if (!TextUtils.isEmpty(url)) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int width = dm.widthPixels * 180 / 750;
                    ivRoomListAnchorTag.getLayoutParams().width = width;
                    ivRoomListAnchorTag.getLayoutParams().height = width;
                    ImageUtils.loadImage(context, url, ivRoomListAnchorTag);
                    ivRoomListAnchorTag.setVisibility(View.VISIBLE);
                }
            }

            SVGAImageView ivSvgaAvatar = (SVGAImageView) rl.findViewById(R.id.iv_svga_avatar);
            SVGAImageView ivSvgaLabel = (SVGAImageView) rl.findViewById(R.id.iv_svga_label);
            SVGAImageView ivSvgaTag = (SVGAImageView) rl.findViewById(R.id.iv_svga_tag);
            // SVGA frames start hidden; each frame in the list then shows and loads into the view
            // that matches its type.
            ivSvgaAvatar.setVisibility(View.GONE);
            ivSvgaLabel.setVisibility(View.GONE);
            ivSvgaTag.setVisibility(View.GONE);
            List<FramePic> framePicList = mipmap.getFramePicList();
            if (framePicList != null && framePicList.size() > 0) {

                // Type 2 goes to the avatar frame, type 3 to the label unless tagId is 12, and
                // type 5 to the tag; types 1 and 4 and any other type are skipped. If two frames
                // share a type, both load into the same view and the later one is requested last.
                for (int i = 0; i < mipmap.getFramePicList().size(); i++) {
                    if (mipmap.getFramePicList().get(i).getType() == 1) {

                    } else if (mipmap.getFramePicList().get(i).getType() == 2) {
                        ivSvgaAvatar.setVisibility(View.VISIBLE);
                        ImageLoader2.loadSvgaFromUrl(context, mipmap.getFramePicList().get(i).getUrl(), ivSvgaAvatar);
                    } else if (mipmap.getFramePicList().get(i).getType() == 3 && tagId != 12) {
                        ivSvgaLabel.setVisibility(View.VISIBLE);
                        ImageLoader2.loadSvgaFromUrl(context, mipmap.getFramePicList().get(i).getUrl(), ivSvgaLabel);
                    } else if (mipmap.getFramePicList().get(i).getType() == 4) {
                    } else if (mipmap.getFramePicList().get(i).getType() == 5) {
                        ivSvgaTag.setVisibility(View.VISIBLE);
                        ImageLoader2.loadSvgaFromUrl(context, mipmap.getFramePicList().get(i).getUrl(), ivSvgaTag);
                    }

                }

            } else {
                ivSvgaAvatar.setVisibility(View.GONE);
                ivSvgaTag.setVisibility(View.GONE);
                ivSvgaLabel.setVisibility(View.GONE);
            }

            // The listener captures this room, and the tag exposes the same room object to code
            // that reads the cell later.
            rl.setOnClickListener(new RoomClickListener(mipmap));
            rl.setTag(mipmap);
            bindTags(rl, mipmap);


        }
    }

    /**
     * 房间tag
     *
     * @param layout
     * @param info
     */
    private void bindTags(RelativeLayout layout, AttentionRoomInfo info) {
        // Each of the three text tags is shown only when it has content and hidden otherwise, so a
        // rebind clears stale text.
        TextView tvRecommendeType = layout.findViewById(R.id.tv_recommende_type);//推荐
        TextView tvRoomFamily = layout.findViewById(R.id.tv_room_family);
        TextView tvTag = layout.findViewById(R.id.tv_tag);

        // The recommendation label joins 推荐 and 优推, each with a trailing space: a room with both
        // flags at 1 shows "推荐 优推 ", and with neither the text is empty and the view is hidden.
        StringBuilder sb = new StringBuilder();
        if (info.getRecommend() == 1) {
            sb.append("推荐").append(" ");
        }
        if (info.getHighRecommend() == 1) {
            sb.append("优推").append(" ");
        }
        if (TextUtils.isEmpty(sb.toString())) {
            tvRecommendeType.setVisibility(GONE);
        } else {
            tvRecommendeType.setVisibility(VISIBLE);
            tvRecommendeType.setText(sb.toString());
        }
        if (TextUtils.isEmpty(info.getTag())) {
            tvTag.setVisibility(View.GONE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(info.getTag());
        }

        // Room id, family name and agent name are joined by single spaces. The view is hidden only
        // when that text is blank after trimming; otherwise it shows the untrimmed text.
        String familyInfo = info.getInterRoomid() + " " + info.getFamilyName() + " " + info.getFamilyAgentName();
        if (TextUtils.isEmpty(familyInfo.trim())) {
            tvRoomFamily.setVisibility(GONE);
        } else {
            tvRoomFamily.setVisibility(View.VISIBLE);
            tvRoomFamily.setText(familyInfo);
        }
    }

    /**
     * @param hasCity 两行显示 还是三行
     */
    public void bindRooms(List<AttentionRoomInfo> mipmaps, boolean hasCity, boolean isShowCity) {
        // Cell size comes from screen width. With a 1080 px screen and 5 dp = 15 px padding, the
        // usable width is 1080 - 30 = 1050. Two columns give (1050 - 45) / 2 = 502 and three
        // columns give (1050 - 60) / 3 = 330; each then grows by the padding to 517 or 345. Cells
        // are square because the same value is passed as both width and height.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        int padding = DisplayUtils.dp2pxForContext(context, 5.0F);
        int with_total = width - padding * 2;
        int width_avater = hasCity ? (with_total - padding * 3) / 2 : (with_total - padding * 4) / 3;
        width_avater += padding;

        // Only the first three rooms are bound: extra entries are ignored, cells past the list
        // size are hidden, and an empty list hides all three.
        for (int i = 0; i < 3; i++) {
            View viewById = findViewById(themeLayoutIds[i]);
            if (i < mipmaps.size()) {
                viewById.setVisibility(View.VISIBLE);
                AttentionRoomInfo mipmap = mipmaps.get(i);
                bindRoomItem(themeLayoutIds[i], mipmap, width_avater, width_avater, padding, isShowCity);//layout 宽高  ，边框宽度
            } else {
                viewById.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Read during bindRoomItem, so a change takes effect at the next bindRooms call.
     */
    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    /**
     * Click handler for a normal cell: it logs a navigation click event, then enters the room
     * captured at bind time.
     */
    private class RoomClickListener implements OnClickListener {
        private AttentionRoomInfo info;

        public RoomClickListener(AttentionRoomInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            //是否带category参数
            if (Utils.isTopActivity(RoomListActivity.class.getCanonicalName())) {

                // 更多房间列表页点击
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder tb = TrackEventBuilder.create();
                tb.withCategory("Navigation");
                tb.withPage("MoreRoom");
                tb.withAction("Room");
                tb.withEventType(EventType.Click);
                tracker.track(tb.build());
            } else {
                if (info.category != null) {
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder tb = TrackEventBuilder.create();
                    tb.withCategory("Navigation");
                    tb.withPage("Tabs");
                    tb.withAction("Room");
                    tb.withEventType(EventType.Click);
                    tb.addParam("category", info.category);
                    tb.addParam("cal_rank", (info.cal_rank + 1));
                    tb.addParam("tabName", info.tabName);
                    tb.addParam("roomId", info.roomid);
                    tracker.track(tb.build());
                } else {
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder tb = TrackEventBuilder.create();
                    tb.withCategory("Navigation");
                    tb.withPage("Tabs");
                    tb.withAction("Room");
                    tb.withEventType(EventType.Click);
                    tb.addParam("cal_rank", (info.cal_rank + 1));
                    tb.addParam("tabName", info.tabName);
                    tb.addParam("roomId", info.roomid);
                    tracker.track(tb.build());
                }
            }
            // The room is entered after tracking in every case, passing its replay id, big avatar
            // and context map.
            AudioShowLauncher.enterRoomWithContext(context, info.roomid, info.replay_id, false,
                    info.big_avatar, true, info.getContextMap());

        }
    }
}
