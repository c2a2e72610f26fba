/*
 * Holds one talk's metadata: date, speaker, author, category, summary, image and audio URLs, tags,
 * two subject lines, a quiz URL and remarks. Every field starts as an empty string, and the class
 * has only getters, with no setter or constructor that takes values. An instance made with new
 * therefore returns "" from every getter.
 */
package com.ralvenor.toeflvocabulary.listening.model;

public class Talk {
    private String date = "";
    private String speaker = "";
    private String author = "";
    private String category = "";
    private String summary = "";
    private String imageUrl = "";
    private String audioUrl = "";
    private String tags = "";
    private String subject = "";
    private String subject2 = "";
    private String quizUrl = "";
    private String remarks = "";

    public String getDate() {
        return date;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getTags() {
        return tags;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubject2() {
        return subject2;
    }

    public String getQuizUrl() {
        return quizUrl;
    }

    public String getRemarks() {
        return remarks;
    }
}
