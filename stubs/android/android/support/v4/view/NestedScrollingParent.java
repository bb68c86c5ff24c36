// Stand-in for the support library's NestedScrollingParent: the nested-scroll calls a parent
// layout receives from a scrolling child.
package android.support.v4.view;

import android.view.View;

public interface NestedScrollingParent {

    boolean onStartNestedScroll(View child, View target, int nestedScrollAxes);

    void onNestedScrollAccepted(View child, View target, int nestedScrollAxes);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed);
}
