/*
 * Loads the country area list and tags each entry with the upper-case first letter of its name's
 * pinyin, or "#" when that letter is not A to Z. It sorts the list with CountryAreaComparator and
 * shows it with a letter side bar for jumping. Tapping a row returns that entry and closes the
 * screen. The back button closes without setting a result, so a caller checking for
 * chooseAreaResultCode keeps its current area.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.CountryListAdapter;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.utils.Utils;
import com.alsania.view.CountryAreaComparator;
import com.alsania.view.PinyinConverter;
import com.alsania.view.SideBar;
import com.alsania.view.SideBar.OnTouchingLetterChangedListener;

import java.util.Collections;
import java.util.List;

/**
 * Country/area code picker. It returns the chosen CountryAreaInfo under "chooseAreaInfo" with the
 * chooseAreaResultCode result.
 */
public class ChooseAreaActivity extends BaseActivity implements OnItemClickListener, OnClickListener, OnTouchingLetterChangedListener {
	private Button leftButton;
	private TextView titleText;
	private ListView areaListView;
	private SideBar sideBar;
	private CountryListAdapter areaAdapter;
	private CountryAreaInfo areaInfo;
	
	/**
	 * Returns the list unchanged when it is null or empty; otherwise every entry gets a sort
	 * letter before sorting, so the side bar sections line up.
	 */
	private List<CountryAreaInfo> loadSortedAreas() {
		List<CountryAreaInfo> countryList = Utils.getCountryAreaList();
		if(countryList!=null&&!countryList.isEmpty()){
			PinyinConverter converter=PinyinConverter.getInstance();
			for (int i = 0; i < countryList.size(); i++) {
				// Only the first pinyin character is used, for example a name starting with a
				// character read as "ying" is filed under Y.
				String pinyin = converter.toPinyin(countryList.get(i).getAreaName()).substring(0,1).toUpperCase();
				if (pinyin.matches("[A-Z]")) {
					countryList.get(i).setSortLetters(pinyin.toUpperCase());
				}else{
					countryList.get(i).setSortLetters("#");
				}
			}
			Collections.sort(countryList, new CountryAreaComparator());
		}
		return countryList;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// The adapter gives -1 for a letter with no entries, and then the list does not move.
		int position = areaAdapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			areaListView.setSelection(position);
		}
	}

	@Override
	public void init() {
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		leftButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		titleText.setText("选择分区号");
		
		areaAdapter = new CountryListAdapter(this, loadSortedAreas());
		areaListView = (ListView) findViewById(R.id.lv_country_content);
		areaListView.setAdapter(areaAdapter);
		areaListView.setOnItemClickListener(this);
		
		sideBar = (SideBar) findViewById(R.id.fast_scroller);
		sideBar.setOnTouchingLetterChangedListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_country_area);
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The picked entry is passed back as a Serializable extra; BindPhoneActivity reads it with
		// getSerializableExtra.
		areaInfo = (CountryAreaInfo) areaAdapter.getItem(position);
		Intent data=new Intent();
		data.putExtra("chooseAreaInfo", areaInfo);
		setResult(ApiEndpoints.chooseAreaResultCode, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_nav_left) {
			finish();
		} 
	}

	@Override
	public void refresh(Object... params) {
		
	}
}
