/*
 * Holds one quiz item's id, text and audio; only the text can be read back, through getQuestion.
 */
package com.ralvenor.toeflvocabulary.listening.model;

public class QuizItem {
    private int id;
    private String text = "";
    private String audio = "";

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
