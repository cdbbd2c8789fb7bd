/*
 * Builds a bottom dialog where one seek bar edits either the selected face-beauty item or the
 * selected filter's strength, depending on which of two horizontal lists is visible. show()
 * inflates the layout, reuses both adapters across calls, restores the remembered slider state for
 * the active tab and then lets switchTab set visibility. Slider changes flagged fromUser are
 * written to the BeautyValues statics, to AppSettings and to the adapter item, and are announced
 * as BeautyEvent posts. While its dialog is open, the panel answers RESET_BEAUTY on the main
 * thread.
 */
package com.garreza.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.AppContext;
import com.garreza.BeautyFilterAdapter;
import com.garreza.BeautyTypeAdapter;
import com.garreza.effect.model.change.BeautyChange;
import com.garreza.controller.BeautyDataProvider;
import com.event.BeautyEvent;
import com.dravanex.R;
import com.u.utils.AppSettings;
import com.u.utils.DeviceUtils2;
import com.view.BeautySeekBarLayout;
import com.alsania.view.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom-sheet panel with two tabs, face beauty and filters, that share one seek bar. It registers
 * itself on the default EventBus when shown, and unregisters when its dialog is dismissed.
 */
public class BeautyPanel {

    private BeautySeekBarLayout seekBarLayout;
    private RecyclerView faceRecycler;
    private BeautyTypeAdapter faceAdapter;
    /**
     * Supplies the face item list, the filter list and the parameter snapshot posted when the
     * dialog closes.
     */
    private BeautyDataProvider beautyManager;
    private DialogHelper dialog;
    private LinearLayout resetLayout;
    private RecyclerView filterRecycler;
    private BeautyFilterAdapter filterAdapter;
    private Context context;
    private int tabMode = 0;//当前属于美颜界面还是滤镜界面，0代表美颜，1代表滤镜
    /**
     * Each tab keeps a flag and a progress pair so switchTab can put the shared seek bar back
     * where it was for that tab, or hide it when the flag is false.
     */
    private boolean faceProgressSet = false;
    private int faceProgress = 0;
    /**
     * Cleared when the first filter entry is chosen, so returning to the filter tab then keeps the
     * slider hidden.
     */
    private boolean filterProgressSet = false;
    private int filterProgress = 0;
    private TextView faceTab;
    private TextView filterTab;
    private View faceTabLine;
    private View filterTabLine;
    /**
     * Unlike tabMode, which switchTab sets, this is written only by tab clicks and defaults to 0;
     * show() reads it so the dialog reopens on the last chosen tab.
     */
    private int tabIndex;//当前选中的tab

    public BeautyPanel(Context context) {
        this.context = context;
        beautyManager = new BeautyDataProvider();
    }

    /**
     * Posts the provider's current parameters before unregistering, so this panel is still
     * registered and receives its own BEAUTY_DIALOG_DISMISS post, which matches no case in
     * onMediaEvent.
     */
    private void onDismiss(DialogInterface dialogInterface) {
        EventBus.getDefault().post(new BeautyEvent(BeautyEvent.BeautyEventType.BEAUTY_DIALOG_DISMISS, beautyManager.getBeautyParams()));
        EventBus.getDefault().unregister(this);
    }
    /**
     * Paints both tabs unselected; each caller then paints the chosen tab, so exactly one tab
     * shows the selected colour.
     */
    private void updateTabColors() {
        faceTab.setTextColor(AppContext.getInstance().getCurrentActivity().getResources().getColor(R.color.beauty_type_text_unselected));
        filterTab.setTextColor(AppContext.getInstance().getCurrentActivity().getResources().getColor(R.color.beauty_type_text_unselected));
    }

    private void showResetDialog() {
        EventBus.getDefault().post(new BeautyEvent(BeautyEvent.BeautyEventType.SHOW_RESET_DIALOG));
    }

    /**
     * Face item values are already on the seek bar's 0 to 100 scale and are passed through
     * unscaled, unlike filter values, which are fractions multiplied by 100.
     */
    private void showFaceItem(int position) {
        faceProgressSet = true;
        seekBarLayout.setVisibility(View.VISIBLE);
        faceProgress = faceAdapter.getItems().get(position).getValue();
        seekBarLayout.setProgress(faceAdapter.getItems().get(position).getValue());
    }

