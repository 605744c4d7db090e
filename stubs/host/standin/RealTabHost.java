// Part of the Robolectric host: Robolectric's own TabHost shadow fakes the tabs and puts no
// indicator views in the TabWidget; this shadow implements nothing, so the real TabHost runs.
package standin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
