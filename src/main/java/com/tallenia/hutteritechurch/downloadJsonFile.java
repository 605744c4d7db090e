/*
 * Downloads text from the URL given as the first argument and pulls out two lists with regular
 * expressions. One list holds .mp3 names used as object keys; the other holds every "downloadLink"
 * string value. doInBackground returns both lists, converted with String.valueOf, as a two-element
 * array. If the body contains SSLLOGIN or any step throws, it returns a two-element error pair
 * instead.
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

class downloadJsonFile extends AsyncTask<String, Void, String[]> {
    public ArrayList<String> findAllJsonItems(String item, String data) {
        // Matches "item": followed by a value in double or single quotes. Group 1 captures the
        // opening quote, the backreference requires the same quote to close the value, and escaped
        // characters are stepped over. Group 2, the value without quotes, is collected in document
        // order.
        Pattern pattern = Pattern.compile("\\\"" + item + "\\\": ([\\\"'])((?:(?=(?:\\\\)*)\\\\.|.)*?)\\1", Pattern.MULTILINE);
        ArrayList<String> matchList = new ArrayList<String>();
        Matcher regexMatcher = pattern.matcher(data);
        while (regexMatcher.find()) {
            matchList.add(regexMatcher.group(2));
        }
        return matchList;
    };

    public ArrayList<String> findAllJsonTitles(String data) {
        // A title is a key that starts with an uppercase letter, ends in .mp3, opens an object and
        // sits 1 to 10 characters after a closing brace. A key directly after an opening brace is
        // therefore not matched.
        Pattern pattern = Pattern.compile("\\}[\\s\\S]{1,10}\\\"([A-Z][\\w\\W]{1,200}?\\.mp3)\\\": \\{");
        ArrayList<String> matchList = new ArrayList<String>();
        Matcher regexMatcher = pattern.matcher(data);
        while (regexMatcher.find()) {
            matchList.add(regexMatcher.group(1));
        }
        return matchList;
    };

    @Override
    protected String[] doInBackground(String... URL1) {
        try {
            URL url = new URL(URL1[0]);
            URLConnection connection = url.openConnection();

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                // The marker check ignores case, and finding the marker discards everything read
                // so far.
                if (line.toLowerCase().contains(("SSLLOGIN").toLowerCase())) {
                    reader.close();
                    String[] error = new String[2];
                    error[0] = "Network error.";
                    error[1] = "SSLLOGIN Error.";
                    return error;
                }
                builder.append(line);
                builder.append("\n");
            }
            String[] data = new String[2];
            ArrayList<String> titles = findAllJsonTitles(builder.toString());
            System.out.println(titles);
            ArrayList<String> downloadLink = findAllJsonItems("downloadLink", builder.toString());
            reader.close();
            // String.valueOf on a list gives its bracketed, comma-separated form, for example
            // "[A.mp3, B.mp3]".
            data[0] = String.valueOf(titles);
            data[1] = String.valueOf(downloadLink);
            return data;

        } catch (Exception e) {
            // Like the SSLLOGIN error: "Network error." and the toast text.
            return new String[]{"Network error.", "No internet."};
        }
    }
}
