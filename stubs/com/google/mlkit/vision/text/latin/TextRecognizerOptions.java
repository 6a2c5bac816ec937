// Stand-in for ML Kit's text recognition (com.google.mlkit), which runs natively and cannot run
// here: Latin script, read with tesseract's English data.
package com.google.mlkit.vision.text.latin;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

public class TextRecognizerOptions implements TextRecognizerOptionsInterface {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    @Override
    public String getLanguage() {
        return "eng";
    }
}
