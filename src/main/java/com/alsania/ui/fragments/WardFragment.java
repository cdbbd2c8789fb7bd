package com.alsania.ui.fragments;

import android.widget.ListAdapter;
import com.alsania.adapter.StorePropAdapter;
import com.alsania.show.bean.StorePropBean;
import com.alsania.fragment.StoreShowFragment;

import java.util.List;

/**
 * 【商城-守护】 page 2 of StoreShowFragment: the guard props of the store response, three a row,
 * each opening its detail dialog (StorePropAdapter offers no buy button). A pull, or the store's
 * "com.alsania.refresh.stor" broadcast, asks the money again for the parent's balance text.
 */
public class WardFragment extends StoreTabFragment {
	private List<StorePropBean> wardList;

	public WardFragment() {
	}

	public WardFragment(List<StorePropBean> wardList, StoreShowFragment showFragment) {
		super(showFragment);
		this.wardList = wardList;
	}

	@Override
	protected ListAdapter createAdapter() {
		// An empty or null list leaves the ListView with no adapter.
		return wardList != null && wardList.size() > 0 ? new StorePropAdapter(getActivity(), wardList) : null;
	}
}
