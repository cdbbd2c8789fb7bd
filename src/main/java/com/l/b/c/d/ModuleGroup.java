/*
 * Arranges modules in a tree; the root group owns the parameter map and turns the tree into one
 * flat execution chain. putParam, clearParam and setParam only mark the root dirty, and also
 * pending when the key is stateful. The next buildResult on the root then applies the changes,
 * rebuilding children first when pending is set. A rebuild asks ModuleResolver for modules to add,
 * adds modules for missing dependencies until none remain and drops stale modules. It then
 * recurses into child groups, flattens the tree, sorts it by level and links next pointers
 * starting from head. Keys added only because a module depends on them carry DEPENDENCY_KEY as
 * their value.
 */
package com.l.b.c.d;

import android.content.Context;

import com.l.b.c.d.h.ModuleResolver;
import com.l.b.c.d.h.ResourceKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 模块分组，不包含处理能力，可以包含其它模块组或模块，各个组建之间会形成一个链表，用于执行检测和渲染
 */
public abstract class ModuleGroup<RP extends KeyProvider, T extends Module<RP>> extends Module<RP> {
    /**
     * 所有子组件
     */
    protected List<T> children;
    /**
     * 首个执行的模块
     */
    protected Module head;
    /**
     * 重建子模块后触发的回调
     */
    private List<Callback> callbacks;
    /**
     * When non-null, this listener receives the full parameter map on every apply.
     */
    private ParamsListener result;
    /**
     * 是否存在未处理的变化
     */
    private boolean dirty;
    /**
     * 是否需要重建子模块
     */
    private boolean pending;

    /**
     * initChildren runs inside the constructor, before subclass field initializers, so an override
     * must not rely on subclass fields.
     */
    public ModuleGroup(Context context, RP config) {
        super(context, config);
        initChildren();
        this.params = new HashMap<>();
    }


    /**
     * 重新构造所有子节点
     */
    protected void rebuild() {
        // Removes the dependency tags from the last rebuild but keeps their keys, so
        // resolveDependencies can tag them again without creating their modules again.
        Set<ResourceKey> stateful = drainPendingKeys();
        // New modules are inserted before dependency resolution so that their own dependencies are
        // also resolved.
        List<T> add = ModuleResolver.<T>createModules(params, children, context, config);
        insertChildren(add, false);
        resolveDependencies(stateful);
        // Stale modules are looked up only after the dependency keys are back in params.
        List<T> remove = ModuleResolver.<T>findStale(params, children);
        removeChildren(remove, false);
        // Only the root recurses and relinks, so each nested group rebuilds once per root rebuild
        // and the chain is linked once.
        if (isRoot()) {
            for (T module : children) {
                if (module instanceof ModuleGroup) {
                    ((ModuleGroup) module).rebuild();
                }
            }
            relinkChain();
        }
    }

    /**
     * 从参数表中移除所有被{@link #DEPENDENCY_KEY}标注的参数
     *
     * @return 被移除的参数的key
     */
    private Set<ResourceKey> drainPendingKeys() {
        Set<ResourceKey> stateful = new HashSet<>();
        for (Map.Entry<ResourceKey, Object> e : params.entrySet()) {
            // Compares by identity, so only entries whose value is the DEPENDENCY_KEY object
            // itself count; keys are collected first and removed afterward so the map is not
            // changed while it is iterated.
            if (e.getValue() == DEPENDENCY_KEY) stateful.add(e.getKey());
        }
        for (ResourceKey key : stateful) params.remove(key);
        return stateful;
    }

    /**
     * 在根模块上标记{@link #pending}
     *
     * @param p
     */
    private void markPending(boolean p) {
        // OR-ing keeps a stateful change pending; for example, a stateful key followed by a plain
        // key still leaves pending true.
        if (isRoot()) pending |= p;
        else ((ModuleGroup<?, ?>) parent).markPending(p);
    }

    /**
     * 在根模块上设置{@link #dirty}
     *
     * @param dirty
     */
    private void markDirty(boolean dirty) {
        if (isRoot()) this.dirty = dirty;
        else ((ModuleGroup<?, ?>) parent).markDirty(dirty);
    }

