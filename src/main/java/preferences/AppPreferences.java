package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import languages.LanguageOption;

/**
 * The translator's language settings: source and target as indices into LanguageOption (the
 * pickers and the keyboard share them), the app language, and the language pairs made ready.
 */
public class AppPreferences {
    private static final String KEY_SRC = "src_index";
    private static final String KEY_TARGET = "target_index";
    private static final String KEY_LANGUAGE = "language_index";
    private static final String KEY_PAIR = "downloaded_";

    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences("translate_prefs", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        Context app = context.getApplicationContext();
        return new AppPreferences(app != null ? app : context);
    }

    public int getSrcIndex() {
        return prefs.getInt(KEY_SRC, LanguageOption.ENGLISH.ordinal());
    }

    public void setSrcIndex(int index) {
        prefs.edit().putInt(KEY_SRC, index).apply();
    }

    public int getTargetIndex() {
        return prefs.getInt(KEY_TARGET, LanguageOption.SPANISH.ordinal());
    }

    public void setTargetIndex(int index) {
        prefs.edit().putInt(KEY_TARGET, index).apply();
    }

    /** The source language's code, e.g. "en". */
    public String getSourceLanguage() {
        return LanguageOption.values()[getSrcIndex()].getCode();
    }

    public String getTargetLanguage() {
        return LanguageOption.values()[getTargetIndex()].getCode();
    }

    /** The app language: the device's when it is offered, else English. */
    public int getLanguageIndex() {
        int device = LanguageOption.Companion.indexOf(Locale.getDefault().getLanguage());
        return prefs.getInt(KEY_LANGUAGE, Math.max(device, 0));
    }

    public String getLanguageCode() {
        return LanguageOption.values()[getLanguageIndex()].getCode();
    }

    public boolean isDownloaded(String key, String reverseKey) {
        return prefs.getBoolean(KEY_PAIR + key, false) || prefs.getBoolean(KEY_PAIR + reverseKey, false);
    }

    public void markDownloaded(String key, String reverseKey) {
        prefs.edit().putBoolean(KEY_PAIR + key, true).putBoolean(KEY_PAIR + reverseKey, true).apply();
    }
}
