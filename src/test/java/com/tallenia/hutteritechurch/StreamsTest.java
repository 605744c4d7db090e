/*
 * Tests the Streams/Events tab and the home-screen widget against the stream status page that the
 * test writes. Each stream div becomes a row with play and share buttons, the listener counts are
 * summed, events are shown when no stream is online, and a login form or an unreachable site
 * becomes an error message. swipe calls the SwipeRefreshLayout's listener as a pull gesture would
 * and then settles. placeWidget and widgetShowing drive HomeWidget through AppWidgetManager's
 * update broadcast, and the last test calls parseURL's helpers directly.
 */
package com.tallenia.hutteritechurch;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import standin.Launcher;
import standin.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StreamsTest extends Hosted {
    /**
     * Two streams with 4 and 7 listeners, 11 in total, one with double-quoted and one with
     * single-quoted attributes; the Wedding event is not listed in the rows while streams are
     * online.
     */
    static final String TWO_STREAMS =
            "<div class=\"stream\" data-mnt=\"/sunday\" data-stream=\"Sunday Service &amp; Choir\">Listeners Current: 4</div>\n"
            + "<div class=\"stream\" data-mnt='/youth' data-stream='Youth Singing'>Listeners Current: 7</div>\n"
            + "<div class=\"event\"><h3>Wedding</h3></div>";
    /**
     * The first event sits inside a "<!---" ... "--->" comment and must be skipped.
     */
    static final String EVENTS = "<!---<div class=\"event\">Cancelled Picnic</div>--->\n"
            + "<div class=\"event\"><h3>Christmas Service</h3><p class=\"date\">December 25</p></div>";

    /** Swipes the Streams/Events tab, as SwipeRefreshLayout tells its listener. */
    static void swipe(MainActivity activity) throws Exception {
        // mListener is a private field, so it is read through reflection, and calling onRefresh
        // runs the same reload a swipe does without simulating the gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.streamsEventsLayout))).onRefresh();
        settle();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void launchWithNothingOnlineThenASwipeListsTwoStreams() throws Exception {
        streams("<p>Nothing today.</p>");
        MainActivity activity = launch();
        View screen = screen(activity);
        assertEquals("No streams currently online or events scheduled.", text(screen, R.id.txtCallBack));
        // A page with no stream divs sets this status line and also shows the "No streams online."
        // toast.
        assertEquals("No streams online.", ShadowToast.getTextOfLatestToast());

        streams(TWO_STREAMS);
        swipe(activity);
        assertEquals("There are two streams online.", text(screen, R.id.txtCallBack));
        assertEquals("Total number of listeners: 11", text(screen, R.id.txtNumberOfListeners));
        ViewGroup rows = activity.findViewById(R.id.streamViews);
        // Each row's name comes from data-mnt, capitalised and without its slash, and "&amp;" in
        // the title is shown as "&".
        assertEquals(" Sunday - Sunday Service & Choir \n Youth - Youth Singing \n", texts(rows));

        ViewGroup youth = (ViewGroup) rows.getChildAt(2);
        // Child 2 is the Youth row: it has the same height as child 0 and lies within the
        // container's height.
        assertTrue(youth.getHeight() == rows.getChildAt(0).getHeight() && youth.getBottom() <= rows.getHeight());
        // Child 0 of a row opens the stream, and child 4 opens a share chooser.
        youth.getChildAt(0).performClick();
        assertEquals("http://audio.example:8000/youth", shadowOf(activity).getNextStartedActivity().getDataString());
        youth.getChildAt(4).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the name, "just started a stream.", the title and the stream link,
        // one per line.
        assertEquals("Youth just started a stream.\nYouth Singing\nhttp://audio.example:8000/youth", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void oneStreamIsToldInTheSingular() throws Exception {
        streams("<div class=\"stream\" data-mnt=\"/sunday\" data-stream=\"Sunday Service\">Listeners Current: 2</div>");
        MainActivity activity = launch();
        assertEquals("There is one stream online.", text(screen(activity), R.id.txtCallBack));
        // A single stream is worded in the singular, and its toast starts in lowercase.
        assertEquals("one stream online.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreThanTwentyStreamsAreCountedInDigits() throws Exception {
        StringBuilder page = new StringBuilder();
        // With 21 streams the count is written in digits, while two was written as "two".
        for (int i = 1; i <= 21; i++) {
            page.append("<div class=\"stream\" data-mnt=\"/room").append(i).append("\" data-stream=\"Room ").append(i).append("\"></div>\n");
        }
        streams(page.toString());
        assertEquals("There are 21 streams online.", text(screen(launch()), R.id.txtCallBack));
    }

    @Test
    public void withoutStreamsTheEventsAreListedButNotTheCommentedOut() throws Exception {
        streams(EVENTS);
        MainActivity activity = launch();
        assertEquals("Upcoming Events:", text(screen(activity), R.id.txtCallBack));
        String events = texts(activity.findViewById(R.id.streamViews));
        assertTrue(events, events.contains("Christmas Service") && events.contains("December 25"));
        // The commented-out picnic event is left out of the list.
        assertFalse(events.contains("Picnic"));
    }

    @Test
    public void aLoginPageIsANetworkError() throws Exception {
        streams("<form name=\"SSLLOGIN\"></form>");
        MainActivity activity = launch();
        assertEquals("Network error.", text(screen(activity), R.id.txtCallBack));
        // A login form in place of the status page shows "Network error." and an "SSLLOGIN Error."
        // toast.
        assertEquals("SSLLOGIN Error.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableSiteIsNoInternetConnection() throws Exception {
        SiteServer.stop();
        MainActivity activity = launch();
        // When the site cannot be reached, the status reads "No internet connection." and the
        // toast just says "Error".
        assertEquals("No internet connection.", text(screen(activity), R.id.txtCallBack));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    /** Places the widget as the launcher does: binds id 7 and sends it APPWIDGET_UPDATE. */
    ShadowAppWidgetManager placeWidget() {
        ComponentName provider = new ComponentName(app, HomeWidget.class);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Id 7 is bound first, and the broadcast names only that id, so the provider's update
        // receives it.
        widgets.bindAppWidgetId(7, provider);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        return widgets;
    }

    /** Lets the widget's fetches finish, until its status line reads status. */
    View widgetShowing(ShadowAppWidgetManager widgets, String status) throws Exception {
        // This polls the widget's status text until it equals status, then returns the latest view
        // tree for id 7.
        Launcher.runUntil(() -> status.equals(text(widgets.getViewFor(7), R.id.textViewStatus)));
        return widgets.getViewFor(7);
    }

    @Test
    public void theWidgetShowsTheStreamsAndRefreshesWithItsButton() throws Exception {
        streams(TWO_STREAMS);
        ShadowAppWidgetManager widgets = placeWidget();
        View widget = widgetShowing(widgets, "There are two streams online.");
        assertEquals("Total number of listeners: 11", text(widget, R.id.textViewLisentersCount));
        // In the widget, each stream's name and title are on separate lines.
        assertEquals("Sunday\nSunday Service & Choir\nYouth\nYouth Singing\n", texts(widget.findViewById(R.id.itemContainer)));

        streams(EVENTS);
        // The refresh button fetches the page again, and with no streams online the widget shows
        // the events instead.
        widget.findViewById(R.id.refreshButton).performClick();
        widget = widgetShowing(widgets, "Upcoming Events:");
        assertTrue(text(widget, R.id.textViewEvents).contains("Christmas Service"));

        streams("<form name=\"SSLLOGIN\"></form>");
        widget.findViewById(R.id.refreshButton).performClick();
        widget = widgetShowing(widgets, "Network error.");
        SiteServer.stop();
        widget.findViewById(R.id.refreshButton).performClick();
        // settle is used here because the status does not change: once the server is stopped, the
        // widget still reads "Network error.".
        settle();
        assertEquals("Network error.", text(widgets.getViewFor(7), R.id.textViewStatus));
    }

    @Test
    public void theWidgetsPlayButtonOpensTheStream() throws Exception {
        streams(TWO_STREAMS);
        ShadowAppWidgetManager widgets = placeWidget();
        View widget = widgetShowing(widgets, "There are two streams online.");
        ((ViewGroup) widget.findViewById(R.id.itemContainer)).getChildAt(1).findViewById(R.id.playButton).performClick();
        // The activity starts asynchronously after the click, so the test polls for it.
        Launcher.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://hbniaudio.hbni.net:8000/youth", play.getDataString());
    }

    @Test
    public void parseURLRules() {
        parseURL parser = new parseURL();
        String line = "<div data-mnt=\"/sunday\" data-stream=\"a/b='c'\"></div><div data-mnt='/'></div>";
        // regex_finder adds "|" after each value, and a data-mnt of a bare "/" gives no entry.
        assertEquals(Arrays.asList("/sunday|"), parser.regex_finder("data-mnt", line, false));
        assertEquals(Arrays.asList("Sunday|"), parser.regex_finder("data-mnt", line, true));
        // When the flag is true, the slash, the equals sign and the quotes are dropped from each
        // value, so "a/b='c'" becomes "abc" and "/sunday" becomes "Sunday".
        assertEquals(Arrays.asList("abc|"), parser.regex_finder("data-stream", line, true));
        // The "Listeners Current" values are summed, so 5 and 7 give "12", and text with no such
        // line gives "0".
        assertEquals("12", parser.get_number_of_listeners("Listeners Current: 5\nListeners Current: 7\n"));
        assertEquals("0", parser.get_number_of_listeners("no listeners"));
        // Commented-out events are skipped and the surrounding spaces are trimmed, while the "No
        // upcoming events at this time." placeholder gives an empty string.
        assertEquals("<b>On</b>", parser.find_active_events("<!---<div class=\"event\">Off</div>---><div class=\"event\"> <b>On</b> </div>"));
        assertEquals("", parser.find_active_events("<div class=\"event\">No upcoming events at this time.</div>"));
    }
}
