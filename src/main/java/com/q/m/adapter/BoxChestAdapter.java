/*
 * Binds box items to a recycler list. Each row shows the item's name and icon for display state 1
 * or 2, plus a notice dot that depends on game code and login settings. Icons come either from a
 * local file, decoded at once, or from a URL through an asynchronous request whose
 * MaskedImageTarget is stored in the view tag. When isInteractionReady holds, applyProgressMask
 * tints the icon with a lazily loaded mask bitmap and darkens the unfinished share as a pie slice.
 * Tapping a row passes its item to the box select listener.
 */
package com.q.m.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.box.BoxBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.LoginSettings;
import com.renmezo.glide.ImageRequest;

import java.util.List;

public class   BoxChestAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<BoxItemBean, com.chad.library.adapter.base.viewholder.BaseViewHolder> {
    /**
     * May be null; row clicks then do nothing.
     */
    private BoxPagerAdapter.OnBoxSelectListener listener;
    /**
     * 构造方法
     *
     * @param layoutResId 布局服务
     * @param data        数据
     * @param context     上下文内容
     */
    public BoxChestAdapter(int layoutResId, List<BoxItemBean> data, Context context, BoxPagerAdapter.OnBoxSelectListener listener) {
        super(layoutResId, data);
        this.listener = listener;
        //初始化图片加载器
        ImageLoader.getInstance(context);
        this.context = context;

    }

