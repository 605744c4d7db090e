// Part of the Robolectric host: lets the real TabHost.TabSpec run in place of Robolectric's fake.
package standin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
