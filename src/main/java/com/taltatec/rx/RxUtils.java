package com.taltatec.rx;

import com.t.a.c_2;

import g.a.f_2;
import g.a.j_2;
import g.a.n.b.a_2;

public class RxUtils {

    public static <T> c_2<T> bindLifecycle(com.t.a.b_2 rxView) {
        return rxView.bindToLifecycle();
    }

    public static j_2 ioToMainTransformer() {
        return upstream -> upstream.y(g.a.u.a_2.a())// 指定Upstream运行在IO线程
                .p(a_2.a());//指定Downstream运行在主线程
    }

    public static <R> f_2<R> applySchedulers(f_2<R> upstream, com.t.a.b_2 view) {
        if (view == null) {
            return upstream.i(ioToMainTransformer());
        }
        return upstream.i(ioToMainTransformer())
                .i(bindLifecycle(view));
    }
}
