/*
 * Carries one study item (its text, definition, pronunciation, explanation, audio URL and two
 * question groups, mt and rmt, each with a question, an answer and choices) and lets it pass
 * between Android components as a Parcelable. writeToParcel writes the eleven fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, must read them back in that same
 * order. A Learnable made with new holds empty strings and empty arrays, except the audio URL,
 * which starts as "0".
 */
package com.ralvenor.toeflvocabulary.listening.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Learnable implements Parcelable {
    private String presentItemValue = "";
    private String presentDefinitionValue = "";
    private String pronunciation = "";
    private String explanation = "";
    private String presentNormalAudioUrl = "0";
    private String mtQuestion = "";
    private String mtAnswer = "";
    private String[] mtChoices = new String[0];
    private String rmtQuestion = "";
    private String rmtAnswer = "";
    private String[] rmtChoices = new String[0];

    public Learnable() {
    }

    /**
     * Each read must match the write at the same position: swapping two reads puts values into the
     * wrong fields, or makes an array length be read from string data. A null string or array that
     * was written comes back as null, not as the empty default.
     */
    protected Learnable(Parcel in) {
        presentItemValue = in.readString();
        presentDefinitionValue = in.readString();
        pronunciation = in.readString();
        explanation = in.readString();
        presentNormalAudioUrl = in.readString();
        mtQuestion = in.readString();
        mtAnswer = in.readString();
        mtChoices = in.createStringArray();
        rmtQuestion = in.readString();
        rmtAnswer = in.readString();
        rmtChoices = in.createStringArray();
    }

    public String getPresentItemValue() {
        return presentItemValue;
    }

    public String getPresentDefinitionValue() {
        return presentDefinitionValue;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getPresentNormalAudioUrl() {
        return presentNormalAudioUrl;
    }

    public String getMtQuestion() {
        return mtQuestion;
    }

    public String getMtAnswer() {
        return mtAnswer;
    }

    /**
     * The getter returns the internal array itself, not a copy, so changing an element through it
     * changes this Learnable; the same holds for getRmtChoices.
     */
    public String[] getMtChoices() {
        return mtChoices;
    }

    public String getRmtQuestion() {
        return rmtQuestion;
    }

    public String getRmtAnswer() {
        return rmtAnswer;
    }

    public String[] getRmtChoices() {
        return rmtChoices;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(presentItemValue);
        dest.writeString(presentDefinitionValue);
        dest.writeString(pronunciation);
        dest.writeString(explanation);
        dest.writeString(presentNormalAudioUrl);
        dest.writeString(mtQuestion);
        dest.writeString(mtAnswer);
        dest.writeStringArray(mtChoices);
        dest.writeString(rmtQuestion);
        dest.writeString(rmtAnswer);
        dest.writeStringArray(rmtChoices);
    }

    /**
     * Android looks up this public static field by name when it rebuilds a Learnable from a
     * Parcel, so renaming or removing it breaks unparcelling.
     */
    public static final Creator<Learnable> CREATOR = new Creator<Learnable>() {
        @Override
        public Learnable createFromParcel(Parcel in) {
            return new Learnable(in);
        }

        @Override
        public Learnable[] newArray(int size) {
            return new Learnable[size];
        }
    };
}
