/*
 * Lets the user pick a profile value from a list and hands it back to the caller with
 * setResult(-1) and a "context" string extra. The "title" extra picks the mode. Five titles give a
 * one-step list. The xiongwei title starts a four-step chain (then yaowei, tunwei, zhaobei) whose
 * picks are joined into one string. The shengzhixiashi title starts a region chain of provinces,
 * cities and, only if the city has any, zones, which also returns pid, cid and zid. currentTitle
 * marks the current step; onItemClick reads it and either finishes or posts a Message whose
 * handler sets the next title, loads the next list and installs a new ProfileSelectAdapter.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.adapter.ProfileSelectAdapter;
import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;
import com.alsania.provider.RegionDao;
import com.alsania.utils.AppLocation;
import com.alsania.utils.ResourceUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善资料 省份和市/县选择界面
 */
public class ProfileSelectActivity extends BaseActivity {

    private ListView listView;
    private ProfileSelectAdapter adapter;
    private Button backButton;
    private TextView titleView;
    /**
     * options is swapped for whole lists returned by AppLocation, not filled in place, so every
     * step needs a new adapter to show it.
     */
    private List<String> options = new ArrayList<>();
    private List<ProvinceInfo> provinces = new ArrayList<>();
    private List<CityInfo> cities = new ArrayList<>();
    private List<ZoneInfo> zones = new ArrayList<>();

    private String currentTitle = "";
    /**
     * In the region chain this field holds the chosen province name instead, and is joined into
     * the returned "context".
     */
    private String bustValue = "";//胸围
    /**
     * In the region chain this field holds the chosen city name instead.
     */
    private String waistValue = "";//腰围
    private String hipValue = "";//臀围
    /**
     * provinceSort, citySort and zoneId go back as pid, cid and zid; zoneId is only set when a
     * zone is picked, so a city with no zones returns zid 0.
     */
    private int provinceSort = 0;  //省sort
    private int citySort = 0;  //市sort
    private int zoneId = 0;   //地区ID


