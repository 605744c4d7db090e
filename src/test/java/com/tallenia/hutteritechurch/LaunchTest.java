/*
 * Tests MainActivity's shell after launch: its two tabs, the navigation drawer with three menu
 * items that each open a site, the view binding classes of the app's layouts, and two CardView
 * resource names. The first test serves the checked-in "stubs/site" folder in place of the
 * per-test folder, so the status line reports the two streams on that folder's stream page.
 */
package com.tallenia.hutteritechurch;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TabWidget;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.tallenia.hutteritechurch.databinding.ActivityMainBinding;
import com.tallenia.hutteritechurch.databinding.ActivitySplashScreenBinding;
import com.tallenia.hutteritechurch.databinding.HomeWidgetBinding;
import com.tallenia.hutteritechurch.databinding.WidgetItemLayoutBinding;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.file.Paths;

import standin.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends Hosted {

    @Test
    public void launchShowsTabsDrawerAndTheStartsSampleStreams() throws Exception {
        // This replaces the temporary folder that startProcess began serving, for this test only.
        SiteServer.serve(Paths.get("stubs", "site"));
        MainActivity activity = launch();

        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        assertEquals("Streams/Events\n", texts(tabs.getChildTabViewAt(0)));
        assertEquals("Archive\n", texts(tabs.getChildTabViewAt(1)));
        DrawerLayout drawer = activity.findViewById(R.id.my_drawer_layout);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // The NavigationView sits directly inside the DrawerLayout.
        assertEquals(drawer, navigation.getParent());
        assertEquals(3, navigation.getMenu().size());
        // The activity consumes the home item and returns true.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals("There are two streams online.", text(screen(activity), R.id.txtCallBack));
    }

    @Test
    public void eachDrawerItemOpensItsSite() throws Exception {
        MainActivity activity = launch();
        MenuBuilder menu = (MenuBuilder) ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        String[] expected = {"http://audio.example", "https://archive.example", "https://play.google.com/store/apps/dev?id=0000000000000000000"};
        // The menu order matches the expected links: each item starts an ACTION_VIEW intent for
        // its own site.
        for (int i = 0; i < 3; i++) {
            menu.performItemAction(menu.getItem(i), 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(expected[i], intent.getDataString());
        }
    }

    @Test
    public void eachLayoutBindsThroughItsBindingClass() {
        // The Material views in these layouts need a Material Components theme, so the application
        // context is wrapped in one before inflating.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.Theme_MaterialComponents_DayNight_DarkActionBar));
        ActivityMainBinding main = ActivityMainBinding.inflate(inflater);
        // The main layout's root is the drawer layout.
        assertEquals(main.myDrawerLayout, main.getRoot());
        assertNotNull(main.txtSearch);
        assertNotNull(ActivitySplashScreenBinding.inflate(inflater).textView2);
        HomeWidgetBinding widget = HomeWidgetBinding.inflate(inflater);
        // The widget's refresh button has a label that is not empty.
        assertTrue(widget.refreshButton.getText().length() > 0);
        assertNotNull(WidgetItemLayoutBinding.inflate(inflater).playButton);
    }

    @Test
    public void theCheckedInCardViewIdsNameTheirResources() {
        // Ids from the androidx.cardview R class resolve to names in the app's own package, which
        // shows that the library's resources are merged into the app.
        assertEquals("com.tallenia.hutteritechurch:dimen/cardview_default_radius", app.getResources().getResourceName(androidx.cardview.R.dimen.cardview_default_radius));
        assertEquals("com.tallenia.hutteritechurch:style/CardView.Dark", app.getResources().getResourceName(androidx.cardview.R.style.CardView_Dark));
    }
}
