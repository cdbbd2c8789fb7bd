/*
 * Builds a single full-screen ImageView in code, with no layout file, and loads the photo passed
 * to newInstance into it. setStyle sits in onCreate because a DialogFragment's style must be set
 * before its dialog is created, which happens before onCreateView.
 */
package chat.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import chat.entity.SJChatPhotoInfo;

import com.renmezo.ImageLoader;

/**
 * Shows a chat partner's avatar large over the whole screen: the big image when there is one,
 * else the small one. A tap closes it.
 */
public class SJChatBigAvatarFragment extends DialogFragment {

    private static final String KEY_PHOTO = "photoInfo";

    /**
     * The photo goes into the arguments rather than a field, so it is still there after the system
     * recreates the fragment.
     */
    public static SJChatBigAvatarFragment newInstance(SJChatPhotoInfo info) {
        SJChatBigAvatarFragment fragment = new SJChatBigAvatarFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PHOTO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With no arguments or no photo, nothing is loaded and the screen stays black, but a tap
        // still closes it.
        SJChatPhotoInfo info = getArguments() == null ? null
                : (SJChatPhotoInfo) getArguments().getSerializable(KEY_PHOTO);
        if (info != null) {
            // A null or empty bigUrl falls back to url. For example, bigUrl "" with url set shows
            // the small image, scaled to fit the screen by FIT_CENTER.
            String url = TextUtils.isEmpty(info.getBigUrl()) ? info.getUrl() : info.getBigUrl();
            ImageLoader.loadImageDefault(inflater.getContext(), url, imageView);
        }
        // The whole view is the click target, so a tap anywhere dismisses the dialog.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return imageView;
    }
}
