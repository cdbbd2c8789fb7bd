// Stand-in for the old Android support library, which the served SmartRefreshLayout 2.x
// (io.github.scwang90) was compiled against; this build has AndroidX and no jetifier. Each
// support class here is the AndroidX class under its old name.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    /**
     * Only this constructor is here. The support RecyclerView also takes an AttributeSet, as XML
     * inflation needs.
     */
    public RecyclerView(Context context) {
        super(context);
    }
}
