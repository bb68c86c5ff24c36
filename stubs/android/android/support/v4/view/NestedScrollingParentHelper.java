// Stand-in for the support library's NestedScrollingParentHelper. The real helper keeps the axes
// of the accepted nested scroll for a getter; the one layout using it never reads them back.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public class NestedScrollingParentHelper {

    public NestedScrollingParentHelper(ViewGroup parent) {
    }

    public void onNestedScrollAccepted(View child, View target, int axes) {
    }
}
