// Stand-in for the support library's FragmentActivity: the framework activity under the support
// name. Nothing here extends it; Glide's with(FragmentActivity) overload names it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
