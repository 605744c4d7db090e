/*
 * Fetches a log page for a named task and turns it into display text. doInBackground takes the
 * task name and a boolean flag as strings and reads the response line by line. It drops filler
 * lines, strips page markup, wraps recognised lines in font colour tags and joins the lines with
 * breaks. It returns a one-element array with the text, or a two-element array starting with
 * "Cannot connect to server." on any exception.
 */
package com.tallenia.hutteritechurch;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

class getLogs extends AsyncTask<String, Void, String[]> {
    /**
     * Returns true only if a TCP connection completes within timeout milliseconds; any
     * IOException, a timeout included, gives false. The socket is closed either way.
     */
    public static boolean pingHost(String host, int port, int timeout) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), timeout);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected String[] doInBackground(String... params) {
        StringBuilder builder = new StringBuilder();
        String lineEnd;

        String task = params[0];
        // params must have two entries. Only "true", in any letter case, turns on hiding of the
        // no-streams lines.
        boolean hideNoStreamsOnline = Boolean.parseBoolean(params[1]);

        try {
            // The log.server system property can replace the default base, and the task name
            // becomes the path.
            String url = System.getProperty("log.server", "http://10.0.0.237:5000") + "/" + task;
            URL url1 = new URL(url);
            URLConnection connection = url1.openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                if (hideNoStreamsOnline && line.contains("No streams currently online")) {
                    continue;
                }
                if (line.contains("No differences found")){
                    continue;
                }
                // Lines under 30 characters are skipped for every task except taskmanager, which
                // keeps its short lines.
                if (line.length() < 30 && !task.equals("taskmanager")){
                    continue;
                }
                line = line
                        .replace("<br>", "")
                        .replace("<html>", "")
                        .replace("<head>", "")
                        .replace("<body>", "")
                        .replace("<title>HBNI Audio Stream Listener Logs</title>", "")
                        .replace("<div style='height:1700px;'>", "")
                        .replace("</div>", "")
                        .replace("</head>", "")
                        .replace("</html>", "")
                        .replace("    ", "")
                        .replace("  ", "");
                // Only the first matching rule applies, so a line with both "Error" and "Host"
                // gets the error colour. "Memory:" lines get two leading newlines instead of a
                // colour.
                if (line.contains("Error") || line.contains("No data")) {
                    line = "<font color=#cc0029>" + line + "</font>";
                } else if (line.contains("Notification") || line.contains("Host") || line.contains("Bodies") || line.contains("Titles")) {
                    line = "<font color=#36cc00>" + line + "</font>";
                } else if (line.contains("Starting stream listener")) {
                    line = "<font color=#ea59f7>" + line + "</font>";
                } else if (line.contains("Changes")) {
                    line = "<font color=#ecf759>" + line + "</font>";
                } else if (line.contains("minute delay")) {
                    line = "<font color=#38d5ed>" + line + "</font>";
                } else if (line.contains("Starting next cycle") || line.contains("No streams currently online")) {
                    line = "<font color=#5963f7>" + line + "</font>";
                }else if (line.contains("Memory:")){
                    line = "\n\n" + line;
                }
                // taskmanager output is joined with plain newlines, and every other task with HTML
                // breaks.
                if (task.equals("taskmanager")) {
                    lineEnd = "\n";
                } else {
                    lineEnd = "<br>";
                }
                builder.append(line + lineEnd);
                // After each append, blank or whitespace-only lines are stripped from the whole
                // accumulated text, so the buffer is rescanned once per line read.
                String unwantedLinesRemoved = builder.toString().replaceAll("(?m)^[ \t]*\r?\n", "");
                builder = new StringBuilder(unwantedLinesRemoved);

            }
            reader.close();
            String[] data = new String[1];
            data[0] = String.valueOf(builder);

            return data;
        } catch (Exception e) {
            // Errors give the marker that callers test and the exception; success gives one element.
            return  new String[]{"Cannot connect to server.", String.valueOf(e)};
        }
    }
}
