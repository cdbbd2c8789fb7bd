package com.alsania.ui.fragments;

import android.widget.ListAdapter;
import com.alsania.adapter.StoreVehicleAdapter;
import com.alsania.show.bean.StoreVehicleBean;
import com.alsania.fragment.StoreShowFragment;

import java.util.List;

/**
 * 【商城-座驾】 page 0 of StoreShowFragment: the vehicles of the store response, three a row.
 * A purchase (StoreVehicleAdapter) broadcasts "com.alsania.refresh.stor", which pulls the header
 * and asks the money again for the parent's balance text.
 */
public class VehicleFragment extends StoreTabFragment {
	private List<StoreVehicleBean> vehicleList;

	public VehicleFragment() {
	}

	public VehicleFragment(List<StoreVehicleBean> vehicleList, StoreShowFragment showFragment) {
		super(showFragment);
		this.vehicleList = vehicleList;
	}

	@Override
	protected ListAdapter createAdapter() {
		// An empty or null list leaves the ListView with no adapter.
		return vehicleList != null && vehicleList.size() > 0 ? new StoreVehicleAdapter(getActivity(), vehicleList) : null;
	}
}
