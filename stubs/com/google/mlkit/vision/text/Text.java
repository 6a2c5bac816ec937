// Stand-in for ML Kit's text recognition (com.google.mlkit), which runs natively and cannot run
// here: the text read from a picture.
package com.google.mlkit.vision.text;

public class Text {
    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
