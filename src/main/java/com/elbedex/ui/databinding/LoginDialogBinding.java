/*
 * Binding for the login list dialog layout; it declares no bindable variables. The public
 * constructor has ViewDataBinding.mapBindings walk the view tree into a 21-slot array. Slot 0
 * holds the root, and slots 1 to 20 are filled through the id table in the static block. The
 * private constructor casts those slots into the typed fields of LoginListDialogBinding. A single
 * dirty flag, guarded by the instance lock, is set by invalidateAll during construction and
 * cleared by executeBindings, which has nothing else to do.
 */
package com.elbedex.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elbedex.ui.R;

public class LoginDialogBinding extends LoginListDialogBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout rootLayout;
    /**
     * -1 sets every bit, so the binding reads as pending until the first executeBindings; the
     * constructor replaces it with 1 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public LoginDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 21 is the array size: the root at index 0 plus twenty ids numbered 1 to 20 in
        // sViewsWithIds. Adding an id with index 21 needs this count raised.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag makes hasPendingBindings return false until the next
            // invalidateAll.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        // requestRebind schedules a later executeBindings pass, which clears the flag set just
        // above.
        this.requestRebind();
    }

    private LoginDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices must match sViewsWithIds, for example bindings[6] is et_phone_number and
        // bindings[8] is et_pin. Arguments follow the superclass constructor's parameter order,
        // not the index order.
        super(bindingComponent, root, 0, (EditText)bindings[6], (EditText)bindings[8], (LinearLayout)bindings[16], (ConstraintLayout)bindings[1], (TextView)bindings[3], (TextView)bindings[9], (TextView)bindings[20], (TextView)bindings[12], (TextView)bindings[18], (TextView)bindings[19], (View)bindings[5], (View)bindings[4], (View)bindings[17], (View)bindings[2], (View)bindings[14], (View)bindings[15], (View)bindings[13], (View)bindings[7], (View)bindings[10], (View)bindings[11]);
        this.rootLayout = (RelativeLayout)bindings[0];
        // Clears the layout tag that the mapper matched on. setRootTag then stores this binding on
        // the root view so it can later be found from that view.
        this.rootLayout.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the bindings array; the largest value, 20,
        // fixes the array size of 21.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_content, 1);
        sViewsWithIds.put(R.id.v_icon_close, 2);
        sViewsWithIds.put(R.id.tv_area_code, 3);
        sViewsWithIds.put(R.id.v_area_code_list, 4);
        sViewsWithIds.put(R.id.v_area_code_divider, 5);
        sViewsWithIds.put(R.id.et_phone_number, 6);
        sViewsWithIds.put(R.id.v_line_phone_number, 7);
        sViewsWithIds.put(R.id.et_pin, 8);
        sViewsWithIds.put(R.id.tv_get_pin, 9);
        sViewsWithIds.put(R.id.v_line_pin, 10);
        sViewsWithIds.put(R.id.v_login_pin, 11);
        sViewsWithIds.put(R.id.tv_login_one_key, 12);
        sViewsWithIds.put(R.id.v_icon_wechat, 13);
        sViewsWithIds.put(R.id.v_icon_qq, 14);
        sViewsWithIds.put(R.id.v_icon_sina, 15);
        sViewsWithIds.put(R.id.ll_login_layout, 16);
        sViewsWithIds.put(R.id.v_icon_articles, 17);
        sViewsWithIds.put(R.id.tv_user_agreement, 18);
        sViewsWithIds.put(R.id.tv_user_privacy, 19);
        sViewsWithIds.put(R.id.tv_login_account, 20);
    }
}
