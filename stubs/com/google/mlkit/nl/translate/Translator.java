// Stand-in for ML Kit's on-device Translator (com.google.mlkit:translate, not served by the
// registry). The translation is done by Debian's apertium (packages apertium, apertium-eng-spa and
// the other pairs): "downloading the model" checks that apertium has a route for the pair, and
// translate() runs `apertium -u MODE` on the text. A pair with no direct mode goes through Spanish,
// the language most installed pairs share.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.model.DownloadConditions;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Translator implements java.io.Closeable {
    /** Where Debian's apertium pairs install their modes; the system property points elsewhere. */
    static final String MODES_DIR = System.getProperty("apertium.modes", "/usr/share/apertium/modes");
    private static final String PIVOT = "es";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final TranslatorOptions options;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    /** Apertium names languages by ISO 639-3 in newer pairs and 639-1 in older ones. */
    private static List<String> names(String tag) {
        List<String> list = new ArrayList<>();
        list.add(tag);
        switch (tag) {
            case "en": list.add("eng"); break;
            case "es": list.add("spa"); break;
            case "ca": list.add("cat"); break;
            case "it": list.add("ita"); break;
            case "pt": list.add("por"); break;
            case "fr": list.add("fra"); break;
            case "gl": list.add("glg"); break;
            case "eu": list.add("eus"); break;
            default: break;
        }
        return list;
    }

    static String findMode(String source, String target) {
        for (String s : names(source)) {
            for (String t : names(target)) {
                if (new File(MODES_DIR, s + "-" + t + ".mode").isFile()) return s + "-" + t;
            }
        }
        return null;
    }

    /** The apertium modes that take the text from source to target, or null if none does. */
    static List<String> route(String source, String target) {
        if (source == null || target == null) return null;
        String direct = findMode(source, target);
        if (direct != null) return Collections.singletonList(direct);
        if (!PIVOT.equals(source) && !PIVOT.equals(target)) {
            String first = findMode(source, PIVOT);
            String second = findMode(PIVOT, target);
            if (first != null && second != null) {
                List<String> list = new ArrayList<>();
                list.add(first);
                list.add(second);
                return list;
            }
        }
        return null;
    }

    public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            if (route(options.getSourceLanguage(), options.getTargetLanguage()) != null) {
                source.setResult(null);
            } else {
                source.setException(new IllegalStateException("No apertium pair for "
                        + options.getSourceLanguage() + " to " + options.getTargetLanguage()));
            }
        });
        return source.getTask();
    }

    public Task<Void> downloadModelIfNeeded() {
        return downloadModelIfNeeded(new DownloadConditions.Builder().build());
    }

    public Task<String> translate(String text) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                List<String> modes = route(options.getSourceLanguage(), options.getTargetLanguage());
                if (modes == null) throw new IllegalStateException("No apertium pair");
                String result = text;
                for (String mode : modes) result = apertium(mode, result);
                source.setResult(result);
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private static String apertium(String mode, String text) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("apertium", "-u", mode).redirectErrorStream(false).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(text.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stream = process.getInputStream()) {
            stream.transferTo(out);
        }
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new IOException("apertium " + mode + " failed");
        }
        return out.toString(StandardCharsets.UTF_8).trim();
    }

    @Override
    public void close() {
    }
}
