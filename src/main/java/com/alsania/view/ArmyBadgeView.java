/*
 * Builds its children in code: a frame holding the badge picture with the level number centred
 * over it, then a name label that stays hidden until setBadgeDetails. setBadge fills in the
 * picture and the number and hides the name. setBadgeDetails calls setBadge first and then shows
 * the name, so that order decides what is visible.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader2;

/**
 * An army's badge: the badge picture of its level with the shown level number on it, and with
 * setBadgeDetails the army's name beside it.
 */
public class ArmyBadgeView extends LinearLayout {

    private ImageView badgeImage;
    private TextView levelText;
    private TextView nameText;

    public ArmyBadgeView(Context context) {
        super(context);
        init(context);
    }

    public ArmyBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        android.widget.FrameLayout badgeLayout = new android.widget.FrameLayout(context);
        badgeImage = new ImageView(context);
        badgeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The badge picture and the level text share this 20 dp square (60 pixels at density 3),
        // so the number sits on the picture's centre.
        int size = (int) (20 * density);
        badgeLayout.addView(badgeImage, new android.widget.FrameLayout.LayoutParams(size, size));
        levelText = new TextView(context);
        levelText.setTextColor(Color.WHITE);
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        levelText.setGravity(Gravity.CENTER);
        // Added after the picture, so it is drawn on top of it.
        badgeLayout.addView(levelText, new android.widget.FrameLayout.LayoutParams(size, size));
        addView(badgeLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        nameText.setSingleLine(true);
        nameText.setVisibility(GONE);
        LayoutParams nameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = (int) (3 * density);
        addView(nameText, nameParams);
    }

    /** The badge alone: level picture and the shown level number (the level when none is given). */
    public void setBadge(int level, int levelNumShow, String badgeUrl) {
        // Shows levelNumShow when it is positive, else level; level 12 with levelNumShow 0 shows
        // 12.
        levelText.setText(String.valueOf(levelNumShow > 0 ? levelNumShow : level));
        // An empty URL loads nothing and leaves the previous picture in place.
        if (!TextUtils.isEmpty(badgeUrl)) {
            ImageLoader2.loadImageDefault(getContext(), badgeUrl, badgeImage);
        }
        // Hidden again here, so a plain badge never shows an old name.
        nameText.setVisibility(GONE);
    }

    /** The badge with the army's name beside it. */
    public void setBadgeDetails(int level, int levelNumShow, String armyName, String badgeUrl) {
        setBadge(level, levelNumShow, badgeUrl);
        nameText.setText(armyName);
        nameText.setVisibility(VISIBLE);
    }
}
