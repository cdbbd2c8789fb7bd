// Stand-in for the old Android support library, which the served SmartRefreshLayout 2.x
// (io.github.scwang90, here its TwoLevelHeader) was compiled against; this build has AndroidX and
// no jetifier. The support class here is the AndroidX class under its old name.
package android.support.v4.view;

public interface NestedScrollingParent2 extends NestedScrollingParent, androidx.core.view.NestedScrollingParent2 {
}
