// Stand-in for ML Kit's on-device translation SDK (com.google.mlkit:translate), not served by the
// registry. Translation.getClient gives a Translator that hands the work to Debian's apertium.
package com.google.mlkit.nl.translate;

public final class Translation {
    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        return new Translator(options);
    }
}
