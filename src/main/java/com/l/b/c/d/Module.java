/*
 * Base node of a processing chain. Each module keeps a config, an Android context, a link to its
 * parent and a link to the next module, and it reads a parameter map keyed by ResourceKey.
 * buildResult follows the next links, and the last module returns an empty DetectionResult, so
 * subclasses override it to add their results. ModuleGroup calls onAttach when it inserts a
 * module, calls prepare when it removes one, and orders the chain by getLevel. checkResult turns a
 * nonzero status code into a log entry and a local broadcast.
 */
package com.l.b.c.d;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.l.b.b.c.LogUtils;
import com.l.b.c.d.h.KeyFactory;
import com.l.b.c.d.h.ResourceKey;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 模块，接受图像或处理结果，输出
 */
public abstract class Module<T extends KeyProvider> {
    /**
     * 所有输入输出的参数
     */
    protected Map<ResourceKey, Object> params;
    /**
     * 依赖参数的标记，被这个值标注的参数表示是因依赖而加入的
     */
    public static final ResourceKey DEPENDENCY_KEY = KeyFactory.create("dependency");

    protected T config;
    protected Context context;
    /**
     * 父节点，如果没有则为null
     */
    protected Module<?> parent;
    /**
     * 下一个节点，如果没有则为null
     */
    protected Module<?> next;

    /**
     * Leaves context, config and params unset until they are assigned later.
     */
    public Module() {
    }

    public Module(Context context, T config) {
        this.context = context;
        this.config = config;
    }

    /**
     * 检测错误代码，如果失败，记录日志并发送本地广播
     *
     * @param name
     * @param code
     * @return
     */
    protected boolean checkResult(String name, int code) {
        // Zero means success; any other code, for example 3 with name "init", logs "init fail: 3",
        // broadcasts that text and returns false.
        if (code != 0) {
            String error = name + " fail: " + code;
            LogUtils.e(error);
            // Receivers registered for this action get the error text under the extra "msg".
            Intent i = new Intent("com.bytedance.labcv.demo.ui.LocalBroadcastReceiver:action");
            i.putExtra("msg", error);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            return false;
        }
        return true;
    }

    /**
     * 释放模块
     *
     * @return
     */
    public abstract int prepare();

    /**
     * 当附着到父节点的时候调用
     *
     * @return
     */
    public abstract int onAttach();

    /**
     * 获取当前模块的依赖
     *
     * @return
     */
    public List<ResourceKey> getDependencies() {
        // The default is no dependencies, so ModuleGroup.resolveDependencies creates nothing for
        // this module.
        return Collections.emptyList();
    }

    /**
     * 用于链式执行的模块，获取当前模块的key
     *
     * @return
     */
    public abstract ResourceKey getKey();

    /**
     * 获取当前层级
     *
     * @return
     */
    public abstract int getLevel();

    /**
     * 返回当前类的名称
     *
     * @return
     */
    protected String getClassName() {
        return getClass().getName();
    }

    /**
     * 是否存在特定key
     *
     * @param key
     * @return
     */
    protected boolean hasParam(ResourceKey key) {
        // params must be assigned first, either through setParams or a ModuleGroup constructor;
        // otherwise this call throws NullPointerException.
        return params.containsKey(key);
    }

    /**
     * 当前模块是否为根模块
     *
     * @return
     */
    protected boolean isRoot() {
        return parent == null;
    }

    /**
     * 获取渲染结果
     *
     * @return
     */
    public DetectionResult buildResult(EffectFrame frame) {
        // Recurses along next, so a chain of n modules nests n calls before the last one creates
        // the result.
        if (next != null) return next.buildResult(frame);
        return new DetectionResult();
    }

    /**
     * 设置参数
     *
     * @param params 参数表
     */
    protected void setParams(Map<ResourceKey, Object> params) {
        // Stores the map reference, so a plain module attached to a group reads that group's map
        // directly.
        this.params = params;
    }
}
