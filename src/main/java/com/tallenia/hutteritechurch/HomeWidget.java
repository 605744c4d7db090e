/*
 * Drives a home-screen widget that shows stream status, a listener total, upcoming events and one
 * playable row per stream. Each broadcast reaches onReceive. For anything other than OPEN_LINK, it
 * pushes a "Loading..." layout and calls onUpdate, which starts getDataFromFile. The parseURL task
 * in getDataFromFile delivers a string array, and its onPostExecute turns that array into status
 * text and ItemData rows drawn into every widget instance. Row play buttons send OPEN_LINK back to
 * this class, which opens the row's URL. No state is kept between calls; each render builds fresh
 * RemoteViews from the layout.
 */
package com.tallenia.hutteritechurch;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class HomeWidget extends AppWidgetProvider {

    /**
     * onReceive sends any action other than OPEN_LINK, this one included, down the reload path.
     */
    private static final String ACTION_REFRESH = "com.tallenia.hutteritechurch.ACTION_REFRESH";

    /**
     * Words for stream counts from zero to twenty; larger counts are written in digits.
     */
    private static final String[] numNames = {
            "zero",
            "one",
            "two",
            "three",
            "four",
            "five",
            "six",
            "seven",
            "eight",
            "nine",
            "ten",
            "eleven",
            "twelve",
            "thirteen",
            "fourteen",
            "fifteen",
            "sixteen",
            "seventeen",
            "eighteen",
            "nineteen",
            "twenty"
    };

    /**
     * Wires the refresh button on views that the caller has already filled in, then pushes them to
     * one widget id. Request code 0 and the same action mean every call yields an equivalent
     * broadcast PendingIntent.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews updateViews) {
        Log.d("CustomWidget", "updateAppWidget");
        Intent refreshIntent = new Intent(context, HomeWidget.class);
        refreshIntent.setAction(ACTION_REFRESH);
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_IMMUTABLE);
        updateViews.setOnClickPendingIntent(R.id.refreshButton, refreshPendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
    }

    /**
     * appWidgetIds is not used here, because the parse result handler looks up every widget id
     * itself once the data arrives. An InterruptedException from getDataFromFile is only logged.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            getDataFromFile(context);
        } catch (InterruptedException e) {
            Log.d("CustomWidget", String.valueOf(e));
        }
    }

    /**
     * Pushes an empty layout with a working refresh button to the first widget id the manager
     * returns.
     */
    @Override
    public void onEnabled(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget);
        views.removeAllViews(R.id.itemContainer);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Intent refreshIntent = new Intent(context, HomeWidget.class);
        refreshIntent.setAction(ACTION_REFRESH);
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.refreshButton, refreshPendingIntent);

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, HomeWidget.class));
        // updateAppWidget has already pushed these views, so the next line sends the same views a
        // second time.
        updateAppWidget(context, appWidgetManager, appWidgetIds[0], views);
        appWidgetManager.updateAppWidget(appWidgetIds[0], views);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            System.out.println("CustomWidget onReceive: " + intent.getAction());
            // super.onReceive dispatches the standard widget broadcasts, so an update broadcast
            // already runs onUpdate once here, and the else branch below runs it again.
            super.onReceive(context, intent);
            // This placeholder clears the old rows and shows "Loading..." until the task's result
            // replaces it. It is also built for OPEN_LINK but is only pushed in the else branch.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget);
            views.removeAllViews(R.id.itemContainer);
            views.setTextViewText(R.id.textViewStatus, "Loading...");
            views.setTextViewText(R.id.textViewLisentersCount, "");
            views.setTextViewText(R.id.textViewEvents, "");

            // OPEN_LINK comes from a row's play button, which carries the stream URL as the
            // intent's data.
            if ("OPEN_LINK".equals(intent.getAction())) {
                Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(intent.getData())));
                // NEW_TASK is required to start an activity from a receiver context, which has no
                // task of its own.
                openLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(openLinkIntent);

            } else {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, HomeWidget.class));
                // Only the first widget id gets the loading view. If no widget is placed, indexing
                // throws and the catch below logs the exception.
                updateAppWidget(context, appWidgetManager, appWidgetIds[0], views);

                onUpdate(context, appWidgetManager, appWidgetIds);
            }
        } catch (Exception exception) {
            Log.d("CustomWidget", String.valueOf(exception));
        }
    }

    @Override
    public void onDisabled(Context context) {
    }


    /**
     * Starts a parseURL task with the argument "code". All the work happens in the anonymous
     * onPostExecute, which parses the result array and redraws every instance; nothing is returned
     * to the caller.
     */
    public void getDataFromFile(Context context) throws InterruptedException {
        parseURL task = new parseURL() {
            @Override
            protected void onPostExecute(String[] result) {
                for (String s : result) {
                    System.out.println("parseURL" + s);
                }

                List<ItemData> items = new ArrayList<>();

                String parsedstatus;
                int streamCount;
                String streamListeners = "";
                String events = "";

                // The stream branch runs only when field 0 is "0" and field 1 is not the
                // no-streams message or "Network error."; every other case keeps field 1 as the
                // status and builds no rows.
                if (Objects.equals(result[0], "0") && !Objects.equals(result[1], "No streams currently online or events scheduled.") && !Objects.equals(result[1], "Network error.") && (result[1] != "No internet.")) {
                    parsedstatus = result[1];
                    // Any other status on this branch leaves streamCount at 0 with no rows, so
                    // what is shown depends only on the field 1 checks further down.
                    if (Objects.equals(parsedstatus, "There are streams online.")) {
                        streamCount = 0;
                        // Fields 3 to 5 are pipe-separated lists matched by position: the stream
                        // text and mount lists need at least as many entries as the titles. Field 6
                        // is the listener total and field 7 the events HTML.
                        ArrayList<String> streamTitle = new ArrayList<>(Arrays.asList(result[3].split("\\|")));
                        ArrayList<String> streamDescription = new ArrayList<>(Arrays.asList(result[4].split("\\|")));
                        ArrayList<String> streamDir = new ArrayList<>(Arrays.asList(result[5].split("\\|")));
                        streamListeners = result[6];
                        events = result[7];

                        // Worked example for a title entry "[Morning Service,": removing brackets,
                        // commas and spaces gives "MorningService". Descriptions and paths keep
                        // their inner spaces and lose only brackets plus one leading comma and one
                        // leading space.
                        for (int i = 0; i < streamTitle.size(); i++) {
                            String title = streamTitle.get(i);
                            title = title.replaceAll("\\[", "");
                            title = title.replaceAll(",", "");
                            title = title.replaceAll(" ", "");
                            title = title.replaceAll("\\]", "");

                            String description = streamDescription.get(i);
                            description = description.replaceAll("\\[", "");
                            description = description.replaceAll("\\]", "");
                            // Only descriptions have &amp; turned back into &.
                            description = description.replaceAll("&amp;", "&");
                            if (description.startsWith(",")) {
                                description = description.substring(1);
                            }
                            if (description.startsWith(" ")) {
                                description = description.substring(1);
                            }

                            String fileDir = streamDir.get(i);
                            fileDir = fileDir.replaceAll("\\[", "");
                            fileDir = fileDir.replaceAll("\\]", "");
                            if (fileDir.startsWith(",")) {
                                fileDir = fileDir.substring(1);
                            }
                            if (fileDir.startsWith(" ")) {
                                fileDir = fileDir.substring(1);
                            }

                            // One trailing comma and then one trailing space are trimmed, so ",
                            // Choir," becomes "Choir".
                            if (description.endsWith(",")) {
                                description = description.substring(0, description.length() - 1);
                            }
                            if (description.endsWith(" ")) {
                                description = description.substring(0, description.length() - 1);
                            }

                            // Rows whose title or description is empty after cleaning are skipped
                            // and not counted, so streamCount can be smaller than the list length.
                            // The link is the server base joined to the cleaned path.
                            if (title.length() != 0 && description.length() != 0) {
                                streamCount++;
                                items.add(new ItemData(
                                        title,
                                        "http://hbniaudio.hbni.net:8000" + fileDir,
                                        description
                                ));
                            }
                        }

                    } else {
                        streamCount = 0;
                    }
                } else {
                    parsedstatus = result[1];
                    streamCount = 0;
                }


                // Any exception while drawing is logged, and the instances not yet reached in the
                // loop keep their previous content.
                try {
                    ComponentName widget = new ComponentName(context, HomeWidget.class);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget);
                    // The refresh click must be set again because these fresh RemoteViews replace
                    // the whole layout on the widget.
                    Intent refreshIntent = new Intent(context, HomeWidget.class);
                    refreshIntent.setAction(ACTION_REFRESH);
                    PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_IMMUTABLE);
                    views.setOnClickPendingIntent(R.id.refreshButton, refreshPendingIntent);

                    for (int appWidgetId : appWidgetIds) {
                        // The same views object is reused for every id, so the rows are cleared
                        // first; otherwise each instance would get the rows of the instances
                        // before it added again.
                        views.removeAllViews(R.id.itemContainer);
                        Log.d("CustomWidget", "onUpdate");
                        Log.d("CustomWidget", items.toString());
                        if (Objects.equals(result[1], "No streams currently online or events scheduled.")) {
                            views.setTextViewText(R.id.textViewStatus, "No streams currently online or events scheduled.");
                            views.setTextViewText(R.id.textViewLisentersCount, "");
                        } else if (Objects.equals(result[1], "Network error.") || Objects.equals(result[2], "No internet.")) {
                            views.setTextViewText(R.id.textViewStatus, "Network error.");
                            views.setTextViewText(R.id.textViewLisentersCount, "");
                        } else if (Objects.equals(result[1], "There are streams online.")) {
                            views.setTextViewText(R.id.textViewLisentersCount, "Total number of listeners: " + streamListeners);
                            // When the status is that streams are online but no row survived
                            // cleaning, the events HTML is shown instead; exactly one row gets
                            // singular wording.
                            if (streamCount == 1) {
                                views.setTextViewText(R.id.textViewStatus, "There is " + numNames[streamCount] + " stream online.");
                                views.setTextViewText(R.id.textViewLisentersCount, "Total number of listeners: " + streamListeners);
                                views.setTextViewText(R.id.textViewEvents, "");
                            } else if (streamCount == 0) {
                                views.setTextViewText(R.id.textViewStatus, "Upcoming Events:");
                                // The events HTML is flattened for Html.fromHtml: paragraph ends
                                // become line breaks, h3 headings shrink to h6, and tabs, plain
                                // paragraph tags and date paragraph tags are dropped.
                                events = events.replace("<p>", "");
                                events = events.replace("\t", "");
                                events = events.replace("</p>", "<br>");
                                events = events.replace("h3", "h6");
                                events = events.replace("<p class=\"date\">", "");
                                views.setTextViewText(R.id.textViewEvents, Html.fromHtml(events));
                                views.setTextViewText(R.id.textViewLisentersCount, "");
                            } else {
                                // Counts up to twenty are written as words and larger ones as
                                // digits; for example, 3 gives "There are three streams online."
                                // and 25 gives "There are 25 streams online."
                                views.setTextViewText(R.id.textViewStatus, "There are " + (streamCount < numNames.length ? numNames[streamCount] : String.valueOf(streamCount)) + " streams online.");
                                views.setTextViewText(R.id.textViewLisentersCount, "Total number of listeners: " + streamListeners);
                                views.setTextViewText(R.id.textViewEvents, "");
                            }
                        }
                        for (ItemData item : items) {
                            Log.d("CustomWidget", "Creating view for item: " + item.getTitle());
                            RemoteViews rowView = new RemoteViews(context.getPackageName(), R.layout.widget_item_layout);

                            // Each row's intent carries its own URL as data, and data is part of
                            // PendingIntent matching, so each row gets a separate PendingIntent
                            // even though they share request code 0.
                            Intent openLinkIntent = new Intent(context, HomeWidget.class);
                            openLinkIntent.setAction("OPEN_LINK");
                            openLinkIntent.setData(Uri.parse(item.getLink()));
                            PendingIntent openLinkPendingIntent = PendingIntent.getBroadcast(context, 0, openLinkIntent, PendingIntent.FLAG_IMMUTABLE);
                            rowView.setOnClickPendingIntent(R.id.playButton, openLinkPendingIntent);

                            rowView.setTextViewText(R.id.titleTextView, item.getTitle());
                            rowView.setTextViewText(R.id.descriptionTextView, item.getDescription());
                            views.addView(R.id.itemContainer, rowView);
                        }

                        // The pushed views hold the status, the listener line and the rows built
                        // for this pass.
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                    }

                } catch (Exception exception) {
                    Log.d("CustomWidget", String.valueOf(exception));
                }

            }
        };
        task.execute("code");
    }
}
