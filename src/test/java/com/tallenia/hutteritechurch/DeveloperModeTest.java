/*
 * Tests the developer mode of MainActivity: how it is unlocked and kept in the "settings"
 * preferences, and what its log and task-manager views show when they read from the log site the
 * test writes. launchAsDeveloper sets IS_DEVELOPER before launching so that the log buttons are
 * present. Each log test then clicks a button, picks a date from the dialog when one appears, and
 * calls settle so that the getLogs task can fill streamViews. The later tests cover the lifetime
 * of the unlock timer's thread, an unreachable server, and getLogs' line filtering and colouring
 * called directly.
 */
package com.tallenia.hutteritechurch;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import standin.Launcher;
import standin.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeveloperModeTest extends Hosted {
    /**
     * The date is formatted in the default time zone when the class loads, and log files are named
     * by the day, so the file a test writes matches the "Today" choice.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    MainActivity launchAsDeveloper() throws Exception {
        // commit writes the flag synchronously, so it is already stored when the launch reads it.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("IS_DEVELOPER", true).commit();
        return launch();
    }

    @Test
    public void moreThanTwentyDrawerTapsUnlockDeveloperModeForGood() throws Exception {
        MainActivity activity = launch();
        // After twenty taps on the home item the log button is still hidden, and the twenty-first
        // tap shows it, so the count must go above twenty.
        for (int i = 0; i < 20; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.btnViewLogs).getVisibility());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnViewLogs).getVisibility());
        assertEquals("Developed mode enabled", ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("IS_DEVELOPER", false));
        // A fresh launch shows the button too, because the flag was saved to preferences.
        assertEquals(View.VISIBLE, launch().findViewById(R.id.btnViewLogs).getVisibility());
    }

    @Test
    public void aChosenLogFileIsShownReloadedAndClosed() throws Exception {
        // The file is named by today's date so that choosing "Today" fetches it, and the leading
        // "<html><br>" line does not appear in the log shown.
        write("logs.example", TODAY, "<html><br>\n12:00:01 Host checked: two streams online<br>\n"
                + "12:00:02 Error while reading the stream page<br>\n");
        MainActivity activity = launchAsDeveloper();
        activity.findViewById(R.id.btnViewLogs).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] dates = shadowOf(dialog).getItems();
        assertEquals("Choose a date", shadowOf(dialog).getTitle());
        // The list starts with "Today", then gives yesterday in "EEE MMM dd yyyy" form, and runs
        // back to a fixed start date as its last item.
        assertEquals("Today", dates[0]);
        // 86400000 ms is one day.
        assertEquals(new SimpleDateFormat("EEE MMM dd yyyy").format(new Date(System.currentTimeMillis() - 86400000)), dates[1]);
        assertEquals("Wed Jan 05 2022", dates[dates.length - 1]);
        shadowOf(dialog).clickOnItem(0);
        settle();
        String date = new SimpleDateFormat("EEE MMM dd yyyy").format(new Date());
        // The status line gives the chosen file name and, below it, the date in the dialog's
        // format.
        assertEquals("Viewing " + TODAY + ".log\n" + date, text(screen(activity), R.id.txtCallBack));
        assertTrue(text(screen(activity), R.id.txtNumberOfListeners).matches("Refreshed at: \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Close log file", text(screen(activity), R.id.btnViewLogs));
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.streamViews)).getChildAt(0);
        Spanned log = (Spanned) ((TextView) row.getChildAt(0)).getText();
        assertEquals("12:00:01 Host checked: two streams online\n12:00:02 Error while reading the stream page\n", log.toString());
        ForegroundColorSpan[] colours = log.getSpans(0, log.length(), ForegroundColorSpan.class);
        // The spans follow the lines in order: the first line gets green, and the line containing
        // "Error" gets the red #cc0029 that getLogsLineRules also expects.
        assertEquals(0xff36cc00, colours[0].getForegroundColor());
        assertEquals(0xffcc0029, colours[1].getForegroundColor());

        write("logs.example", TODAY, "12:05:00 Starting next cycle of the listener<br>\n");
        // A swipe reloads the same file without reopening the date dialog, so the latest dialog is
        // still the same object.
        StreamsTest.swipe(activity);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("12:05:00 Starting next cycle of the listener", texts(activity.findViewById(R.id.streamViews)).trim());
        // btnSelectLogs opens a new date dialog.
        activity.findViewById(R.id.btnSelectLogs).performClick();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        streams("<div class=\"stream\" data-mnt=\"/sunday\" data-stream=\"Sunday Service\">Listeners Current: 2</div>");
        // Clicking again closes the log view: the button goes back to "Open log file" and the
        // stream page is fetched and shown again.
        activity.findViewById(R.id.btnViewLogs).performClick();
        settle();
        assertEquals("Open log file", text(screen(activity), R.id.btnViewLogs));
        assertEquals("There is one stream online.", text(screen(activity), R.id.txtCallBack));
        assertEquals(" Sunday - Sunday Service \n", texts(activity.findViewById(R.id.streamViews)));
    }

    @Test
    public void theProcessesAreShownAsPlainLines() throws Exception {
        write("logs.example", "taskmanager", "python3 listener.py\nMemory: 41%\n");
        MainActivity activity = launchAsDeveloper();
        activity.findViewById(R.id.btnViewTaskManager).performClick();
        settle();
        assertEquals("Viewing task processes", text(screen(activity), R.id.txtCallBack));
        // The processes are shown exactly as written, followed by one extra empty line.
        assertEquals("python3 listener.py\nMemory: 41%\n\n", texts(activity.findViewById(R.id.streamViews)));

        write("logs.example", "index.html", "12:00:00 Listener running, choose a log by its date<br>\n");
        StreamsTest.swipe(activity);
        // After the task view, a swipe loads the log site's index page with an empty date, so the
        // title reads "Viewing .log".
        assertEquals("Viewing .log\n", text(screen(activity), R.id.txtCallBack));
        assertEquals("12:00:00 Listener running, choose a log by its date", texts(activity.findViewById(R.id.streamViews)).trim());
    }

    @Test
    public void yesterdayIsListedAfterTheClocksMovedForward() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Nuuk was at UTC-3 on the list's start date and has been at UTC-2 (summer UTC-1) since 2023.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Nuuk"));
        try {
            launchAsDeveloper().findViewById(R.id.btnViewLogs).performClick();
            CharSequence[] dates = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
            assertEquals(new SimpleDateFormat("EEE MMM dd yyyy").format(new Date(System.currentTimeMillis() - 86400000)), dates[1]);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    static long timerThreads() {
        // java.util.Timer names its threads "Timer-" followed by a number, so this counts the
        // running timers.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void theUnlockTimerEndsWithItsActivity() throws Exception {
        long before = timerThreads();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup starts exactly one timer thread, and destroying the activity must end it; runUntil
        // polls because the thread ends on its own schedule.
        assertEquals(before + 1, timerThreads());
        controller.destroy();
        Launcher.runUntil(() -> timerThreads() == before);
    }

    @Test
    public void anUnreachableLogServerIsTold() throws Exception {
        MainActivity activity = launchAsDeveloper();
        // The server is stopped before either click, so both the log view and the task view fail
        // to connect, and the toast carries the exception text.
        SiteServer.stop();
        activity.findViewById(R.id.btnViewLogs).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals("Cannot connect to server.", text(screen(activity), R.id.txtCallBack));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
        activity.findViewById(R.id.btnViewTaskManager).performClick();
        settle();
        assertEquals("Cannot connect to server.", text(screen(activity), R.id.txtCallBack));
    }

    @Test
    public void getLogsLineRules() throws Exception {
        String quiet = "12:00:00 No streams currently online, waiting";
        // "short line" has no time and is dropped, and the run of spaces inside "Changes found
        // in" is removed entirely in the output.
        write("logs.example", TODAY, "short line\n" + quiet + "\n12:00:01 No differences found since the last cycle\n"
                + "12:00:02 Error from Host while checking streams\n12:00:03 Changes found    in the stream page\n");
        write("logs.example", "taskmanager", "pid 1\npid 2\n");
        assertEquals("<font color=#cc0029>12:00:02 Error from Host while checking streams</font><br>"
                + "<font color=#ecf759>12:00:03 Changes foundin the stream page</font><br>", new getLogs().doInBackground(TODAY, "true")[0]);
        assertTrue(new getLogs().doInBackground(TODAY, "false")[0].startsWith("<font color=#5963f7>" + quiet + "</font><br>"));
        // The taskmanager text comes back unchanged, as a single element.
        assertEquals("pid 1\npid 2\n", new getLogs().doInBackground("taskmanager", "true")[0]);
        assertFalse(new getLogs().doInBackground("taskmanager", "true").length > 1);
    }
}
