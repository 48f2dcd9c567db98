/* Stand-in for ML Kit's Text (see TextRecognition): the text read from an image. */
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
