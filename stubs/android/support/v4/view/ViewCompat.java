// Stand-in for the old Android support library, which the served SmartRefreshLayout 2.x
// (io.github.scwang90) was compiled against; this build has AndroidX and no jetifier. Each
// support class here is the AndroidX class under its old name.
package android.support.v4.view;

public class ViewCompat extends androidx.core.view.ViewCompat {
    protected ViewCompat() {
    }
}
