/*
 * Starts request tasks and routes their results to registered listeners and activities, matching
 * them by simple class name. Callers register an activity or listener, then call startRequest. It
 * tags the task's params with the caller's simple class name and hands the task and the shared
 * handler to a RequestTask on a new thread. When a message arrives, the handler reads activityName
 * from the message's result map and passes what, obj and arg1 to the matching listener and then to
 * the matching activity. The request list, activity list and listener set are static and shared by
 * every caller.
 */
package com.alsania.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ServiceRequestManager {

    public static ArrayList<RequestTask2> requests = new ArrayList<>();

    public static ArrayList<BaseActivity> activityListeners = new ArrayList<>();

    public static Set<ResponseListener> serviceListeners = new HashSet<ResponseListener>();

    /**
     * new Handler() with no Looper argument binds to the looper of the thread that initializes
     * this class, so handleMessage runs on that thread; initializing the class on a thread without
     * a looper throws.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message must carry a HashMap<String, Object> in obj; any other type fails this
            // cast with a ClassCastException.
            HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
            String activityName = (String) result.get("activityName");
            // A message whose result map has no activityName, or an empty one, reaches neither
            // listeners nor activities.
            if (activityName == null || "".equals(activityName)) {
                return;
            }
            // A listener and an activity with the same simple name both receive the message, the
            // listener first. For example, UploadService passes itself to startRequest, so the
            // name is "UploadService", and findListener then matches the registered UploadService
            // instance.
            if (serviceListeners.size() > 0 && findListener(activityName) != null) {
                findListener(activityName).onResponse(msg.what, msg.obj, msg.arg1);
            }
            AppLog.logDebug("------->", Thread.currentThread().getName());

            BaseActivity activity = findActivity(activityName);
            if (activity != null) {
                activity.refresh(msg.what, msg.obj, msg.arg1);
            }

        }
    };

    /**
     * Removing before adding keeps one entry per equal activity and moves a re-registered activity
     * to the end of the list.
     */
    public static void registerActivity(BaseActivity activity) {
        if (activityListeners.contains(activity))
            activityListeners.remove(activity);
        activityListeners.add(activity);
    }

    public static void registerListener(ResponseListener listener) {
        if (serviceListeners.contains(listener))
            serviceListeners.remove(listener);
        serviceListeners.add(listener);
    }

    public static void startRequest(RequestTask2 task, Context context) {
        // Writes into the caller's own params map, so that map keeps the activityName entry after
        // this call returns.
        task.getParams().put("activityName", context.getClass().getSimpleName());
        requests.add(task);
        RequestTask t = new RequestTask(context, handler, task);
        new Thread(t).start();
    }

    /**
     * Like startRequest, but leaves params untouched, so no activityName entry is added.
     */
    public static void startRequestDefault(RequestTask2 task, Context context) {
        requests.add(task);
        RequestTask t = new RequestTask(context, handler, task);
        new Thread(t).start();
    }

    /**
     * Results go to the given handler instead of the shared one, so the listener and activity
     * routing in handleMessage is not used.
     */
    public static void startRequestWithHandler(RequestTask2 task, Context context, Handler han) {
        requests.add(task);
        RequestTask t = new RequestTask(context, han, task);
        new Thread(t).start();
    }


    /**
     * Runs the task on the calling thread and returns only after run() finishes, while the other
     * start methods each spawn a new thread.
     */
    public static void runRequestNow(RequestTask2 task, BaseActivity context) {
        requests.add(task);
        RequestTask t = new RequestTask(context, handler, task);
        t.run();
    }

    /**
     * Linear scan that returns the first registered activity whose simple class name equals the
     * given name, or null. Two live instances of the same activity class can't be told apart.
     */
    public static BaseActivity findActivity(String activityName) {
        for (BaseActivity activity : activityListeners) {
            if (activity.getClass().getSimpleName().equals(activityName)) {
                return activity;
            }
        }
        return null;
    }


    /**
     * HashSet iteration order is unspecified, so when several listeners share a simple name, which
     * one is returned is not fixed.
     */
    public static ResponseListener findListener(String listenerName) {
        for (ResponseListener l : serviceListeners) {
            if (l.getClass().getSimpleName().equals(listenerName)) {
                return l;
            }
        }
        return null;
    }

    public static void unregisterActivity(BaseActivity activity) {
        activityListeners.remove(activity);
    }

    public static void unregisterListener(ResponseListener listener) {
        serviceListeners.remove(listener);
    }

    /**
     * A task stays in requests after it has started, and this method is the only one that removes
     * it.
     */
    public static void removeRequest(RequestTask2 task) {
        requests.remove(task);
    }

}
