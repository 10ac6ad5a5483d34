package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host glue: the real TabHost (tab widget, content frame, intent content started through the
 * LocalActivityManager) instead of Robolectric's recording shadow.
 */
@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {

	/** The real TabHost.TabSpec as well. */
	@Implements(TabHost.TabSpec.class)
	public static class HostTabSpec {
	}
}
