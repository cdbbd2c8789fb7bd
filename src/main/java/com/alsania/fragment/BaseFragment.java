/*
 * Base for fragments that build their view once and reuse it. The first onCreateView call creates
 * the root through createContentView and then runs initView, while later calls detach the cached
 * root from its old parent and return it. onCreate records the host activity and runs the initData
 * hook, which does nothing here.
 */
package com.alsania.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.alsania.mvvm.viewModel.ViewModelStub;
import com.alsania.ui.BaseActivity;

public abstract class BaseFragment<DB extends ViewDataBinding> extends BaseRxFragment {
    protected FragmentActivity activity;
    protected  View rootView;

    /**
     * Searches only the cached root, which is null until createContentView has run.
     */
    public View findViewById(int resId){
        return rootView.findViewById(resId);
    }

    protected abstract void initView();

    protected abstract View createContentView();

    protected BaseActivity getTaskActivity() {
        return (BaseActivity) getActivity();
    }


    protected void initData() {


    }

    public abstract void onDataLoaded();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewModelStub viewModel = getViewModel();
        if(viewModel != null){
            viewModel.getValue();
            throw null;
        }

        if(rootView != null){
            // A view can have only one parent, so the cached root is removed first; otherwise
            // adding it to the new container would throw.
            if(rootView.getParent() != null){
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }else {
            rootView = createContentView();
            initView();
        }
        return rootView;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Forwards to the host activity, so the result is delivered to the activity's
        // onActivityResult.
        getActivity().startActivityForResult(intent,requestCode);
    }

    protected ViewModelStub getViewModel(){
        return null;
    }
}
