/*
 * Pairs a code string with a language name, each set by its own setter and starting empty.
 */
package com.ralvenor.toeflvocabulary.listening.model;

public class LanguageCode {
    private String code = "";
    private String language = "";

    public void setCode(String code) {
        this.code = code;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
