/*
 * Base for the app's data-binding activities. It tracks every live instance in a static list,
 * hands network tasks to ServiceRequestManager tagged with the activity's class name, and reports
 * start and stop to the ShowSelfApp application. onCreate adds the instance to activityList and
 * pushes a page context; onDestroy removes both and unregisters from ServiceRequestManager, so the
 * list and the context stack follow the activities that are alive. Static helpers read that list
 * to find the top activity, finish everything, or detect a HomeActivity. Install-permission
 * results and request code 9 become ApkInstallMessage events on EventBus.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.q.permission.SettingsDialog;
import com.q.event.ApkInstallMessage;
import com.rendalio.ui.R;
import com.noober.background.BackgroundLibrary;
import com.alsania.mvvm.viewModel.ViewModelStub;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppNavigator;
import com.alsania.utils.Utils;
import com.taltatec.pagecontext.ContextStack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<T extends ViewDataBinding> extends LifecycleActivity {
    /**
     * Live instances in the order they were created. Entries are added in onCreate, skipping
     * duplicates, and removed in onDestroy, so the last entry is the newest activity still alive.
     */
    public static ArrayList<BaseActivity> activityList = new ArrayList();
    /**
     * Created lazily by requestPermission. It is reset to null after a denial or a handled
     * permission result, so the next request gets a fresh manager.
     */
    public PermissionManager mPermissionHelper;
    private T mBinding;
    /**
     * Provider scoped to this activity, built on the first getViewModel call.
     */
    private ViewModelProvider mActivityProvider;

    /**
     * Uses reflection on Activity's private mActivityInfo to overwrite screenOrientation with -1.
     * Returns false, after printing the stack trace, if any reflection step throws.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo ai = (ActivityInfo) field.get(this);
            ai.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the platform's internal Window styleable array and passes the styled attributes to
     * ActivityInfo.isTranslucentOrFloating through reflection. Any failure leaves the result
     * false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;

        try {
            int[] styleable = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get((Object) null);
            TypedArray ta = this.obtainStyledAttributes(styleable);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", new Class[]{TypedArray.class});
            m.setAccessible(true);
            isTranslucentOrFloating = ((Boolean) m.invoke((Object) null, new Object[]{ta})).booleanValue();
            m.setAccessible(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isTranslucentOrFloating;
    }

    /**
     * Calls finish on each tracked activity in list order. Entries leave the list later, as each
     * onDestroy runs, not during this loop. Navigator release and cleanup then run on a new
     * background thread.
     */
    public static void exit() {
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); ++i) {
                ((Activity) activityList.get(i)).finish();
            }
        }

        (new Thread() {
            public void run() {
                AppNavigator.releaseOnExit();
                AppNavigator.cleanupOnExit();
            }
        }).start();
    }

    /**
     * The exit animation is applied after super.finish, mirroring the enter animation set in
     * onCreate.
     */
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Returns the newest tracked activity only while Utils reports the app in the foreground. It
     * returns null when the list is empty or the app is in the background.
     */
    public static Activity getTopActivity() {
        int listSize = activityList.size();
        if (listSize > 0) {
            Activity topActivity = (Activity) activityList.get(listSize - 1);
            if (Utils.isAppInForeground(topActivity)) {
                return topActivity;
            }
        }

        return null;
    }

    /**
     * Linear scan of activityList that returns true at the first HomeActivity instance found.
     */
    public static boolean isHomeActivityRunning() {
        if (activityList != null && activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); ++i) {
                if (activityList.get(i) != null && activityList.get(i) instanceof HomeActivity) {
                    return true;
                }
            }
        }

        return false;
    }

    protected T getBinding() {
        return this.mBinding;
    }

    protected ViewModelStub getDataBindingConfig() {
        return null;
    }

    protected void initViewModel() {
    }

    /**
     * NewInstanceFactory builds view models through a no-argument constructor, so any class passed
     * here needs one. Repeated calls with the same class return the same instance for this
     * activity.
     */
    protected <F extends ViewModel> F getViewModel(Class<F> viewModel) {
        if (this.mActivityProvider == null) {
            this.mActivityProvider = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
        }

        return this.mActivityProvider.get(viewModel);
    }

    public abstract void init();

    public abstract void refresh(Object... args);

    /**
     * Registering first lets ServiceRequestManager reach this activity; onDestroy undoes the
     * registration. The "activityName" param tags the request with the simple class name, e.g.
     * "HomeActivity".
     */
    public void addTask(RequestTask2 task, Context context) {
        ServiceRequestManager.registerActivity(this);
        task.getParams().put("activityName", this.getClass().getSimpleName());
        ServiceRequestManager.startRequestDefault(task, context);
    }

    /**
     * Same registration and tagging as addTask, but the task is handed to runRequestNow with the
     * given activity.
     */
    public void executeTask(RequestTask2 task, BaseActivity activity) {
        ServiceRequestManager.registerActivity(this);
        task.getParams().put("activityName", this.getClass().getSimpleName());
        ServiceRequestManager.runRequestNow(task, activity);
    }

    /**
     * Packs the three ints into a request for task 10088, hands it to addTask, and then broadcasts
     * the share-finish action.
     */
    public void shareCallBack(int shareType, BaseActivity activity, int taskId, int type) {
        HashMap params = new HashMap();
        params.put("type", Integer.valueOf(type));
        params.put("task_id", Integer.valueOf(taskId));
        params.put("share_type", Integer.valueOf(shareType));
        RequestTask2 task = new RequestTask2(10088, params);
        this.addTask(task, activity);
        Intent intent = new Intent("com.alsania.sharefinish");
        this.sendBroadcast(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 asks listeners to check for and install a downloaded APK.
        if (requestCode == 9) {
            EventBus.getDefault().post(new ApkInstallMessage(ApkInstallMessage.ApkInstallAction.CHECKANDINSTALL_APK));
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 only, and only for translucent or floating windows, the orientation is
        // overwritten before super.onCreate runs.
        if (Build.VERSION.SDK_INT == 26 && this.isTranslucentOrFloating()) {
            this.fixOrientation();
        }

        this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        super.onCreate(savedInstanceState);
        BackgroundLibrary.inject(this);
        // A non-null state bundle means the activity is being recreated. In that case the app
        // relaunches LoadingActivity and kills its own process, so nothing below runs.
        if (savedInstanceState != null) {
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.setFlags(268468224);
            this.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        // The contains check keeps an activity from being listed twice.
        if (!activityList.contains(this)) {
            activityList.add(this);
        }

        // The page context arrives as a serializable "contextMap" extra and is pushed under the
        // class name. onDestroy pops it only if it is still on top for that name.
        HashMap pagecontextMap = (HashMap) this.getIntent().getSerializableExtra("contextMap");
        ContextStack.pushContext(pagecontextMap, this.getClass().getName());
        // Subclass hook that runs before the binding config is read.
        this.initViewModel();
        ViewModelStub config = this.getDataBindingConfig();
        if (config != null) {
            config.getValue();
            throw null;
        }
    }

    protected void onDestroy() {
        ContextStack.popIfMatches(this.getClass().getName());
        activityList.remove(this);
        ServiceRequestManager.unregisterActivity(this);
        super.onDestroy();
    }

    /**
     * Assumes the Application is a ShowSelfApp: it marks the app as foreground and records this
     * activity as the current one.
     */
    protected void onStart() {
        super.onStart();
        ((ShowSelfApp) this.getApplication()).onForeground();
        ((ShowSelfApp) this.getApplication()).setCurrentActivity(this);
    }

    protected void onStop() {
        super.onStop();
        ((ShowSelfApp) this.getApplication()).onBackground();
    }

    /**
     * A missing network only shows a toast; the request is still tagged, logged and started with
     * the caller's Handler.
     */
    public void addTask(RequestTask2 task, Context context, Handler handler) {
        if (!Utils.isNetworkConnected(this.getApplicationContext())) {
            Utils.showToastMessage(this, this.getResources().getString(R.string.no_connectivity_internet));
        }

        task.getParams().put("activityName", this.getClass().getSimpleName());
        AppLog.logWarn("activityName----->", this.getClass().getSimpleName());
        ServiceRequestManager.startRequestWithHandler(task, context, handler);

    }

    /**
     * Calls exitActivity on every AudioShowActivity still tracked.
     */
    public void onSessionExpired() {
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); ++i) {
                if (activityList.get(i) instanceof AudioShowActivity) {
                    ((AudioShowActivity) activityList.get(i)).exitActivity();
                }
            }
        }

    }

    public void requestPermission() {
        if (this.mPermissionHelper == null) {
            this.mPermissionHelper = new PermissionManager(this);
        }

        // A grant posts INSTALL_APK on EventBus. A denial opens the unknown-app-sources settings
        // dialog and drops the manager.
        this.mPermissionHelper.requestPermissions(new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, new PermissionCallback() {
            public void onAllGranted() {
                EventBus.getDefault().post(new ApkInstallMessage(ApkInstallMessage.ApkInstallAction.INSTALL_APK));
            }

            public void onDenied(String permission) {
                SettingsDialog dialog = new SettingsDialog(BaseActivity.this);
                dialog.showUnknownAppSourcesDialog(BaseActivity.this, "安装权限");
                BaseActivity.this.mPermissionHelper = null;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper is dropped only when PermissionManager reports that it handled this result.
        if (this.mPermissionHelper != null && this.mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            this.mPermissionHelper = null;
        }

    }
}
