// Stand-in for the support library's Fragment: the framework fragment under the support name.
// The member-center pages use only what android.app.Fragment already has.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
