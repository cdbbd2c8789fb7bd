/*
 * Pages through a photo list, building one ImageDetailFragment per position from a bundle that
 * carries the photo and its index.
 */
package com.alsania.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alsania.domain.PhotoInfo;
import com.alsania.ui.fragments.ImageDetailFragment;

import java.util.List;

public class PhotoPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private List<PhotoInfo> photos;
    private Bundle args;

    public PhotoPagerAdapter(FragmentManager fragmentManager, List<PhotoInfo> photos,
                             Bundle args) {
        super(fragmentManager);
        this.args = args;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The same args bundle serves every page, so each call overwrites the "photo" and "index"
        // keys before handing it to newInstance.
        args.putSerializable("photo", photos.get(position));
        args.putInt("index", position);
        return ImageDetailFragment.newInstance(args);
    }

}
