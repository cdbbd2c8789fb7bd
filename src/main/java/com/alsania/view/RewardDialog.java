/*
 * Runs a card-picking dialog: the user turns over a fixed number of face-down rewards, sees the
 * revealed set, then commits the choice to the server. Callers take the shared instance from
 * getInstance, call setRewards with the pick count and two lists, then call show. Each tap flips a
 * card with FlipAnimation and records its id. Once enough cards are picked, the grid is refreshed
 * with selectedRewards and the remaining cards are flipped. Commit dismisses the dialog, sends the
 * comma-separated ids and resets the state for the next round.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.rendalio.ui.R;
import com.alsania.adapter.RewardAdapter;
import com.alsania.domain.Reward;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 奖励选择弹窗
 */
public class RewardDialog implements AdapterView.OnItemClickListener {

	private Context context;
	private Dialog dialog;
	private View dialogView;
	/**
	 * Only one instance is kept at a time; it is rebuilt when getInstance receives another
	 * Context.
	 */
	private static RewardDialog instance;
	private GridView rewardGrid;
	private int rewardCount;
	private ArrayList<Reward> rewards;
	private ArrayList<Reward> selectedRewards;
	private int selectedCount = 0;
	private ArrayList<Button> selectButtons;
	private StringBuilder selectedIds;
	private Button commitButton;
	private RewardAdapter rewardAdapter;

	private RewardDialog(final Context context) {
		this.context = context;
		selectButtons = new ArrayList<>();
		selectedIds = new StringBuilder();
		dialog = new Dialog(context, R.style.dialog);
		initViews();
	}

