/*
 * Shows one photo in a dialog: a small image is displayed first, and a larger one loads into a
 * zoomable view. newInstance packs the PhotoInfo into the arguments, onCreate reads it back and
 * gets the shared loader, and onCreateView binds the views and starts both loads. The listener
 * hides the small image and the hint once the large bitmap arrives. A single tap on the large view
 * closes the dialog, and onDestroy empties both image views.
 */
package com.alsania.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.rendalio.ui.R;
import com.alsania.domain.PhotoInfo;
import com.alsania.utils.zoom.ImageViewTouch;

public class BigAvatarFragment extends DialogFragment implements ImageViewTouch.OnImageViewTouchSingleTapListener {
    private ImageViewTouch bigImageView;
    private NetworkImageView smallImageView;
    private TextView hintView;
    private ImageLoader imageLoader;
    private PhotoInfo photo;
    /**
     * Only the large-image request reports here. On failure the small image stays visible and the
     * hint shows the failure text; on success the large bitmap replaces both the hint and the
     * small image.
     */
    private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hintView.setText(R.string.big_img_load_fail);
        }

        @Override
        public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
            bigImageView.setImageBitmap(response.getBitmap());
            hintView.setVisibility(View.GONE);
            smallImageView.setVisibility(View.GONE);
        }
    };

    public static BigAvatarFragment newInstance(PhotoInfo photo) {
        BigAvatarFragment fragment = new BigAvatarFragment();
        Bundle args = new Bundle();
        // The key "photo" must match the one read back in onCreate, and PhotoInfo travels as a
        // Serializable inside the arguments Bundle.
        args.putSerializable("photo", photo);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadBigImage() {
        // A missing photo or big URL leaves the zoomable view empty and the listener is never
        // called, so the hint keeps its inflated text.
        if (photo != null && photo.getBigUrl() != null) {
            bigImageView.setImageUrl(photo.getBigUrl(), imageLoader, imageListener);
        }
    }

    private void loadSmallImage() {
        if (photo != null && photo.getUrl() != null) {
            smallImageView.setImageUrl(photo.getUrl(), imageLoader);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance(getActivity());
        photo = (PhotoInfo) getArguments().getSerializable("photo");
        setStyle(R.style.dialog1, android.R.style.Theme_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bigphoto, null, false);
        bigImageView = (ImageViewTouch) view.findViewById(R.id.iv_big_photo);
        smallImageView = (NetworkImageView) view.findViewById(R.id.iv_small_photo);
        hintView = (TextView) view.findViewById(R.id.tv_big_photo);
        bigImageView.setSingleTapListener(this);
        // The small image is requested first, so it can be on screen while the larger one is still
        // loading.
        loadSmallImage();
        loadBigImage();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both views drops their bitmap references when the dialog is destroyed.
        bigImageView.setImageBitmap(null);
        smallImageView.setImageBitmap(null);
    }


    @Override
    public void onSingleTapConfirmed() {
        dismiss();
    }
}
