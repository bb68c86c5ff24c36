// Stand-in for the support library's NestedScrollingParentHelper: keeps the axes of the nested
// scroll a parent layout has accepted.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public class NestedScrollingParentHelper {

    private int nestedScrollAxes;

    public NestedScrollingParentHelper(ViewGroup parent) {
    }

    public void onNestedScrollAccepted(View child, View target, int axes) {
        nestedScrollAxes = axes;
    }

    public int getNestedScrollAxes() {
        return nestedScrollAxes;
    }
}