    @Override
    protected void convert(com.chad.library.adapter.base.viewholder.BaseViewHolder helper, BoxItemBean item) {
        ImageView iconIv = (ImageView) helper.getView(R.id.iv_chest_item);
        // Clearing the tag first detaches any earlier MaskedImageTarget, so a late load for a
        // previous item is ignored instead of painting over this row.
        iconIv.setTag(R.id.iv_chest_item, null);
        View dot = helper.getView(R.id.dot_chest_box);
        TextView nameTv = (TextView) helper.getView(R.id.tv_chest_item);
        // displayState 1 or 2 picks appearances at index 0 or 1; other states, or too few
        // appearances, leave the name and icon empty.
        int mainState = item.displayState - 1;
        // Name and icon are cleared before the state check, so rows outside states 1 and 2 show
        // nothing rather than a recycled item's content.
        nameTv.setText(null);
        iconIv.setImageDrawable(null);
        if ((item.displayState == 1 || item.displayState == 2) &&
                item.appearances.size() > mainState) {
            BoxBean boxBean = item.appearances.get(mainState);
            nameTv.setText(boxBean.text);
            if (!TextUtils.isEmpty(boxBean.iconPath)) {
                // A local icon path is decoded synchronously; if decoding yields null, the view
                // gets null because applyProgressMask returns a null source unchanged.
                iconIv.setImageBitmap(applyProgressMask(
                        BitmapFactory.decodeFile(boxBean.iconPath),
                        isInteractionReady(item),
                        item.progress));
            } else {
                loadBoxImage(boxBean.icon, iconIv, isInteractionReady(item), item.progress);
            }
        }

        // Game code 58 follows the global chest-dot flag. Other codes show the dot only in
        // audio-only mode and only when they match the stored dot game code. If the context isn't
        // AudioShowActivity and the code isn't 58, the dot keeps its previous visibility.
        if (item.gameCode == 58) {
            if (LoginSettings.getInstance().getChestDot()) {
                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.GONE);
            }
        } else if (context instanceof AudioShowActivity) {
            boolean isAudioOnly = ((AudioShowActivity) context).isAudioOnly;
            if (isAudioOnly && item.gameCode == LoginSettings.getInstance().getChestDotGameCode()) {
                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.GONE);
            }
        }
        // A new listener per bind captures this item, so a recycled row reports the item it now
        // shows.
        helper.itemView.setOnClickListener(new BoxItemClickListener(item));

    }

    class BoxItemClickListener implements View.OnClickListener {
        private BoxItemBean item;

        public BoxItemClickListener(BoxItemBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onBoxSelected(item);
            }
        }
    }

    private Context context;

    /**
     * Tints the icon with the mask and darkens the part not yet done as a pie slice.
     */
    private Bitmap applyProgressMask(Bitmap source, boolean doit, int progress) {
        // Returns the source itself when no mask applies or the mask resource can't be decoded;
        // otherwise it draws onto a new ARGB_8888 bitmap of the same size.
        if (!doit || source == null) return source;
        loadMaskBitmap();
        if (maskBitmap == null) return source;
        Bitmap press = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(press);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawBitmap(source, rect, rect, p);
        // SRC_ATOP paints the mask, scaled from its own size to the icon's, only where the icon
        // already has pixels, so transparent areas stay clear.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        Rect mRect = new Rect(0, 0, maskWidth, maskHeight);
        canvas.drawBitmap(maskBitmap, mRect, rect, p);

        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // The overlay is black at alpha 0x99, roughly 60 percent opaque.
        p.setColor(Color.parseColor("#99000000"));

        // This value is the side of the centred square that bounds the arc. For a 130 by 130 icon
        // it is 130*35/65 = 70, giving bounds from 30 to 100 on each axis.
        int radius = Math.min(source.getWidth(), source.getHeight()) * 35 / 65;
        // Angles run clockwise from three o'clock, so -90 is twelve o'clock. The slice starts
        // where progress ends and sweeps the rest. For example, progress 25 starts at 0 and sweeps
        // 270, leaving the first quarter undimmed.
        canvas.drawArc(new RectF(
                (source.getWidth() - radius) / 2, (source.getHeight() - radius) / 2,
                (source.getWidth() + radius) / 2, (source.getHeight() + radius) / 2
        ), progress * 360 / 100 - 90, (100 - progress) * 360 / 100, true, p);
        return press;
    }

    /**
     * Loaded once by loadMaskBitmap and shared by every call; its size is cached so the source
     * rectangle needn't query it again.
     */
    private Bitmap maskBitmap;
    private int maskWidth;
    private int maskHeight;

    /**
     * Decodes only while the bitmap is still null, so a failed decode is retried on the next call.
     */
    private void loadMaskBitmap() {
        if (maskBitmap == null) {
            maskBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.chest_box_game_downloading_mask);
            if (maskBitmap != null) {
                maskWidth = maskBitmap.getWidth();
                maskHeight = maskBitmap.getHeight();
            }
        }
    }

    /**
     * The target goes into the view tag before submit, so its callback can tell whether the view
     * has since been rebound.
     */
    private void loadBoxImage(String url, ImageView imageView, boolean doit, int progress) {
        ImageRequest request = new ImageRequest(context);
        request.setUrl(url);
        MaskedImageTarget target = new MaskedImageTarget(imageView, doit, progress);
        imageView.setTag(R.id.iv_chest_item, target);
        request.setTarget(target);
        request.submit();
    }

    /**
     * Only items with downloadState 1 and type "Interaction" get the progress mask.
     */
    private boolean isInteractionReady(BoxItemBean item) {
        return item.downloadState == 1
                && "Interaction".equals(item.type);
    }


    /**
     * Receives the loaded drawable for one bind and paints it with the mask settings chosen when
     * the request was made.
     */
    public class MaskedImageTarget extends com.bumptech.glide.request.target.SimpleTarget<Drawable> {


        private ImageView imageView;
        private boolean applyMask;
        private int progress;
        public MaskedImageTarget(ImageView imageView, boolean applyMask, int progress) {
            this.imageView = imageView;
            this.applyMask = applyMask;
            this.progress = progress;
        }
        @Override
        public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
            // A view rebound since the request holds a different tag, or null, so this stale
            // result is dropped.
            if (imageView.getTag(R.id.iv_chest_item) != this) return;
            Bitmap bitmap = null;
            // A null resource falls back to the bundled default image; otherwise the drawable must
            // be a BitmapDrawable for the cast to succeed.
            if (resource == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.defalt_big_image);
            }else {
                bitmap = ((BitmapDrawable)resource).getBitmap();
            }
            imageView.setImageBitmap(applyProgressMask(bitmap, applyMask, progress));
        }
    }

}
