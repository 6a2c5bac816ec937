// Stand-in for ML Kit's text recognition (com.google.mlkit), which runs natively and cannot run
// here: the options a recogniser is made with.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {
    /** The tesseract language the script is read with. */
    String getLanguage();
}