	/**
	 * Runs the first half of a flip, 0 to 90 degrees around the view's vertical center line over
	 * 500 ms. FlipEndListener then posts FlipBackRunnable for the second half. fillAfter holds the
	 * card edge-on until that second animation replaces this one.
	 */
	private void flipCard(View view, float start, float end) {
		float centerX = view.getWidth() / 2.0f;
		float centerY = view.getHeight() / 2.0f;
		// 依次旋转
		final FlipAnimation animation = new FlipAnimation(start, end, centerX,
				centerY, 310.0f, true);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new FlipEndListener(view));
		view.startAnimation(animation);
	}

	/**
	 * Clears the lists held from the previous setRewards call, hides the commit button and empties
	 * the id string. The lists are the caller's own objects, so they are emptied in place.
	 */
	private void resetSelection() {
		if (rewards != null)
			rewards.clear();
		if (selectedRewards != null)
			selectedRewards.clear();
		commitButton.setVisibility(View.GONE);
		selectedCount = 0;
		selectedIds.delete(0, selectedIds.length());
	}

	private void submitSelection() {
		// Nothing is sent when no card was picked. reward_ids is the comma-joined string built in
		// onItemClick, and day carries rewardCount.
		if (selectedIds.length() > 0) {
			String rewardId = selectedIds.toString();
			HashMap<Object, Object> maps = new HashMap<>();
			maps.put("fuid", UserInfoManager.loadLoginInfo(context).getUserId());
			maps.put("reward_ids", rewardId);
			maps.put("day", rewardCount);
			RequestTask2 task = new RequestTask2(10087, maps);
			ServiceRequestManager.startRequest(task, context);
		}
	}

	/**
	 * Returns the kept instance, building a new one when the context differs from the one it was
	 * built with.
	 */
	public static RewardDialog getInstance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new RewardDialog(context);
		}
		return instance;
	}

	private void initViews() {
		dialogView = View.inflate(context, R.layout.reward_dialog, null);
		commitButton = (Button) dialogView.findViewById(R.id.bt_commit);
		rewardGrid = (GridView) dialogView.findViewById(R.id.gv);
		rewardGrid.setOnItemClickListener(this);
		// selectedCount indexes these three indicator buttons, so setRewards needs a count of
		// three or less.
		selectButtons.add((Button) dialogView.findViewById(R.id.bt1));
		selectButtons.add((Button) dialogView.findViewById(R.id.bt2));
		selectButtons.add((Button) dialogView.findViewById(R.id.bt3));
		commitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// submitSelection must read selectedIds before resetSelection empties it.
				dialog.dismiss();
				submitSelection();
				resetSelection();
			}
		});
	}

	public void dismiss() {
		dialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Reward reward = (Reward) parent.getItemAtPosition(position);
		// A tap counts only while picks remain and the card has not already been chosen; any other
		// tap does nothing. Ids are joined with commas, so picking 12 then 7 gives '12,7'. The
		// indicator at the current count is marked before the count goes up.
		if (selectedCount < rewardCount && !reward.isClicked) {
			flipCard(v, 0, 90);
			reward.isClicked = true;
			if (selectedIds.length() > 0) {
				selectedIds.append("," + reward.reward_Id);
			} else {
				selectedIds.append(reward.reward_Id);
			}
			selectButtons.get(selectedCount).setSelected(true);
			if (++selectedCount == rewardCount) {
				// After the last pick, the 1000 ms delay spans the two 500 ms halves of that
				// card's flip. Then the grid is rebuilt from selectedRewards, the indicators are
				// hidden, and each attached card whose front still shows is flipped open.
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						rewardAdapter.refreshRewards(selectedRewards);
						for (Button button : selectButtons) {
							button.setVisibility(View.GONE);
						}
						for (int i = 0; i < rewardGrid.getChildCount(); i++) {
							if (rewardGrid.getChildAt(i)
									.findViewById(R.id.iv_front)
									.getVisibility() == View.VISIBLE)
								flipCard(rewardGrid.getChildAt(i), 0, 90);
						}
						commitButton.setVisibility(View.VISIBLE);
					}
				}, 1000);
			}
			rewardAdapter.notifyDataSetChanged();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * 翻转的后半段：隐藏正面并显示奖励内容
	 */
	private final class FlipBackRunnable implements Runnable {
		private final View view;

		public FlipBackRunnable(View view) {
			this.view = view;
		}

		public void run() {
			// 最终赋值*0.5，相当于从中间翻转
			float centerX = view.getWidth() / 2.0f;
			float centerY = view.getHeight() / 2.0f;
			// The front and content are swapped while the card is edge-on. The card then turns
			// from -90 back to 0 with a decelerating curve, which completes the half-turn.
			view.findViewById(R.id.iv_front).setVisibility(View.GONE);
			view.findViewById(R.id.rlv_gift_bottom_contain).setVisibility(
					View.VISIBLE);
			FlipAnimation rotation = new FlipAnimation(-90.0f, 0.0f, centerX,
					centerY, 310.0f, false);
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			view.startAnimation(rotation);
		}

	}

	/**
	 * 3D动画的Listener
	 */
	private final class FlipEndListener implements Animation.AnimationListener {
		private final View view;

		private FlipEndListener(View view) {
			this.view = view;
		}

		public void onAnimationEnd(Animation animation) {
			// Posting defers the second half until after the current animation pass, rather than
			// starting a new animation inside this callback.
			view.post(new FlipBackRunnable(view));
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {

		}

	}

	/**
	 * 3D反转的动画类
	 */
	public class FlipAnimation extends Animation {
		private final float fromDegrees;
		private final float toDegrees;
		private final float centerX;
		private final float centerY;
		private final float depth;
		private final boolean reverse;
		private Camera camera;

		/**
		 * 
		 * @param fromDegrees
		 *            起始角度
		 * @param toDegrees
		 *            终止角度
		 * @param centerX
		 *            中心x
		 * @param centerY
		 *            中心y
		 * @param depth
		 *            深度
		 * @param reverse
		 *            是否为反向
		 */
		public FlipAnimation(float fromDegrees, float toDegrees,
				float centerX, float centerY, float depth, boolean reverse) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			this.centerX = centerX;
			this.centerY = centerY;
			this.depth = depth;
			this.reverse = reverse;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// The Camera is created here, so applyTransformation depends on the framework calling
			// initialize first.
			camera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// 起始角度+（终止角度-起始角度）*当前时间扭转的百分比（扭转速度）
			float degrees = fromDegrees
					+ (toDegrees - fromDegrees) * interpolatedTime;
			float centerX = this.centerX;
			float centerY = this.centerY;
			Camera camera = this.camera;
			final Matrix matrix = t.getMatrix();
			// With reverse set, the camera recedes as time runs and reaches depth at the end.
			// Otherwise it starts at depth and returns to 0, so the card looks farthest away when
			// edge-on. The rotation about Y is built at the origin and then shifted to the card
			// center. For example, 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
			camera.save();
			if (reverse) {
				camera.translate(0, 0, depth * interpolatedTime);
			} else {
				camera.translate(0, 0, depth * (1 - interpolatedTime));
			}
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// Matrix.preTranslate(pre) 矩阵的前乘
			// Matrix.postTranslate(post) 矩阵的后乘
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

	public void setRewards(int count, ArrayList<Reward> rewards,
			ArrayList<Reward> selectedRewards) {
		// The old lists are cleared before the new ones are stored, so passing the same list
		// objects as the last call empties them. Only the first count indicators are shown and
		// unselected, and a count above three throws IndexOutOfBoundsException.
		resetSelection();
		rewardCount = count;
		this.rewards = rewards;
		this.selectedRewards = selectedRewards;
		for (int i = 0; i < rewardCount; i++) {
			selectButtons.get(i).setVisibility(View.VISIBLE);
			selectButtons.get(i).setSelected(false);
		}
	}

	public void show(boolean isCancelable,
			boolean isCancelableTouchOutsideDialog) {
		// Each call builds a new adapter from the current rewards, so setRewards must be called
		// first. The minimum width is 80% of the display width; for example, a 1080 px display
		// gives 864 px.
		rewardAdapter = new RewardAdapter(rewards, context);
		rewardGrid.setAdapter(rewardAdapter);
		Display display = dialog.getWindow().getWindowManager()
				.getDefaultDisplay();
		dialogView.setMinimumWidth((int) (display.getWidth() * 0.8f));
		dialog.setContentView(dialogView);
		dialog.setCancelable(isCancelable);
		dialog.setCanceledOnTouchOutside(isCancelableTouchOutsideDialog);
		if (!(context instanceof Activity)) {
			dialog.getWindow().setType(2008);
			dialog.getWindow().setType(2003);
		}
		dialog.show();
	}
}
