/*
 * Backs a horizontal list of face-beauty controls with one selected index, which starts at none
 * and changes only on a tap. Each row's icon comes from that index, and a tap moves it and tells
 * the listener. Replacing the items either repeats the current selection to the listener
 * (setItems) or does not (setItemsSilently), and neither resets the index.
 */
package com.garreza;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garreza.ui.BeautyPanel;
import com.model.BeautyFaceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The face-beauty controls of the beauty panel, in a row: each shows its label under its icon, the "on" icon
 * for the selected one. A tap selects the control and tells the listener.
 */
public class BeautyTypeAdapter extends RecyclerView.Adapter<BeautyTypeAdapter.Holder> {
    private final Context context;
    private List<BeautyFaceItem> items = new ArrayList<>();
    /**
     * -1 until the first tap; no method here sets it any other way.
     */
    private int selectedPosition = -1;
    private BeautyPanel.OnItemSelectedListener listener;

    public BeautyTypeAdapter(Context context, List<BeautyFaceItem> items) {
        this.context = context;
        this.items = items;
    }

    public List<BeautyFaceItem> getItems() {
        return items;
    }

    public void setItems(List<BeautyFaceItem> items) {
        this.items = items;
        notifyDataSetChanged();
        // Re-announces the kept selection so the listener can act on the new item at that index;
        // an index past the end of the new list is not sent.
        if (listener != null && selectedPosition >= 0 && selectedPosition < items.size()) {
            listener.onItemSelected(selectedPosition);
        }
    }

    public void setItemsSilently(List<BeautyFaceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnItemClickListener(BeautyPanel.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BeautyFaceItem item = items.get(position);
        holder.label.setText(item.getLabel());
        // The top drawable slot puts the on or off icon above the label.
        holder.label.setCompoundDrawablesWithIntrinsicBounds(0,
                position == selectedPosition ? item.getOnRes() : item.getOffRes(), 0, 0);
        holder.label.setOnClickListener(v -> {
            // Read at click time because the bound position goes stale when rows shift.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            selectedPosition = clicked;
            // A full rebind also turns the previous selection's icon back off.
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
