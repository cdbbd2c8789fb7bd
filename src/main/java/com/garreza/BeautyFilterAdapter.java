/*
 * Backs a horizontal list of filter choices. The adapter keeps one selected index, draws each
 * row's icon from it, and on a tap moves it and then tells the listener. selectCurrent syncs that
 * index with BeautyValues.filterName, so it is meant to run after the items are set; setItems
 * alone keeps the old index.
 */
package com.garreza;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garreza.ui.BeautyPanel;
import com.garreza.ui.BeautyValues;
import com.media.beauty.model.BeautyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of the beauty panel, in a row: each shows its label under its icon, the selected icon for the
 * chosen filter. A tap selects the filter and tells the listener.
 */
public class BeautyFilterAdapter extends RecyclerView.Adapter<BeautyFilterAdapter.Holder> {
    private final Context context;
    private List<BeautyItem> items = new ArrayList<>();
    /**
     * -1 means nothing is selected; any other value indexes items.
     */
    private int selectedPosition = -1;
    private BeautyPanel.OnItemSelectedListener listener;

    public BeautyFilterAdapter(Context context, List<BeautyItem> items) {
        this.context = context;
        // The caller's list is held as is, not copied.
        this.items = items;
    }

    public List<BeautyItem> getItems() {
        return items;
    }

    public void setItems(List<BeautyItem> items) {
        this.items = items;
        // selectedPosition is kept as it was, so it may point past a shorter new list;
        // getSelectedItem guards for that.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public BeautyItem getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < items.size() ? items.get(selectedPosition) : null;
    }

    /** Selects the filter that is in use now (BeautyValues.filterName), or the first one when none matches. */
    public void selectCurrent() {
        // Starts at the first filter, then every name match overwrites it, so the last match wins:
        // names [a, b, a] with filterName a give 2, and no match gives 0.
        selectedPosition = items.isEmpty() ? -1 : 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().equals(BeautyValues.filterName)) {
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BeautyPanel.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are plain centered TextViews built in code, with no layout file.
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BeautyItem item = items.get(position);
        holder.label.setText(item.getLabel());
        // The icon goes in the top drawable slot, so it sits above the label.
        holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                position == selectedPosition ? item.getSelectedRes() : item.getUnselectedRes(), 0, 0);
        holder.label.setOnClickListener(v -> {
            // The position is read at click time because the bound one goes stale when rows move;
            // NO_POSITION means the row is no longer in the adapter.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            selectedPosition = clicked;
            // Rebinds every row so the old selection's icon falls back to its unselected one.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemSelected(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(TextView itemView) {
            super(itemView);
            label = itemView;
        }
    }
}
