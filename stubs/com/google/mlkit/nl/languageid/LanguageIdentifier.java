// Stand-in for ML Kit's LanguageIdentifier (com.google.mlkit:language-id, not served by the
// registry). Detection is done by com.optimaize.languagedetector with its built-in n-gram profiles of
// the languages ML Kit identifies; as in ML Kit, "und" stands for a text no language was found in.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.i18n.LdLocale;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.BuiltInLanguages;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LanguageIdentifier implements java.io.Closeable {
    public static final String UNDETERMINED_LANGUAGE_TAG = "und";
    private static final float THRESHOLD = 0.01f;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static LanguageDetector detector;
    /** The languages ML Kit's identifier knows (ISO 639-1, "iw" for Hebrew as ML Kit writes it). */
    private static final Set<String> MLKIT_LANGUAGES = new HashSet<>(Arrays.asList(("af am ar az be bg bn bs ca"
            + " ceb co cs cy da de el en eo es et eu fa fi fil fr fy ga gd gl gu ha haw hi hmn hr ht hu hy id ig is"
            + " it iw he ja jv ka kk km kn ko ku ky la lb lo lt lv mg mi mk ml mn mr ms mt my ne nl no ny pa pl ps pt"
            + " ro ru sd si sk sl sm sn so sq sr st su sv sw ta te tg th tr uk ur uz vi xh yi yo zh zu").split(" ")));

    LanguageIdentifier() {
    }

    private static synchronized LanguageDetector detector() throws java.io.IOException {
        if (detector == null) {
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readBuiltIn(mlKitLanguages()))
                    .build();
        }
        return detector;
    }

    private static List<LdLocale> mlKitLanguages() {
        List<LdLocale> list = new ArrayList<>();
        for (LdLocale locale : BuiltInLanguages.getLanguages()) {
            if (MLKIT_LANGUAGES.contains(locale.getLanguage())) list.add(locale);
        }
        return list;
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
