package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host glue: replaces Robolectric's built-in TabActivity shadow with none of its own methods, so the real
 * TabActivity sets up the real TabHost with the activity's LocalActivityManager, as Android does.
 */
@Implements(TabActivity.class)
public class HostTabActivity extends ShadowActivity {
}
