/*
 * Holds final references to the views of the login list dialog layout, so code reaches them as
 * fields instead of looking them up. A concrete subclass supplies the views through the protected
 * constructor. The binding observes nothing and accepts no variables, so all it does is expose
 * views.
 */
package com.elbedex.ui.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding type of loginlist_dialog_layout: the views that LoginListDialogActivity uses, in the
 * order LoginDialogBinding hands them over. The layout declares no variables.
 */
public abstract class LoginListDialogBinding extends ViewDataBinding {

    public final EditText etPhone;
    public final EditText etPin;
    public final LinearLayout llLoginLayout;
    public final ConstraintLayout rlContent;
    public final TextView tvAreaCode;
    public final TextView tvGetPin;
    public final TextView tvLoginAccount;
    public final TextView tvLoginOneKey;
    public final TextView tvUserAgreement;
    public final TextView tvUserPrivacy;
    public final View vAreaCodeDivider;
    public final View vAreaCodeList;
    public final View vIconArticles;
    public final View vIconClose;
    public final View vIconQq;
    public final View vIconSina;
    public final View vIconWechat;
    public final View vLinePhoneNumber;
    public final View vLinePin;
    public final View vLoginPin;

    /**
     * The views arrive in the order the fields are declared and are stored unchanged; the
     * component, root and localFieldCount go straight to ViewDataBinding.
     */
    protected LoginListDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                     EditText etPhone, EditText etPin, LinearLayout llLoginLayout,
                                     ConstraintLayout rlContent, TextView tvAreaCode, TextView tvGetPin,
                                     TextView tvLoginAccount, TextView tvLoginOneKey, TextView tvUserAgreement,
                                     TextView tvUserPrivacy, View vAreaCodeDivider, View vAreaCodeList,
                                     View vIconArticles, View vIconClose, View vIconQq, View vIconSina,
                                     View vIconWechat, View vLinePhoneNumber, View vLinePin, View vLoginPin) {
        // ViewDataBinding's constructor runs before the fields below are assigned, so the views
        // are not yet set while it runs.
        super(bindingComponent, root, localFieldCount);
        this.etPhone = etPhone;
        this.etPin = etPin;
        this.llLoginLayout = llLoginLayout;
        this.rlContent = rlContent;
        this.tvAreaCode = tvAreaCode;
        this.tvGetPin = tvGetPin;
        this.tvLoginAccount = tvLoginAccount;
        this.tvLoginOneKey = tvLoginOneKey;
        this.tvUserAgreement = tvUserAgreement;
        this.tvUserPrivacy = tvUserPrivacy;
        this.vAreaCodeDivider = vAreaCodeDivider;
        this.vAreaCodeList = vAreaCodeList;
        this.vIconArticles = vIconArticles;
        this.vIconClose = vIconClose;
        this.vIconQq = vIconQq;
        this.vIconSina = vIconSina;
        this.vIconWechat = vIconWechat;
        this.vLinePhoneNumber = vLinePhoneNumber;
        this.vLinePin = vLinePin;
        this.vLoginPin = vLoginPin;
    }

    /**
     * Returning false tells data binding that no variable with this id was set, whatever id is
     * given.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    /**
     * No observable fields are bound, so a field change never asks for the bindings to be run
     * again.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
