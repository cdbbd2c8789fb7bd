/*
 * Builds the content view for a report-type picker. createView inflates the layout, splits a
 * comma-separated string from ResourceManager into rows and shows them in a RecyclerView with
 * dividers, then wires the listeners. A tapped row's text is forwarded with the stored type to
 * whichever target the constructor supplied: the RoleManageDialog callback or the InputFragment.
 * The DialogHelper is then asked to dismiss. Cancel only dismisses. bindListeners uses the adapter
 * and cancel button, so it can run only inside createView after both exist.
 */
package com.alsania.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendalio.ui.R;
import com.alsania.resource.ResourceManager;
import com.alsania.show.fragment.InputFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportTypeDialog {
    private Context context;
    private DialogHelper listener;
    private View dialogView;
    private RecyclerView recyclerView;
    private List<String> reportTypes;
    private ReportTypeAdapter adapter;
    private TextView cancelButton;
    private InputFragment inputFragment;
    /**
     * Passed through unchanged with the chosen text; this class never reads it otherwise.
     */
    private int type;
    private RoleManageDialog callback;

    public ReportTypeDialog(Context context, DialogHelper listener, RoleManageDialog callback, int type) {
        this.context = context;
        this.listener = listener;
        this.callback = callback;
        this.type=type;
    }

    public ReportTypeDialog(Context context, DialogHelper listener, InputFragment inputFragment,int type){
        this.context = context;
        this.listener = listener;
        this.inputFragment = inputFragment;
        this.type=type;
    }

    private void bindListeners() {
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.dismissIfShowing();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a position past the end of the list, so a stale click cannot throw from
                // get().
                if(reportTypes.size() > position) {
                    // The target reference is cleared after one use, so a second tap before the
                    // dialog closes delivers nothing; the selection reaches the target at most
                    // once per instance.
                    if(callback != null) {
                        callback.muteUser(reportTypes.get(position),type);
                        callback = null;
                    } else if(inputFragment != null) {
                        inputFragment.sendTextToRoom(reportTypes.get(position),type);
                        inputFragment = null;
                    }
                    // Runs for every in-range tap, even after the target has already been cleared.
                    listener.dismissIfShowing();
                }
            }
        });
    }

    public View createView() {
        dialogView = View.inflate(context, R.layout.report_type_dialog, null);
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.rv_report_type);
        cancelButton = (TextView) dialogView.findViewById(R.id.tv_report_type_dialog_cancel);
        String reportTypeString = ResourceManager.getReportType();
        reportTypes = new ArrayList<>();
        // A null string leaves an empty list; otherwise "A,B,C" becomes three rows in order.
        if(reportTypeString != null) {
            // Arrays.asList returns a fixed-size list backed by the split array, so rows cannot be
            // added to or removed from it.
            reportTypes = Arrays.asList(reportTypeString.split(","));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        recyclerView.addItemDecoration(divider);
        adapter = new ReportTypeAdapter(R.layout.recycle_report_type, reportTypes);
        recyclerView.setAdapter(adapter);
        // Must come after the adapter is set, because bindListeners registers the item click on
        // that adapter.
        bindListeners();
        return dialogView;
    }

    class ReportTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ReportTypeAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Each row shows the raw text of its entry, with no trimming.
            helper.setText(R.id.tv_report_type, item);
        }
    }
}