    /**
     * 批量注册对应参数的key，并把新的key加入自己的参数表，用于关联结果
     *
     * @param keys    需要注册的key表
     * @param pending 不需要返回的key
     * @return 新注册且不在pending中的key
     */
    private Set<ResourceKey> registerKeys(List<ResourceKey> keys, Set<ResourceKey> pending) {
        Set<ResourceKey> result = new HashSet<>();
        for (ResourceKey key : keys) {
            if (!params.containsKey(key)) {
                // Keys that are already present, whether set by a caller or tagged earlier, are
                // left untouched and not reported.
                params.put(key, DEPENDENCY_KEY);
                if (!pending.contains(key)) {
                    result.add(key);
                }
            }
        }
        return result;
    }

    /**
     * 将嵌套的子模块全部展开，返回一个列表
     *
     * @return
     */
    private List<Module> flattenChildren() {
        List<Module> result = new ArrayList<>();
        for (T child : children) {
            // A group's descendants come before the group itself; for example, children [A, G{B,
            // C}] flatten to [A, B, C, G].
            if (child instanceof ModuleGroup) {
                result.addAll(((ModuleGroup<?, ?>) child).flattenChildren());
                result.add(child);
            } else {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * 批量移除子模块
     *
     * @param remove 要移除的模块列表
     * @param link   是否重新连接模块
     */
    public void removeChildren(List<T> remove, boolean link) {
        if (remove == null || remove.isEmpty()) return;
        children.removeAll(remove);
        for (T r : remove) {
            // prepare is the release step; for a child group it also removes and prepares that
            // group's own children.
            r.prepare();
            r.parent = null;
        }
        if (link) {
            relinkChain();
        }
    }

    /**
     * 移除所有子模块，并清除被{@link #DEPENDENCY_KEY}标注的参数
     *
     * @return
     */
    @Override
    public int prepare() {
        // A copy is passed because removeChildren first empties children and then iterates the
        // given list; passing children itself would skip every prepare call.
        removeAndRelink(new ArrayList<>(children));
        // An iterator is used so entries can be removed during iteration without
        // ConcurrentModificationException.
        Iterator<Map.Entry<ResourceKey, Object>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ResourceKey, Object> e = it.next();
            if (e.getValue() == DEPENDENCY_KEY) {
                it.remove();
            }
        }
        return 0;
    }

    @Override
    public int getLevel() {
        // A group's level is one more than its highest child's level, so an empty group has level
        // 1 and children at levels 2 and 3 give level 4.
        int level = 0;
        for (T module : children) {
            level = Math.max(module.getLevel(), level);
        }
        return level + 1;
    }

    /**
     * 调用第一个子模块执行
     *
     * @param frame 输入的图像
     * @return
     */
    @Override
    public DetectionResult buildResult(EffectFrame frame) {
        // Changes are applied lazily on the next frame; dirty is set only on the root.
        if (dirty) {
            apply(pending);
            dirty = false;
            pending = false;
        }
        // Groups below the root have head null, so they pass the call on to their next module.
        return head == null ? super.buildResult(frame) : head.buildResult(frame);
    }

    @Override
    protected void setParams(Map<ResourceKey, Object> params) {
        // Merges the given entries into this group's own map instead of replacing it, then hands
        // that map to every child.
        this.params.putAll(params);
        for (T child : children) {
            child.setParams(this.params);
        }
    }

    public void addChildren(List<T> add) {
        insertChildren(add, true);
    }

    /**
     * 插入多个同类型的子模块到当前子模块
     *
     * @param add  子模块列表
     * @param link 是否重新连接模块
     */
    public void insertChildren(List<T> add, boolean link) {
        if (add == null || add.isEmpty()) return;
        for (T a : add) {
            // The child's key is registered with a null value so it counts as present; a value
            // that already exists is kept.
            if (!params.containsKey(a.getKey())) params.put(a.getKey(), null);
            a.parent = this;
            // The parent is set before onAttach, so the child can reach its group during that
            // call.
            a.onAttach();
        }
        children.addAll(add);
        if (link) {
            relinkChain();
        }
    }

    /**
     * 设置指定key的值
     *
     * @param key    参数名称
     * @param stored 是否需要保存参数
     * @param value  值
     */
    public void setParam(ResourceKey key, boolean stored, Object value) {
        // With stored false the key is removed entirely; clearParam keeps the key with a null
        // value, which containsKey still reports as present.
        if (stored) params.put(key, value);
        else params.remove(key);
        markDirty(true);
        markPending(key.isStateful());
    }

    /**
     * 设置指定类型Key的值
     *
     * @param key   参数名称
     * @param value 值
     */
    public void putParam(ResourceKey key, Object value) {
        setParam(key, true, value);
    }

    /**
     * 将指定参数的值设为null
     *
     * @param key 参数名称
     */
    public void clearParam(ResourceKey key) {
        setParam(key, true, null);
    }

    /**
     * 应用变化
     */
    protected void apply(boolean rebuild) {
        // Rebuilding first lets the listener and the children, including newly added children, see
        // the updated map; callbacks run only after a rebuild.
        if (rebuild) rebuild();
        if (result != null) result.onParamsChanged(params);
        for (T child : children) {
            child.setParams(params);
        }
        if (rebuild) runCallbacks();
    }

    /**
     * 触发完成时回调
     */
    protected void runCallbacks() {
        if (callbacks != null) {
            for (Callback callback : callbacks) {
                callback.onComplete();
            }
        }
    }

    /**
     * 为子模块缺失的依赖创建模块，直到不再出现新的依赖
     *
     * @param stateful 不再为其创建模块的依赖key
     */
    protected void resolveDependencies(Set<ResourceKey> stateful) {
        // Starting count at -1 forces at least one pass; for example, if A needs B and B needs C,
        // pass 1 adds B, pass 2 adds C and pass 3 finds nothing.
        int count = -1;
        List<T> pendingModules = new ArrayList<>();
        while (count != 0) {
            count = 0;
            for (Module<?> module : children) {
                // Modules whose own key is not in params contribute no dependencies.
                if (!params.containsKey(module.getKey())) {
                    continue;
                }
                List keys = module.getDependencies();
                if (!keys.isEmpty()) {
                    Set<ResourceKey> depsMissing = registerKeys(keys, stateful);
                    if (!depsMissing.isEmpty()) {
                        count += depsMissing.size();
                        pendingModules.addAll((List<? extends T>) ModuleResolver.createModulesFor(depsMissing, context, config));
                    }
                }
            }
            // Modules are added only after the pass over children ends, so children is not changed
            // while it is iterated.
            addChildren(pendingModules);
            pendingModules.clear();
        }

    }

    public void removeAndRelink(List<T> remove) {
        removeChildren(remove, true);
    }

    /**
     * 创建 对应的{@link #children}集合，用于存放全部模块
     */
    protected void initChildren() {
        children = new ArrayList<>();
    }

    /**
     * 判断当前是否有子模块
     *
     * @return
     */
    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    /**
     * 给所有子模块创建链表，子模块组会被展开
     */
    protected void relinkChain() {
        // 只有根模块才会重建链表：平铺子模块组后按层级从高到低排序
        if (children.size() == 0 || !isRoot()) {
            // With head null, buildResult falls back to Module.buildResult.
            head = null;
            return;
        }
        List<Module> chainList = flattenChildren();
        Collections.sort(chainList, new Comparator<Module>() {
            @Override
            public int compare(Module o1, Module o2) {
                // Higher levels run first, so each group precedes its descendants;
                // Collections.sort is stable, so modules with equal levels keep their flattened
                // order.
                return o2.getLevel() - o1.getLevel();
            }
        });
        Module last = chainList.get(0);
        head = last;
        for (int i = 1; i < chainList.size(); i++) {
            last.next = chainList.get(i);
            last = chainList.get(i);
        }
        // Clears any next link left over from an earlier chain so the chain ends here.
        last.next = null;
    }


    public interface Callback {
        void onComplete();
    }

    public interface ParamsListener {
        void onParamsChanged(Map<ResourceKey, Object> changes);
    }
}