    /**
     * Created without a Looper, so it binds to the thread that builds the activity, the main
     * thread, and may touch views. sendMessage queues the message instead of running it at once.
     * The next step therefore starts only after onItemClick returns, and the later title checks in
     * that same click still see the old step.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    currentTitle = getString(R.string.yaowei);
                    bustValue = (String) msg.obj;
                    // Each step's title repeats the values picked so far, for example
                    // "xiongwei(90)yaowei" once 90 is chosen, with the string resources in place
                    // of the names.
                    titleView.setText(getString(R.string.xiongwei) + "(" + bustValue + ")" + getString(R.string.yaowei));
                    options = AppLocation.getWaistList();
                    // The adapter receives all four lists every time; the list type set next
                    // decides the mode. In this file types 1 to 4 go with options, provinces,
                    // cities and zones.
                    adapter = new ProfileSelectAdapter(ProfileSelectActivity.this, options,
                            provinces, cities, zones);
                    adapter.setListType(1);
                    adapter.setArrowMode(0);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;

                case 2:
                    currentTitle = getString(R.string.tunwei);
                    waistValue = (String) msg.obj;
                    titleView.setText(getString(R.string.xiongwei) + "(" + bustValue + ")" + getString(R.string.yaowei) + "(" + waistValue + ")" + getString(R.string.tunwei));
                    options = AppLocation.getHipList();
                    adapter = new ProfileSelectAdapter(ProfileSelectActivity.this, options,
                            provinces, cities, zones);
                    adapter.setListType(1);
                    adapter.setArrowMode(0);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;

                case 3:
                    currentTitle = getString(R.string.zhaobei);
                    hipValue = (String) msg.obj;
                    // The cup title now carries three picked values, so it is shrunk to 12 sp;
                    // this smaller size stays for the rest of the activity.
                    titleView.setTextSize(12);
                    titleView.setText(getString(R.string.xiongwei) + "(" + bustValue + ")" + getString(R.string.yaowei) + "(" + waistValue + ")" + getString(R.string.tunwei) + "(" + hipValue + ")" + getString(R.string.zhaobei));
                    options = AppLocation.getCupList();
                    adapter = new ProfileSelectAdapter(ProfileSelectActivity.this, options,
                            provinces, cities, zones);
                    adapter.setListType(1);
                    // Arrow mode 1 is set on lists whose pick always finishes the screen (cup,
                    // zones and the one-step lists). Mode 0 goes on lists whose pick leads, or may
                    // lead, to another step.
                    adapter.setArrowMode(1);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;

                case 4:
                    currentTitle = getString(R.string.shengjishi);
                    titleView.setText(currentTitle);
                    ProvinceInfo provinceInfo = (ProvinceInfo) msg.obj;
                    provinceSort = provinceInfo.getProSort();
                    // The province name is kept in bustValue so the later result strings can use
                    // it; provinceSort becomes pid.
                    bustValue = provinceInfo.getProName();
                    // Cities are loaded by the province's sort value, the same value that is
                    // returned as pid.
                    cities = RegionDao.queryCities(provinceInfo.getProSort());
                    adapter = new ProfileSelectAdapter(ProfileSelectActivity.this, options,
                            provinces, cities, zones);
                    adapter.setListType(3);
                    adapter.setArrowMode(0);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;

                case 5:
                    currentTitle = getString(R.string.xianqu);
                    titleView.setText(currentTitle);
                    CityInfo cityInfo = (CityInfo) msg.obj;
                    citySort = cityInfo.getCitySort();
                    waistValue = cityInfo.getCityName();
                    // cityInfo is the city tapped in the cities step; its zones were already found
                    // non-empty there before this message was sent.
                    zones = RegionDao.queryZonesByCity(cityInfo.getCitySort());
                    adapter = new ProfileSelectAdapter(ProfileSelectActivity.this, options,
                            provinces, cities, zones);
                    adapter.setListType(4);
                    adapter.setArrowMode(1);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_select_tab);
        backButton = (Button) this.findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        // Assumes the starting Intent has extras with a "title" string; without them this line or
        // the equals calls below throw a NullPointerException.
        currentTitle = getIntent().getExtras().getString("title");
        titleView.setText(currentTitle);

        // A title matching none of these checks leaves options and provinces empty, so the list
        // gets no data to show.
        if (currentTitle.equals(getString(R.string.marry_status))) {
            options = AppLocation.getMarryStatusList();
        }

        if (currentTitle.equals(getString(R.string.stature))) {
            options = AppLocation.getStatureList();
        }

        if (currentTitle.equals(getString(R.string.weight))) {
            options = AppLocation.getWeightList();
        }

        if (currentTitle.equals(getString(R.string.blood))) {
            options = AppLocation.getBloodList();
        }

        if (currentTitle.equals(getString(R.string.monthly_pay))) {
            options = AppLocation.getMonthlyPayList();
        }

        if (currentTitle.equals(getString(R.string.xiongwei))) {
            options = AppLocation.getBustList();
        }

        if (currentTitle.equals(getString(R.string.shengzhixiashi))) {
            provinces = RegionDao.queryProvinces();
        }

        listView = (ListView) findViewById(R.id.lv_profile_selsect);
        adapter = new ProfileSelectAdapter(this, options, provinces, cities, zones);
        listView.setAdapter(adapter);
        // The list type and arrow mode are set after setAdapter, so notifyDataSetChanged below is
        // what makes the list redraw with them.
        if (currentTitle.equals(getString(R.string.marry_status))
                || currentTitle.equals(getString(R.string.stature))
                || currentTitle.equals(getString(R.string.weight))
                || currentTitle.equals(getString(R.string.blood))
                || currentTitle.equals(getString(R.string.monthly_pay))) {
            adapter.setListType(1);
            adapter.setArrowMode(1);
        }

        if (currentTitle.equals(getString(R.string.xiongwei))) {
            adapter.setListType(1);
            adapter.setArrowMode(0);
        }

        if (currentTitle.equals(getString(R.string.shengzhixiashi))) {
            adapter.setListType(2);
            adapter.setArrowMode(0);
        }
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // One-step lists return the tapped string as "context"; -1 is the value of
                // RESULT_OK.
                if (currentTitle.equals(getString(R.string.marry_status))
                        || currentTitle.equals(getString(R.string.stature))
                        || currentTitle.equals(getString(R.string.weight))
                        || currentTitle.equals(getString(R.string.blood))
                        || currentTitle.equals(getString(R.string.monthly_pay))) {
                    Intent intent = new Intent();
                    intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("context", options.get(i));
                    intent.putExtras(bundle);
                    setResult(-1, intent);
                    finish();
                }
                // Because the handler runs later, this post does not change currentTitle yet, so
                // one tap cannot also match the yaowei or tunwei checks below.
                if (currentTitle.equals(getString(R.string.xiongwei))) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = options.get(i);
                    handler.sendMessage(msg);
                }

                if (currentTitle.equals(getString(R.string.yaowei))) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = options.get(i);
                    handler.sendMessage(msg);
                }

                if (currentTitle.equals(getString(R.string.tunwei))) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = options.get(i);
                    handler.sendMessage(msg);
                }

                if (currentTitle.equals(getString(R.string.zhaobei))) {
                    Intent intent = new Intent();
                    intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
                    Bundle bundle = new Bundle();
                    // Example: picks 90, 60, 90 and B give "90/60/90/B cup", since bustValue,
                    // waistValue and hipValue were stored by steps 1 to 3.
                    bundle.putString("context", bustValue + "/" + waistValue + "/" + hipValue + "/" + options.get(i) + " cup");
                    intent.putExtras(bundle);
                    setResult(-1, intent);
                    finish();
                }
                if (currentTitle.equals(getString(R.string.shengzhixiashi))) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = provinces.get(i);
                    handler.sendMessage(msg);
                }
                if (currentTitle.equals(getString(R.string.shengjishi))) {
                    // citySort is saved before the branch so the no-zone path below can return it
                    // as cid.
                    citySort = cities.get(i).getCitySort();
                    // Zones are queried here only to decide whether a zone step is needed; message
                    // 5 queries them again for display.
                    List<ZoneInfo> areass = RegionDao.queryZonesByCity(cities.get(i).getCitySort());
                    if (areass.size() > 0) {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = cities.get(i);
                        handler.sendMessage(msg);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
                        Bundle bundle = new Bundle();
                        // No zone step: "context" is "province,city" with a comma, and zid stays 0
                        // because zoneId is only assigned in the zone step.
                        bundle.putString("context", bustValue + "," + cities.get(i).getCityName());
                        bundle.putInt("pid", provinceSort);
                        bundle.putInt("cid", citySort);
                        bundle.putInt("zid", zoneId);
                        intent.putExtras(bundle);
                        setResult(-1, intent);
                        finish();
                    }
                }

                if (currentTitle.equals(getString(R.string.xianqu))) {
                    zoneId = zones.get(i).getZoneID();
                    Intent intent = new Intent();
                    intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
                    Bundle bundle = new Bundle();
                    // With a zone the parts are separated by spaces instead, e.g. province P, city
                    // C and zone Z give "P C Z".
                    bundle.putString("context", bustValue + " " + waistValue + " " + zones.get(i).getZoneName());
                    bundle.putInt("pid", provinceSort);
                    bundle.putInt("cid", citySort);
                    bundle.putInt("zid", zoneId);
                    Utils.logDebug("pid = " + provinceSort + "cid = " + citySort + "zid = " + zoneId);
                    intent.putExtras(bundle);
                    setResult(-1, intent);
                    finish();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are cleared when the activity is destroyed; options holds whatever list
        // AppLocation last returned, not a copy made here.
        ResourceUtils.clearList(cities);
        ResourceUtils.clearList(options);
        ResourceUtils.clearList(provinces);
        ResourceUtils.clearList(zones);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {

    }

}
