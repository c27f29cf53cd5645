package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the Android Support Library's FragmentActivity, as a type only: Glide 3.7.0 names it
 * in its with(...) overloads and tests Contexts against it. (The served support-fragment AAR cannot
 * join the build: its support-compat resources clash with androidx.core's in aapt.) The SDK's
 * screens are plain Activities, so Glide never takes the support-library path.
 */
public class FragmentActivity extends Activity {
}
