/*
 * rootView is stored before initViews runs, so findViewInRoot already works inside initViews, as
 * SJChatEmojiFragment relies on.
 */
package chat.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the chat module's fragments: inflates getLayoutId(), then hands the root to initViews
 * and calls initData. findViewInRoot looks a view up in that root.
 */
public abstract class SJChatBaseFragment extends Fragment {

    private View rootView;

    public abstract int getLayoutId();

    public abstract void initViews(View rootView);

    public abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        initData();
        return rootView;
    }

    public View findViewInRoot(int id) {
        // Returns null before onCreateView has run and when the id is not in the inflated layout.
        return rootView == null ? null : rootView.findViewById(id);
    }
}
