/*
 * Button whose text sits at bottom center and which draws a fixed 18dp by 3dp rounded bar centered
 * on its bottom edge. setShowBottomLine turns the bar on or off and redraws.
 */
package gift.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import app.ui.util.CommonUtils;

/**
 * 礼物分类按钮(底部带指示线)
 */
@SuppressLint("AppCompatCustomView") public class SJPacketGiftView extends Button {

	private Paint paint;
	private RectF indicatorRect;
	private int indicatorWidth = CommonUtils.dipToPx(18.0F);
	private int indicatorHeight = CommonUtils.dipToPx(3.0F);
	/**
	 * At 0 the bar touches the bottom edge; a larger value lifts it by that many pixels.
	 */
	private int bottomOffset = CommonUtils.dipToPx(0.0F);
	private boolean showBottomLine = true;

	public SJPacketGiftView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SJPacketGiftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#AF6AFF"));
		indicatorRect = new RectF();
		setGravity(Gravity.BOTTOM | Gravity.CENTER);
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!showBottomLine) {
			return;
		}
		// Centred in the button's own coordinates, so the 18dp wide line sits under the text center.
		int lineLeft = getMeasuredWidth() / 2 - indicatorWidth / 2;
		indicatorRect.left = lineLeft;
		indicatorRect.right = lineLeft + indicatorWidth;
		// The bar spans indicatorHeight pixels above bottomOffset; a radius of half that height
		// rounds its ends into a pill.
		indicatorRect.top = getMeasuredHeight() -
			indicatorHeight - bottomOffset;
		indicatorRect.bottom = getMeasuredHeight() - bottomOffset;
		canvas.drawRoundRect(indicatorRect, indicatorHeight / 2,
			indicatorHeight / 2, paint);
	}

	/**
	 * postInvalidate queues a redraw, so the change shows even when called off the UI thread.
	 */
	public void setShowBottomLine(boolean showBottomLine) {
		this.showBottomLine = showBottomLine;
		postInvalidate();
	}
}
