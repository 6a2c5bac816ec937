// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit, not served): global settings, here the
// statistics callback and the splitting of a command line into arguments.
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;

public class FFmpegKitConfig {
    private static volatile StatisticsCallback globalStatisticsCallback;

    private FFmpegKitConfig() {
    }

    public static void enableStatisticsCallback(StatisticsCallback statisticsCallback) {
        globalStatisticsCallback = statisticsCallback;
    }

    static StatisticsCallback getStatisticsCallback() {
        return globalStatisticsCallback;
    }

    /** Splits a command on spaces, keeping text inside single or double quotes together. */
    public static String[] parseArguments(String command) {
        List<String> argumentList = new ArrayList<>();
        StringBuilder currentArgument = new StringBuilder();
        boolean singleQuoteStarted = false;
        boolean doubleQuoteStarted = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (c == ' ' && !singleQuoteStarted && !doubleQuoteStarted) {
                if (currentArgument.length() > 0) {
                    argumentList.add(currentArgument.toString());
                    currentArgument = new StringBuilder();
                }
            } else if (c == '\'' && !doubleQuoteStarted) {
                singleQuoteStarted = !singleQuoteStarted;
            } else if (c == '"' && !singleQuoteStarted) {
                doubleQuoteStarted = !doubleQuoteStarted;
            } else {
                currentArgument.append(c);
            }
        }
        if (currentArgument.length() > 0) argumentList.add(currentArgument.toString());
        return argumentList.toArray(new String[0]);
    }
}
