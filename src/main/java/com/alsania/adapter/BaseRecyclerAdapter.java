/*
 * onCreateViewHolder inflates getLayoutId() and hands the view to createViewHolder.
 * onBindViewHolder calls bindItem, whose default passes on to convert, so a subclass overrides one
 * of the two. datas may be null and then counts as empty.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over one list: each row is inflated from getLayoutId(), wrapped by
 * createViewHolder and filled by bindItem (or convert, which bindItem hands on to). A tap on a row
 * reports the row's item and position to the OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> datas;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    protected abstract int getLayoutId();

    protected abstract VH createViewHolder(View view);

    protected void bindItem(VH holder, T data, int position) {
        convert(holder, data, position);
    }

    protected void convert(VH holder, T data, int position) {
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // data and index are fixed at bind time, so a row that moves without being bound again
        // reports its old position.
        final T data = datas.get(position);
        final int index = position;
        bindItem(holder, data, position);
        // Set on every bind so a recycled view reports its new item; the listener field is read at
        // tap time, so setting it later still reaches rows already bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(data, index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void replaceItems(List<T> items) {
        // Holds the given list itself, not a copy, and rebinds every row.
        this.datas = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(Object item, int position);
    }
}
