// Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit, not served): runs the same command on the
// machine's ffmpeg (Debian's package), on a thread of its own, reporting progress through the
// statistics callback and the exit value through the complete callback.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegKit {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2})\\.(\\d{2})");
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private FFmpegKit() {
    }

    public static FFmpegSession execute(String command) {
        FFmpegSession session = new FFmpegSession(FFmpegKitConfig.parseArguments(command));
        run(session);
        return session;
    }

    /**
     * Only this overload exists here; FFmpegKit also has executeAsync overloads that take a log
     * callback and a statistics callback for the one session.
     */
    public static FFmpegSession executeAsync(String command,
            FFmpegSessionCompleteCallback completeCallback) {
        FFmpegSession session = new FFmpegSession(FFmpegKitConfig.parseArguments(command));
        EXECUTOR.execute(() -> {
            run(session);
            if (completeCallback != null) completeCallback.apply(session);
        });
        return session;
    }

    private static void run(FFmpegSession session) {
        List<String> line = new ArrayList<>(Arrays.asList(System.getProperty("ffmpeg.path", "ffmpeg"),
                "-hide_banner", "-nostdin"));
        line.addAll(Arrays.asList(session.getArguments()));
        try {
            Process process = new ProcessBuilder(line).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder current = new StringBuilder();
                int c;
                // ffmpeg ends its status lines with '\r', other lines with '\n'
                while ((c = reader.read()) != -1) {
                    if (c == '\r' || c == '\n') {
                        onLine(session, current.toString());
                        current.setLength(0);
                    } else {
                        current.append((char) c);
                    }
                }
                onLine(session, current.toString());
            }
            session.setReturnCode(new ReturnCode(process.waitFor()));
        } catch (IOException e) {
            session.appendOutput(String.valueOf(e));
            session.setReturnCode(new ReturnCode(1));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            session.setReturnCode(new ReturnCode(ReturnCode.CANCEL));
        }
    }

    private static void onLine(FFmpegSession session, String text) {
        if (text.isEmpty()) return;
        session.appendOutput(text);
        Matcher m = TIME.matcher(text);
        StatisticsCallback callback = FFmpegKitConfig.getStatisticsCallback();
        if (m.find() && callback != null) {
            long ms = ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60
                    + Long.parseLong(m.group(3))) * 1000 + Long.parseLong(m.group(4)) * 10;
            // Only the media time is filled in here, to hundredths of a second (time=00:01:02.50
            // gives 62500); FFmpegKit's Statistics also reports frame number, fps, size, bitrate
            // and speed.
            callback.apply(new Statistics(session.getSessionId(), (int) ms));
        }
    }
}
