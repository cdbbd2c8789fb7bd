/*
 * Callback passing a clicked view together with its associated item.
 */
package app.listener;

import android.view.View;

public interface ViewClickListener {
    void onItemClick(View view, Object item);
}
