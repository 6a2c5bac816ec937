// Stand-in for ML Kit's language identification (com.google.mlkit:language-id, not served by the
// registry). The identifier it gives runs the optimaize language-detector from Maven Central.
package com.google.mlkit.nl.languageid;

public final class LanguageIdentification {
    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier();
    }
}
