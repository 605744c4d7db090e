/*
 * Tests drive the Archive tab of MainActivity against a download_links.json that each test writes
 * to the archive site. Recordings are listed newest first, and the underscore in each time is
 * shown as a colon. Tapping a recording opens its download link, the search box filters the list
 * regardless of case, and a failed download shows a toast and leaves the list empty. Each test
 * writes its JSON, launches, and calls settle so that the archive task's result reaches the screen
 * before anything is asserted. The last test calls downloadJsonFile's parsers directly to pin down
 * their matching rules.
 */
package com.tallenia.hutteritechurch;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TabWidget;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ArchiveTest extends Hosted {

    /** The archive's download_links.json, oldest recording first, with the fields each one has. */
    void archive(String... recordings) throws Exception {
        // The "archive" key comes first and the empty "end" entry comes last, so only the
        // recording entries between them have keys ending in ".mp3". In each download link the
        // spaces of a name become hyphens and the underscores stay, which the expected link in the
        // first test relies on.
        StringBuilder json = new StringBuilder("{\n    \"archive\": {\"updated\": \"2024-01-14\"},\n");
        for (String recording : recordings) {
            json.append("    \"").append(recording).append(".mp3\": {\n")
                    .append("        \"downloadLink\": \"https://archive.example/files/").append(recording.replace(' ', '-')).append(".mp3\",\n")
                    .append("        \"fileSize\": \"52428800\",\n        \"dateModified\": \"2024-01-14T12:00:00\",\n")
                    .append("        \"description\": \"Recorded live at the colony church and uploaded to the archive of the audio streaming service.\"\n    },\n");
        }
        write("archive.example", "download_links.json", json.append("    \"end\": {}\n}\n").toString());
    }

    static String buttons(MainActivity activity) {
        // (?m) makes ^ match at the start of every line, so one leading space is cut from each
        // button's line and the expected strings can be written without it.
        return texts(activity.findViewById(R.id.archiveItemsLayout)).replaceAll("(?m)^ ", "");
    }

    static void tapArchiveTab(MainActivity activity) throws Exception {
        ((TabWidget) activity.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        settle();
    }

    @Test
    public void theArchiveTabListsTheRecordingsNewestFirst() throws Exception {
        archive("Sunday Service 2024-01-07 10_00", "Evening Prayer 2024-01-07 19_30", "Sunday Service 2024-01-14 10_00");
        MainActivity activity = launch();
        tapArchiveTab(activity);
        // The second tap lands on the tab that is already selected, and the three-line expectation
        // below shows that it does not add the recordings a second time.
        tapArchiveTab(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.archivesLayout).getVisibility());
        // The order is the reverse of the order written, and "10_00" is shown as "10:00".
        assertEquals("Sunday Service 2024-01-14 10:00\nEvening Prayer 2024-01-07 19:30\nSunday Service 2024-01-07 10:00\n", buttons(activity));

        ((ViewGroup) activity.findViewById(R.id.archiveItemsLayout)).getChildAt(2).performClick();
        // Index 2 picks the Evening Prayer recording, which is second in the list, so the started
        // intent carries its link with hyphens in place of spaces.
        assertEquals("https://archive.example/files/Evening-Prayer-2024-01-07-19_30.mp3", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchListsOnlyTheMatchingRecordings() throws Exception {
        archive("Sunday Service 2024-01-07 10_00", "Evening Prayer 2024-01-07 19_30", "Sunday Service 2024-01-14 10_00");
        MainActivity activity = launch();
        EditText search = activity.findViewById(R.id.txtSearch);
        // The mixed-case query still matches both Sunday recordings and drops Evening Prayer.
        search.setText("sUNDAY");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("Sunday Service 2024-01-14 10:00\nSunday Service 2024-01-07 10:00\n", buttons(activity));

        // An empty query submitted with the search action brings back all three recordings.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(3, buttons(activity).split("\n").length);
    }

    @Test
    public void aFailedDownloadShowsItsToastAndNoRecording() throws Exception {
        // A login form served in place of JSON makes the tap show the "SSLLOGIN Error." toast.
        write("archive.example", "download_links.json", "<form name=\"SSLLOGIN\"></form>\n");
        MainActivity activity = launch();
        tapArchiveTab(activity);
        assertEquals("SSLLOGIN Error.", ShadowToast.getTextOfLatestToast());
        // With the server stopped, the next tap cannot connect, so "No internet." is shown and no
        // buttons are listed.
        SiteServer.stop();
        tapArchiveTab(activity);
        assertEquals("No internet.", ShadowToast.getTextOfLatestToast());
        assertEquals("", buttons(activity));
    }

    @Test
    public void downloadJsonFileRules() {
        downloadJsonFile archive = new downloadJsonFile();
        // Escaped quotes stay inside a value and single-quoted values are accepted, but the value
        // written with no space after its colon is not found.
        assertEquals(Arrays.asList("a \\\"b\\\".mp3", "c.mp3"),
                archive.findAllJsonItems("downloadLink", "{\"downloadLink\": \"a \\\"b\\\".mp3\", \"downloadLink\": 'c.mp3', \"downloadLink\":\"d.mp3\"}"));
        // A title is found only after a line break, with one or two spaces of indent accepted, and
        // only if it starts with a capital letter; a key at the start of the text or a lowercase
        // key gives an empty list.
        assertEquals(Arrays.asList("B_1.mp3"), archive.findAllJsonTitles("{\"a\": {},\n  \"B_1.mp3\": {\"size\": 1}}"));
        assertEquals(Arrays.asList("Ab.mp3", "Cd.mp3"), archive.findAllJsonTitles("{\"a\": {},\n \"Ab.mp3\": {\"l\": 1},\n \"Cd.mp3\": {}}"));
        assertEquals(Arrays.asList(), archive.findAllJsonTitles("{\"A.mp3\": {\"size\": 1}}"));
        assertEquals(Arrays.asList(), archive.findAllJsonTitles("{\"a\": {},\n  \"b.mp3\": {\"size\": 1}}"));
    }
}
