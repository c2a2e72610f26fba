/*
 * Holds one word entry (id, keyword, type, definition and example) filled through setters. The
 * getters are named for display roles: getTitle gives the keyword, getSubtitle the type and
 * getBody the definition, so renaming a field does not change what the screens call.
 */
package com.ralvenor.toeflvocabulary.listening.model;

public class ExamRecord {
    private int id;
    private String keyword = "";
    private String type = "";
    private String definition = "";
    private String example = "";

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSubtitle() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setExample(String example) {
        this.example = example;
    }
}
