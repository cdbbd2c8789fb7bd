/*
 * Maps a layout resource id and its inflated root view to the generated binding for this module.
 * The static table registers only loginlist_dialog_layout, translating its resource id into a
 * local positive constant. getDataBinder checks the root view's tag against that layout's tag and
 * builds a LoginDialogBinding. getLayoutId does the reverse lookup from tag to resource id.
 * collectDependencies returns the base adapters mapper so the data binding runtime can consult it
 * as well.
 */
package com.elbedex.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elbedex.ui.databinding.LoginDialogBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Must stay positive: getDataBinder reads 0 as "layout not registered here".
     */
    private static final int LAYOUT_LOGINLISTDIALOGLAYOUT = 1;

    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.loginlist_dialog_layout, LAYOUT_LOGINLISTDIALOGLAYOUT);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so any layout not in the table skips the
        // block and returns null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_LOGINLISTDIALOGLAYOUT: {
                    // The tag must match exactly; a view tagged with any other string makes the
                    // call throw instead of returning null.
                    if ("layout/loginlist_dialog_layout_0".equals(tag)) {
                        return new LoginDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for loginlist_dialog_layout is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        // After the tag check no case builds a binding, so every path past the early return yields
        // null or throws.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // This module declares no bindable variables.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Any other tag, null included, gives 0.
        return "layout/loginlist_dialog_layout_0".equals(tag) ? R.layout.loginlist_dialog_layout : 0;
    }
}