    /**
     * MAIN delivery keeps the adapter and seek bar updates on the UI thread whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaEvent(BeautyEvent event) {
        switch (event.getType()) {
            case RESET_BEAUTY:
                // Resets the statics first so the items the provider returns next are reloaded
                // after the reset, then the slider is refreshed from the item still selected.
                BeautyValues.resetDefaults();
                faceAdapter.setItems(beautyManager.getBeautyItems());
                showFaceItem(faceAdapter.getSelectedPosition());
        }
    }

    /**
     * Only 0 and 1 are handled; any other value changes nothing. tabMode decides which store a
     * later slider move writes to.
     */
    public void switchTab(int type) {
        switch (type) {
            case 0:
                tabMode = 0;
                faceRecycler.setVisibility(View.VISIBLE);
                resetLayout.setVisibility(View.VISIBLE);
                filterRecycler.setVisibility(View.GONE);
                // An example: after the user picks a face item whose value is 40, leaving for the
                // filter tab and coming back shows the slider again at 40.
                if (faceProgressSet) {
                    seekBarLayout.setVisibility(View.VISIBLE);
                    seekBarLayout.setProgress(faceProgress);
                } else {
                    seekBarLayout.setVisibility(View.GONE);
                }
                updateTabColors();
                faceTab.setTextColor(AppContext.getInstance().getCurrentActivity().getResources().getColor(R.color.beauty_type_text_selected));
                break;
            case 1:
                faceRecycler.setVisibility(View.GONE);
                resetLayout.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.VISIBLE);
                if (filterProgressSet) {
                    seekBarLayout.setVisibility(View.VISIBLE);
                    seekBarLayout.setProgress(filterProgress);
                } else {
                    seekBarLayout.setVisibility(View.GONE);
                }
                // Here tabMode is set after the views change, whereas case 0 sets it first; both
                // finish before any slider callback can run on the UI thread.
                tabMode = 1;
                updateTabColors();
                filterTab.setTextColor(AppContext.getInstance().getCurrentActivity().getResources().getColor(R.color.beauty_type_text_selected));
                break;
        }
    }

    public void show() {
        // Views are looked up again on every call, because each show() inflates a new content
        // view; the adapters and progress fields carry over from earlier calls.
        View contentView = View.inflate(context, R.layout.show_beauty_setting, null);
        seekBarLayout = contentView.findViewById(R.id.beayty_seek_bar);
        // The listener is attached before any setProgress call below, so those programmatic
        // changes reach it but are dropped by its fromUser check.
        seekBarLayout.setOnSeekBarChangeListener(new SeekBarListener());

        faceRecycler = contentView.findViewById(R.id.rv_beauty_face);
        resetLayout = contentView.findViewById(R.id.rl_reset_beauty_face);
        filterRecycler = contentView.findViewById(R.id.rv_beauty_filter);
        faceTab = contentView.findViewById(R.id.tv_beauty_face);
        faceTabLine = contentView.findViewById(R.id.tv_beauty_face_line);
        filterTab = contentView.findViewById(R.id.tv_beauty_filter);
        filterTabLine = contentView.findViewById(R.id.tv_beauty_filter_line);
        faceTab.setOnClickListener(new TabClickListener());
        filterTab.setOnClickListener(new TabClickListener());
        // Tapping the area above the panel goes through the same listener, which dismisses the
        // dialog for that id.
        contentView.findViewById(R.id.v_top).setOnClickListener(new TabClickListener());

        //美颜二级面板
        LinearLayoutManager faceManager = new LinearLayoutManager(context);
        faceManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter is created only once per panel, so its selection survives closing and
        // reopening the dialog.
        if (faceAdapter == null) {
            faceAdapter = new BeautyTypeAdapter(context, beautyManager.getBeautyItems());
        }
        // Reloads the provider's items on every show, including into an adapter kept from an
        // earlier one.
        faceAdapter.setItemsSilently(beautyManager.getBeautyItems());
        faceRecycler.setAdapter(faceAdapter);
        faceRecycler.setLayoutManager(faceManager);
        faceAdapter.setOnItemClickListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                showFaceItem(index);
            }
        });
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDialog();
            }
        });

        ///滤镜面板
        LinearLayoutManager filterManager = new LinearLayoutManager(context);
        filterManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        boolean justCreated = false;
        if (filterAdapter == null) {
            filterAdapter = new BeautyFilterAdapter(context, beautyManager.getFilters());
            justCreated = true;
        }
        // The filter list is refreshed on every show in the same way as the face list.
        filterAdapter.setItems(beautyManager.getFilters());
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.setLayoutManager(filterManager);
        filterAdapter.setOnItemClickListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (position == 0) {
                    filterProgressSet = false;
                    seekBarLayout.setVisibility(View.GONE);
                } else {
                    filterProgressSet = true;
                    seekBarLayout.setVisibility(View.VISIBLE);
                    // Filter values are fractions, so a stored 0.8 becomes slider position 80 and
                    // a stored 0.745 rounds to 75.
                    filterProgress = Math.round(filterAdapter.getItems().get(position).getValue()*100);//滤镜强度以百分比显示
                }
                seekBarLayout.setProgress(Math.round(filterAdapter.getItems().get(position).getValue()*100));
                //一级界面变量赋值
                BeautyValues.filterName = filterAdapter.getSelectedItem().getName();
                BeautyValues.filterValue = filterAdapter.getSelectedItem().getValue();
                AppSettings.setFilterName(filterAdapter.getSelectedItem().getName());
                AppSettings.setFilterValue(filterAdapter.getSelectedItem().getValue());
                EventBus.getDefault().post(new BeautyEvent(BeautyEvent.BeautyEventType.BEAUTY_FILTER_NAME, filterAdapter.getSelectedItem().getName(), filterAdapter.getSelectedItem().getValue()));
            }
        });
        // A fresh adapter selects its current entry once; a reused adapter keeps whatever the user
        // picked last time.
        if (justCreated) {
            filterAdapter.selectCurrent();
        }

        // Rebuilds the remembered progress for the tab being reopened from the adapter's selected
        // item; -1 means nothing is selected, so the old value stays.
        if (tabIndex == 1) {
            faceTabLine.setVisibility(View.GONE);
            filterTabLine.setVisibility(View.VISIBLE);
            int pos = filterAdapter.getSelectedPosition();
            if(pos != -1)
            {
                filterProgress = Math.round(filterAdapter.getItems().get(pos).getValue()*100);//滤镜强度以百分比显示
            }
        } else {
            filterTabLine.setVisibility(View.GONE);
            faceTabLine.setVisibility(View.VISIBLE);
            int pos = faceAdapter.getSelectedPosition();
            if(pos != -1)
            {
                faceProgress = faceAdapter.getItems().get(pos).getValue();
            }
        }

        // On the first show on the face tab, the slider shows item 0's value; showFaceItem sets
        // faceProgressSet, so later shows skip this.
        if(tabIndex == 0 && !faceProgressSet)
        {
            showFaceItem(0);
        }

        // Runs after the progress fields are restored, so visibility and slider position follow
        // the values just computed.
        switchTab(tabIndex);

        // EventBus rejects registering the same subscriber twice, and show() can run again before
        // a dismiss has unregistered this panel.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dialog = new DialogHelper();
        // Shows the content full width and wrap-content high at the bottom, using the transparent
        // beauty dialog style.
        dialog.show(context, contentView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, com.dravanex.R.style.beauty_dialog_transparent);
        // Unregistration happens only through this listener, so a dismissal that bypasses it would
        // leave the panel registered.
        dialog.setOnDismissListener(this::onDismiss);
    }

    /**
     * One instance per clickable view; each click is resolved by view id.
     */
    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // When DeviceUtils2.isFastClick() reports true, the click is dropped before any id is
            // checked.
            if (DeviceUtils2.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.v_top: {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                // Returns rather than breaks, so closing the dialog does not also call switchTab.
                return;
                case R.id.tv_beauty_face:
                    filterTabLine.setVisibility(View.GONE);
                    faceTabLine.setVisibility(View.VISIBLE);
                    faceAdapter.getSelectedPosition();
                    // tabIndex is set before switchTab so that the next show() reopens on this
                    // tab.
                    tabIndex = 0;
                    break;
                case R.id.tv_beauty_filter:
                    faceTabLine.setVisibility(View.GONE);
                    filterTabLine.setVisibility(View.VISIBLE);
                    tabIndex = 1;
                    break;
            }
            switchTab(tabIndex);
        }
    }

    /**
     * Acts only on changes flagged fromUser, so setProgress calls from showFaceItem, switchTab and
     * the filter listener do not write values back.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                switch (tabMode) {
                    case 0:
                        // Stored before the -1 check, so the tab's remembered progress follows the
                        // slider even when no face item is selected.
                        faceProgress = progress;
                        if (faceAdapter.getSelectedPosition() == -1) return;
                        String categoryName = "";
                        String effectName = "";
                        // The int is divided by a float, so the result is a float widened to
                        // double; 45 becomes about 0.45.
                        double realProgress = progress / 100.0f;
                        //一级界面变量赋值
                        switch (faceAdapter.getSelectedPosition()) {
                            case 0:
                                categoryName = "beauty_Android_live";
                                effectName = "smooth";
                                BeautyValues.smooth = realProgress;
                                AppSettings.setSmooth(realProgress);
                                break;
                            case 1:
                                categoryName = "beauty_Android_live";
                                effectName = "whiten";
                                BeautyValues.whiten = realProgress;
                                AppSettings.setWhiten(realProgress);
                                break;
                            case 2:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_Overall";
                                BeautyValues.deformOverall = realProgress;
                                AppSettings.setDeformOverall(realProgress);
                                break;
                            case 3:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_Eye";
                                BeautyValues.deformEye = realProgress;
                                AppSettings.setDeformEye(realProgress);
                                break;
                            case 4:
                                categoryName = "beauty_Android_live";
                                effectName = "sharp";
                                BeautyValues.sharp = realProgress;
                                AppSettings.setSharp(realProgress);
                                break;
                            case 5:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_Face";
                                BeautyValues.deformFace = realProgress;
                                AppSettings.setDeformFace(realProgress);
                                break;
                            case 6:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_CutFace";
                                BeautyValues.deformCutFace = realProgress;
                                AppSettings.setDeformCutFace(realProgress);
                                break;
                            case 7:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_Zoom_Cheekbone";
                                BeautyValues.zoomCheekbone = realProgress;
                                AppSettings.setZoomCheekbone(realProgress);
                                break;
                            case 8:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_Zoom_Jawbone";
                                BeautyValues.zoomJawbone = realProgress;
                                AppSettings.setZoomJawbone(realProgress);
                                break;
                            case 9:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_Nose";
                                BeautyValues.deformNose = realProgress;
                                AppSettings.setDeformNose(realProgress);
                                break;
                            case 10:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_MovNose";
                                BeautyValues.movNose = realProgress;
                                AppSettings.setMovNose(realProgress);
                                break;
                            case 11:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_ZoomMouth";
                                BeautyValues.zoomMouth = realProgress;
                                AppSettings.setZoomMouth(realProgress);
                                break;
                            case 12:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_Chin";
                                BeautyValues.deformChin = realProgress;
                                AppSettings.setDeformChin(realProgress);
                                break;
                            case 13:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_Forehead";
                                BeautyValues.deformForehead = realProgress;
                                AppSettings.setDeformForehead(realProgress);
                                break;
                            case 14:
                                categoryName = "beauty_4Items";
                                effectName = "BEF_BEAUTY_REMOVE_POUCH";
                                BeautyValues.removePouch = realProgress;
                                AppSettings.setRemovePouch(realProgress);
                                break;
                            case 15:
                                categoryName = "beauty_4Items";
                                effectName = "BEF_BEAUTY_SMILES_FOLDS";
                                BeautyValues.smileFolds = realProgress;
                                AppSettings.setSmileFolds(realProgress);
                                break;
                            case 16:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_RotateEye";
                                BeautyValues.rotateEye = realProgress;
                                AppSettings.setRotateEye(realProgress);
                                break;
                            case 17:
                                categoryName = "reshape_live";
                                effectName = "Internal_Eye_Spacing";
                                BeautyValues.eyeSpacing = realProgress;
                                AppSettings.setEyeSpacing(realProgress);
                                break;
                            case 18:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_Eye_Move";
                                BeautyValues.eyeMove = realProgress;
                                AppSettings.setEyeMove(realProgress);
                                break;
                            case 19:
                                categoryName = "beauty_4Items";
                                effectName = "BEF_BEAUTY_BRIGHTEN_EYE";
                                BeautyValues.brightenEye = realProgress;
                                AppSettings.setBrightenEye(realProgress);
                                break;
                            case 20:
                                categoryName = "beauty_4Items";
                                effectName = "BEF_BEAUTY_WHITEN_TEETH";
                                BeautyValues.whitenTeeth = realProgress;
                                AppSettings.setWhitenTeeth(realProgress);
                                break;
                            case 21:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_MovMouth";
                                BeautyValues.movMouth = realProgress;
                                AppSettings.setMovMouth(realProgress);
                                break;
                            case 22:
                                categoryName = "reshape_live";
                                effectName = "Internal_Deform_MouthCorner";
                                BeautyValues.mouthCorner = realProgress;
                                AppSettings.setMouthCorner(realProgress);
                                break;
                        }
                        // Posted after the static and AppSettings writes, so a subscriber reading
                        // BeautyValues already sees the new value.
                        BeautyChange beautyChange = new BeautyChange(categoryName, effectName, realProgress);
                        EventBus.getDefault().post(new BeautyEvent(BeautyEvent.BeautyEventType.BEAUTY_CHANGE, beautyChange));
                        // Keeps the item's value on the 0 to 100 scale, so later calls to
                        // showFaceItem and show() restore this position.
                        faceAdapter.getItems().get(faceAdapter.getSelectedPosition()).setValue(progress);
                        break;
                    case 1:
                        // The -1 check comes before filterProgress is stored here, unlike the face
                        // branch.
                        if (filterAdapter.getSelectedPosition() == -1) return;
                        filterProgress = progress;
                        double percentageProgress = progress / 100.0f;
                        // Positions 1 to 7 map to per-filter stores whose numbers do not follow
                        // the position, such as 1 to filterValue4 and 5 to filterValue3; position
                        // 0 and higher positions only update the shared strength below.
                        switch (filterAdapter.getSelectedPosition()) {
                            case 1: {
                                BeautyValues.filterValue4 = percentageProgress;
                                AppSettings.setFilterValue4(percentageProgress);
                            } break;
                            case 2: {
                                BeautyValues.filterValue2 = percentageProgress;
                                AppSettings.setFilterValue2(percentageProgress);
                            } break;
                            case 3: {
                                BeautyValues.filterValue5 = percentageProgress;
                                AppSettings.setFilterValue5(percentageProgress);
                            } break;
                            case 4: {
                                BeautyValues.filterValue6 = percentageProgress;
                                AppSettings.setFilterValue6(percentageProgress);
                            } break;
                            case 5: {
                                BeautyValues.filterValue3 = percentageProgress;
                                AppSettings.setFilterValue3(percentageProgress);
                            } break;
                            case 6: {
                                BeautyValues.filterValue7 = percentageProgress;
                                AppSettings.setFilterValue7(percentageProgress);
                            } break;
                            case 7: {
                                BeautyValues.filterValue8 = percentageProgress;
                                AppSettings.setFilterValue8(percentageProgress);
                            } break;
                            default: break;
                        }
                        // The item keeps the fraction, for example 0.6 for slider 60, which is
                        // what show() multiplies by 100 to restore the slider.
                        filterAdapter.getSelectedItem().setValue((float) percentageProgress);
                        // The shared filter strength is updated for every position, including
                        // those without a per-filter store.
                        BeautyValues.filterValue = percentageProgress;
                        AppSettings.setFilterValue(percentageProgress);
                        EventBus.getDefault().post(new BeautyEvent(BeautyEvent.BeautyEventType.BEAUTY_FILTER_VALUE, filterAdapter.getSelectedItem().getValue()));
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Handed to both adapters through setOnItemClickListener; the panel's implementations receive
     * the position of the chosen item.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
