/*
 * Keeps a rounded-rectangle or circle outline for a host view, together with the paint and the
 * state colours used to stroke and mask it. init reads styled attributes and creates the bounds,
 * path, region and paint, so it must run before setSize, updatePath or draw. setSize stores the
 * view size and rebuilds the path from the padding. draw then masks and strokes whatever the
 * canvas already holds along that path. applyStateColor turns the view's current state flags into
 * a colour and hands it back through StrokeColorable.
 */
package com.alsania.view.hall.stroke;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.elbedex.ui.R;

import java.util.ArrayList;

public class RoundedStrokeHelper {

    /**
     * Eight corner radii as x/y pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left.
     */
    public float[] radii = new float[8];
    public boolean circle = false;
    public boolean clipEnabled;
    public int strokeColor, strokeWidth;
    public ColorStateList strokeColors;
    public StateChangeListener listener;
    public Region clipRegion;
    public int offset = 10;
    public interface StateChangeListener {

        void onStateChanged(View view, boolean enabled);

    }
    public RectF bounds;
    public int defaultStrokeColor;
    public Paint paint;

    public Path path;
    public boolean dirty;

    public void applyStateColor(View view) {

        // Only views that can receive a stroke colour are handled. For any other view the method
        // returns with nothing changed.
        if (!(view instanceof StrokeColorable)) {

            return;
        }

        ArrayList<Integer> states = new ArrayList<>();

        if (view instanceof Checkable) {

            states.add(android.R.attr.state_checkable);

            if (((Checkable) view).isChecked()) {

                states.add(android.R.attr.state_checked);
            }
        }

        if (view.isEnabled()) {

            states.add(android.R.attr.state_enabled);
        }

        if (view.isFocused()) {

            states.add(android.R.attr.state_focused);

        }

        if (view.isPressed()) {

            states.add(android.R.attr.state_pressed);
        }

        if (view.isHovered()) {

            states.add(android.R.attr.state_hovered);
        }

        if (view.isSelected()) {

            states.add(android.R.attr.state_selected);
        }

        if (view.isActivated()) {

            states.add(android.R.attr.state_activated);
        }

        if (view.hasWindowFocus()) {

            states.add(android.R.attr.state_window_focused);
        }

        // The colour is looked up only when the list varies by state. The view is updated through
        // its setter, and this helper's own strokeColor is left unchanged.
        if (strokeColors != null && strokeColors.isStateful()) {

            int[] last = new int[states.size()];

            for (int i = 0; i < states.size(); i++) {

                last[i] = states.get(i);
            }

            // A state set that matches no entry in the list falls back to the default colour read
            // in init.
            int color = strokeColors.getColorForState(last, defaultStrokeColor);

            ((StrokeColorable) view).setStrokeColor(color);
        }

    }
    public void init(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RCAttrs);

        // Attribute index 1 chooses the circle shape. Index 2 is the shared radius, used as the
        // default for the four per-corner indices 3 to 6.
        circle = ta.getBoolean(1, false);

        strokeColors = ta.getColorStateList(7);

        // Without a colour list, white is used for both the current and the fallback stroke
        // colour.
        if (strokeColors != null) {

            strokeColor = strokeColors.getDefaultColor();

            defaultStrokeColor = strokeColors.getDefaultColor();
        }
        else {

            strokeColor = Color.WHITE;

            defaultStrokeColor = Color.WHITE;
        }

        strokeWidth = ta.getDimensionPixelSize(8, 0);

        clipEnabled = ta.getBoolean(0, false);

        int radius = ta.getDimensionPixelSize(2, 0);

        int topLeftRadius = ta.getDimensionPixelSize(5, radius);

        int topRightRadius = ta.getDimensionPixelSize(6, radius);

        int bottomLeftRadius = ta.getDimensionPixelSize(3, radius);

        int bottomRightRadius = ta.getDimensionPixelSize(4, radius);

        ta.recycle();

        radii[0] = radii[1] = topLeftRadius;

        radii[2] = radii[3] = topRightRadius;

        radii[4] = radii[5] = bottomRightRadius;

        radii[6] = radii[7] = bottomLeftRadius;

        bounds = new RectF();

        path = new Path();

        clipRegion = new Region();

        paint = new Paint();

        paint.setColor(Color.WHITE);

        paint.setAntiAlias(true);

    }

    public void draw(Canvas canvas) {

        if (strokeWidth > 0) {

            {

                // The stroke is centred on the path, so doubling the width clears a band of
                // strokeWidth on each side of the outline in the existing content.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

                paint.setColor(Color.WHITE);

                paint.setStrokeWidth(strokeWidth * 2);

                paint.setStyle(Paint.Style.STROKE);

                canvas.drawPath(path, paint);

            }

            {

                // Repaints the same band in the stroke colour. The paint still carries the doubled
                // width from the step above.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

                paint.setColor(strokeColor);

                paint.setStyle(Paint.Style.STROKE);

                canvas.drawPath(path, paint);

            }

        }

        {

            // DST_IN with a filled path keeps only the pixels inside the outline. This trims the
            // outer half of the stroke, leaving strokeWidth of it visible inside the edge, and
            // cuts the content to the shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            paint.setColor(Color.WHITE);

            paint.setStyle(Paint.Style.FILL);

            canvas.drawPath(path, paint);

        }

    }

    public void setSize(View view, int width, int height) {

        bounds.set(0, 0, width, height);

        updatePath(view);
    }

    public void updatePath(View v) {

        // Fractional sizes are truncated to whole pixels before padding is subtracted.
        int width = (int) bounds.width(), height = (int) bounds.height();

        RectF contentRect = new RectF();

        contentRect.left = v.getPaddingLeft();
        contentRect.top = v.getPaddingTop();

        contentRect.right = width - v.getPaddingRight();
        contentRect.bottom = height - v.getPaddingBottom();

        path.reset();

        if (circle) {

            // The circle radius is half the shorter side of the padded content. Example: content
            // 100×60 gives radius 30. The centre is the middle of the full view, not of the padded
            // area.
            float radius = contentRect.width() >= contentRect.height() ? contentRect.height() : contentRect.width();

            radius /= 2;

            PointF circleCenter = new PointF(width / 2, height / 2);

            path.addCircle(circleCenter.x, circleCenter.y, radius, Path.Direction.CW);

        }
        else {

            path.addRoundRect(contentRect, radii, Path.Direction.CW);

        }
        path.moveTo(-offset,-offset);
        path.moveTo(width+offset,height+offset);

        Region rectRegion = new Region((int) contentRect.left, (int) contentRect.top, (int) contentRect.right, (int) contentRect.bottom);

        // Stores the part of the outline that lies inside the content rectangle as a region.
        clipRegion.setPath(path, rectRegion);

    }

}
