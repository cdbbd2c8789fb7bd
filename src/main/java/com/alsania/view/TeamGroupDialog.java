/*
 * Dialog that keeps its host screen's cover overlay in step with its own visibility. Whichever
 * host the constructor received, an ArmyFragment or a JoinTeamGroupActivity, shows its cover just
 * before the dialog appears. On dismissal that host refreshes its title icon or restores its right
 * button and removes the cover, and only then does the dialog close.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import com.alsania.fragment.ArmyFragment;
import com.alsania.ui.JoinTeamGroupActivity;

public class TeamGroupDialog extends Dialog {

    /**
     * Exactly one of these two host fields is set, by whichever constructor was called; the other
     * stays null and its branch is skipped.
     */
    private ArmyFragment armyFragment;
    private JoinTeamGroupActivity joinTeamGroupActivity;

    public TeamGroupDialog(Context context, ArmyFragment armyFragment, int themeResId) {
        super(context, themeResId);
        this.armyFragment = armyFragment;
    }

    public TeamGroupDialog(Context context, JoinTeamGroupActivity joinTeamGroupActivity, int themeResId) {
        super(context, themeResId);
        this.joinTeamGroupActivity = joinTeamGroupActivity;
    }

    @Override
    public void dismiss() {
        if (armyFragment != null) {
            armyFragment.refreshTitleIcon();
            armyFragment.dismissCover();
        }
        if (joinTeamGroupActivity != null) {
            joinTeamGroupActivity.restoreRightButton();
            joinTeamGroupActivity.dismissCoverDialog();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        if (armyFragment != null) {
            armyFragment.showCoverDialog();
        }
        if (joinTeamGroupActivity != null) {
            joinTeamGroupActivity.showCoverDialog();
        }
        super.show();
    }
}
