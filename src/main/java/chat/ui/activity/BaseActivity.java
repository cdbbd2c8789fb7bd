/*
 * onCreate sets the content view from getLayoutId before calling initView, so subclasses can
 * already find their views there and fill them in initData. The progress dialog is created on
 * first need and reused afterwards. onDestroy dismisses it so that it does not outlive the
 * activity's window.
 */
package chat.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the chat module's activities: shows getLayoutId(), then runs initView and initData, in
 * that order. setLoading shows or hides a progress dialog and may be called from any thread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    /**
     * Posts to the UI thread because dialogs may only be touched there. Showing is skipped once
     * the activity is finishing, and repeated true calls still leave a single dialog on screen.
     */
    public void setLoading(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    if (isFinishing()) {
                        return;
                    }
                    if (loadingDialog == null) {
                        loadingDialog = new ProgressDialog(BaseActivity.this);
                        loadingDialog.setCancelable(true);
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } else if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
