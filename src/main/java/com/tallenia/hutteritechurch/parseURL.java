/*
 * Fetches a stream status page on a background thread and condenses it into a String array.
 * doInBackground reads the page line by line and hands lines mentioning data-mnt to regex_finder.
 * It keeps the whole text for get_number_of_listeners and find_active_events to scan afterwards.
 * Every result array starts with "0", and the status at index 2 tells the outcomes apart.
 */
package com.tallenia.hutteritechurch;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class parseURL extends AsyncTask<String, Void, String[]> {

    public ArrayList<String> regex_finder(String Regex_string, String html, Boolean decorate){
        // Regex_string is inserted unescaped, followed by = and a value in single or double
        // quotes. Group 1 captures the quote and group 2 the text up to the matching closing
        // quote, with backslash escapes allowed inside.
        Pattern Regex = Pattern.compile(Regex_string+"=([\\\"'])((?:(?=(?:\\\\)*)\\\\.|.)*?)\\1", Pattern.MULTILINE);
        ArrayList<String> Mounts = new ArrayList<String>();
        Matcher matchPattern = Regex.matcher(html);
        while (matchPattern.find())
        {
            for (int i = 1; i <= matchPattern.groupCount(); i++)
            {
                // The quote in group 1 is one character long, so this test keeps only the group 2
                // value, and it also drops values of zero or one character.
                if (matchPattern.group(i).length() > 1)
                {String temp = matchPattern.group(i);
                    if (decorate){
                        // Example with decorate: data-mnt="/live" gives /live, which is stripped
                        // to live, capitalised below to Live and stored as Live|. Capitalising
                        // applies only to data-mnt.
                        temp = temp.replaceAll("/", "").replaceAll("=", "").replaceAll("'", "");}
                    if ("data-mnt".equals(Regex_string) && decorate){ temp = temp.substring(0, 1).toUpperCase() + temp.substring(1);}
                    Mounts.add(temp+"|");

                }
            }
        }
        System.out.println(Mounts);
        return Mounts;
    }

    /**
     * Adds up every Listeners Current: count on the page; for example, 3 and 5 give "8", and a
     * page with none gives "0".
     */
    public String get_number_of_listeners(String html){
        Pattern NumberListenersReg = Pattern.compile("Listeners Current: ([0-9]*)", Pattern.MULTILINE);
        int number_of_listeners = 0;
        Matcher matchPattern = NumberListenersReg.matcher(html);
        while (matchPattern.find())
        {
            for (int i = 1; i <= matchPattern.groupCount(); i++)
            {
                System.out.println(matchPattern.group(i));
                number_of_listeners += Integer.parseInt(matchPattern.group(i));
            }
        }
        return String.valueOf(number_of_listeners);
    }

    public String find_active_events(String html){
        // Commented-out blocks are matched too so that the events inside them can be skipped.
        Pattern EventsOnline_RegEx=Pattern.compile("<!---(.*?)--->|<div class=\"event\">(.*?)</div>", Pattern.DOTALL);
        Matcher getEventFilterd = EventsOnline_RegEx.matcher(html);
        StringBuilder Events_filtered= new StringBuilder();
        while (getEventFilterd.find()) {
                String commentText = getEventFilterd.group(1);
                String EventText = getEventFilterd.group(2);

                // A comment block is consumed as a single match, so event divs inside it never
                // match on their own. Only event text outside comments is appended, trimmed and
                // with no separator.
                if (commentText == null) {
                    System.out.println(EventText.trim());
                    Events_filtered.append(EventText.trim());
                }
            }
        System.out.println(Events_filtered.length());
        // A short result holding only the placeholder phrase, matched regardless of case, counts
        // as no events and returns "".
        if (Events_filtered.toString().toLowerCase().contains("no upcoming events at this time.") && Events_filtered.length() < 100)
            {return "";}

        // Longer text keeps its real events and has the placeholder removed regardless of case; at
        // exactly 100 characters neither branch runs.
        if (Events_filtered.length()>100){
            Events_filtered= new StringBuilder(Events_filtered.toString().replaceAll("(?i)no upcoming events at this time.", ""));
        }

        return Events_filtered.toString();
    }

    @Override
    protected String[] doInBackground(String... strings) {
        String line;
        String html = "";
        ArrayList<String> mounts = new ArrayList<>();
        ArrayList<String> mounts_decorated = new ArrayList<>();
        ArrayList<String> stream_names_decorated = new ArrayList<>();
        try {
            URLConnection conn = new URL("http://streams.example").openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            while ((line = reader.readLine()) != null) {
                if (line.toLowerCase().contains("SSLLOGIN".toLowerCase())){
                    reader.close();
                    return new String[]{"0", "Network error.","SSLLOGIN Error."};
                }

                // Only lines mentioning data-mnt are parsed, so data-stream names on other lines
                // are not collected.
                if (line.toLowerCase().contains("data-mnt".toLowerCase())){
                    mounts.addAll(regex_finder("data-mnt",line, false));
                    mounts_decorated.addAll(regex_finder("data-mnt",line, true));
                    stream_names_decorated.addAll(regex_finder("data-stream",line, true));

                }
                // The line breaks are kept because the events pattern must match divs that span
                // several lines.
                html+=line+"\n";
            }

            String number_of_listeners = get_number_of_listeners(html);
            String events = find_active_events(html);
            // The no-streams array is returned only when there are neither events nor mounts;
            // either one alone counts as success.
            if ( events.length() == 0 && mounts.isEmpty()){
                reader.close();
                return new String[]{"0", "No streams currently online or events scheduled.", "No streams online."};
            }
            // Lists go out as ArrayList text such as [Live|, Youth|], so callers must split them
            // back. Error arrays have three elements, so indexes 3 to 7 exist only on success.
            System.out.println(events);
            reader.close();
             //Code:            0       ,      1                               ,      2              ,     3              ,     4                 ,     5                 ,      6               ,     7
            return new String[]{"0", "There are streams online.", "Found a stream.", mounts_decorated+"", stream_names_decorated+"", mounts+"", number_of_listeners, events};
        } catch (Exception e) {
            // Any exception, from the network or from parsing, ends here with its text at index 1
            // and the status "No internet.".
            return new String[]{"0", e.toString(), "No internet."};
        }
    }

}
