/*
 * Hosts a single fragment whose class is named by the "className" extra, and passes all intent
 * extras to it as arguments. The instance is kept in mContent. onSaveInstanceState stores it with
 * putFragment, and onCreate looks it up again, so a recreated activity reuses the restored
 * fragment instead of building a new one. Activity results are passed on to it.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rendalio.ui.R;
import com.alsania.utils.StatusBarUtils;

/**
 * 加载Fragment容器
 *
 */
public class FragmentContainerActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private Fragment mContent;

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mContent!=null){
            // Results are forwarded explicitly, so the hosted fragment sees results for requests
            // sent through this activity.
            mContent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        StatusBarUtils.setTransparentMarginTop(this, null);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            mContent = fragmentManager.getFragment(savedInstanceState, "mContent");
        }
        if(mContent==null){
            String className = getIntent().getStringExtra("className");
            // A new instance is built only when nothing was restored.
            mContent = Fragment.instantiate(getApplicationContext(), className,getIntent().getExtras());
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, mContent);
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentManager.putFragment(outState, "mContent", mContent);
    }

}
