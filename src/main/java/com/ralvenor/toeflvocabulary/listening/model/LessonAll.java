/*
 * Models one lesson: its id, title, audio, content, favorite flag and download state. getSequence
 * repeats the id, and getImageUrl returns audio with null turned into "".
 */
package com.ralvenor.toeflvocabulary.listening.model;

public class LessonAll {
    private int id;
    private String title = "";
    private String audio = "";
    private String content = "";
    private int favorite;
    private String downloadedUrl = "";
    private String status = "0";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSequence() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getImageUrl() {
        return audio == null ? "" : audio;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public String getDownloadedUrl() {
        return downloadedUrl;
    }

    public void setDownloadedUrl(String downloadedUrl) {
        // Null is stored as "", so status ends up "1" exactly when a non-empty URL is given: null
        // or "" gives "0", and "lesson1.mp3" gives "1".
        this.downloadedUrl = downloadedUrl == null ? "" : downloadedUrl;
        this.status = this.downloadedUrl.isEmpty() ? "0" : "1";
    }

    public String getStatus() {
        return status;
    }

    /**
     * This stores any value directly and does not look at downloadedUrl, so after this call status
     * can disagree with it until setDownloadedUrl runs again.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
