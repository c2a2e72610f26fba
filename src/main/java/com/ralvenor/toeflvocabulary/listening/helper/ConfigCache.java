/*
 * Holds two shared text values, both empty at first, in one instance created by the first
 * getInstance call and reused after that.
 */
package com.ralvenor.toeflvocabulary.listening.helper;

public class ConfigCache {
    public static ConfigCache instance;

    public String primaryText = "";
    public String secondaryText = "";

    public static ConfigCache getInstance() {
        if (instance == null) {
            instance = new ConfigCache();
        }

        return instance;
    }
}
