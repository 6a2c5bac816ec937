// Stand-in for ML Kit's LanguageIdentifier (com.google.mlkit:language-id, not served by the
// registry). Detection is done by com.optimaize.languagedetector (its built-in n-gram profiles);
// as in ML Kit, "und" stands for a text no language was found in.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LanguageIdentifier implements java.io.Closeable {
    public static final String UNDETERMINED_LANGUAGE_TAG = "und";
    private static final float THRESHOLD = 0.01f;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static LanguageDetector detector;

    LanguageIdentifier() {
    }

    private static synchronized LanguageDetector detector() throws java.io.IOException {
        if (detector == null) {
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readAllBuiltIn())
                    .build();
        }
        return detector;
    }

    static List<IdentifiedLanguage> identify(String text) throws java.io.IOException {
        List<IdentifiedLanguage> list = new ArrayList<>();
        if (text != null && !text.trim().isEmpty()) {
            List<DetectedLanguage> found = detector().getProbabilities(
                    CommonTextObjectFactories.forDetectingShortCleanText().forText(text));
            for (DetectedLanguage language : found) {
                if (language.getProbability() >= THRESHOLD) {
                    list.add(new IdentifiedLanguage(language.getLocale().getLanguage(),
                            (float) language.getProbability()));
                }
            }
        }
        if (list.isEmpty()) list.add(new IdentifiedLanguage(UNDETERMINED_LANGUAGE_TAG, 1f));
        return list;
    }

    public Task<List<IdentifiedLanguage>> identifyPossibleLanguages(String text) {
        TaskCompletionSource<List<IdentifiedLanguage>> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                source.setResult(identify(text));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public Task<String> identifyLanguage(String text) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                source.setResult(identify(text).get(0).getLanguageTag());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    @Override
    public void close() {
    }
}
