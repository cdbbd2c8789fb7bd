/*
 * Helpers that put RxJava 2 streams on the right threads and can tie them to an RxLifecycle
 * provider. Upstream work subscribes on the io scheduler and results are delivered on the Android
 * main thread. When a view is given, the stream also ends with that view's lifecycle.
 */
package com.taltatec.rx;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    public static <T> LifecycleTransformer<T> bindLifecycle(LifecycleProvider rxView) {
        return rxView.bindToLifecycle();
    }

    public static ObservableTransformer ioToMainTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io())// 指定Upstream运行在IO线程
                .observeOn(AndroidSchedulers.mainThread());//指定Downstream运行在主线程
    }

    /**
     * A null view only switches threads and adds no lifecycle binding.
     */
    public static <R> Observable<R> applySchedulers(Observable<R> upstream, LifecycleProvider view) {
        if (view == null) {
            return upstream.compose(ioToMainTransformer());
        }
        return upstream.compose(ioToMainTransformer())
                .compose(bindLifecycle(view));
    }
}
