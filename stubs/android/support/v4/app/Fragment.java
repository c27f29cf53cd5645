package android.support.v4.app;

/**
 * Stand-in for the Android Support Library's Fragment, as a type only (see FragmentActivity).
 */
public class Fragment {
}
