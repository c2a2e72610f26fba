/*
 * Holds the text of one transcript line, set by the constructor.
 */
package com.ralvenor.toeflvocabulary.listening.model;

public class Caption {
    private String text = "";

    public Caption(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
