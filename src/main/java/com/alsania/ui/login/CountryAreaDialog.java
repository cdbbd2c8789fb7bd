/*
 * Shows a full-width dialog that lists country area codes grouped by letter and returns the tapped
 * entry to the caller. The constructor runs initDialog, which sets the content view and wires the
 * back button, then calls initViews. initViews loads and sorts the list before it builds the
 * adapter, so the adapter only ever receives the sorted list. The side bar's letter callback
 * scrolls the list through the adapter's section lookup. An item tap reports the code and name to
 * the AreaSelectedListener and closes the dialog.
 */
package com.alsania.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.adapter.CountryListAdapter;
import com.rendalio.ui.R;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.utils.Utils;
import com.alsania.view.CountryAreaComparator;
import com.alsania.view.PinyinConverter;
import com.alsania.view.SideBar;

import java.util.Collections;
import java.util.List;

/**
 * 国家区号选择对话框
 *
 */
public class CountryAreaDialog extends Dialog {
    private ListView listView;
    private CountryListAdapter adapter;
    private List<CountryAreaInfo> countryList;
    private AreaSelectedListener listener;
    private TextView titleView;
    private Button backButton;

    public CountryAreaDialog(Context context, AreaSelectedListener listener) {
        super(context, R.style.armydialog);
        this.listener = listener;
        initDialog();
    }

    /**
     * Tags each entry with the upper-case first letter of the pinyin of its name, or "#" when that
     * letter is not A–Z, then sorts with CountryAreaComparator. For example, a pinyin starting
     * with "z" gets "Z" and one starting with a digit gets "#". An empty pinyin string would make
     * substring(0, 1) throw.
     */
    private void loadCountries() {
        countryList = Utils.getCountryAreaList();
        PinyinConverter pinyinConverter = PinyinConverter.getInstance();
        for (int i = 0; i < countryList.size(); i++) {
            String pinyin = pinyinConverter.toPinyin(countryList.get(i).getAreaName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            String cc = sortString.toUpperCase();

            if (cc.matches("[A-Z]")) {
                // 设置显示字母
                countryList.get(i).setSortLetters(cc.toUpperCase());
            } else {
                countryList.get(i).setSortLetters("#");
            }
        }
        Collections.sort(countryList, new CountryAreaComparator());
    }

    private void initViews() {
        loadCountries();

        listView = (ListView) findViewById(R.id.lv_country_content);
        // The adapter is built after loadCountries, so its positions and sections match the sorted
        // order.
        adapter = new CountryListAdapter(getContext(), countryList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            onItemClick(parent, view, position, id);
        });


        SideBar sideBar = (SideBar) findViewById(R.id.fast_scroller);
        sideBar.setOnTouchingLetterChangedListener(letter -> {
            onLetterSelected(letter);
        });
    }

    private void initDialog() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_country_area);

        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText("选择分区号");
        backButton.setOnClickListener(view -> onBackClicked(view));

        initViews();
        // Stretches the window to the screen width reported by Utils.
        getWindow().getAttributes().width = Utils.getScreenWidth();
    }

    private void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the entry through the adapter. The listener is optional, and the dialog closes
        // after every tap whether or not a listener was given.
        CountryAreaInfo areaInfo = (CountryAreaInfo) adapter.getItem(position);
        if (listener != null) {
            listener.onAreaSelected(areaInfo.getArea(), areaInfo.getAreaName());
        }
        dismiss();
    }

    private void onLetterSelected(String letter) {
        // The letter's char is passed as the section. A result of -1 leaves the list where it is.
        int position = adapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    private void onBackClicked(View v) {
        this.dismiss();
    }

    /**
     * Receives the chosen numeric area code and its display name.
     */
    public interface AreaSelectedListener {
        public void onAreaSelected(int areaCode, String areaName);
    }
}
