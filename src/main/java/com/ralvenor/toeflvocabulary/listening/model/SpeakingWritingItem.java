/*
 * Holds a titled question with its answer and moves it through a Parcel between Android
 * components. writeToParcel writes title, question and answer in that order. The Parcel
 * constructor, which CREATOR calls, must read them in the same order, or the fields swap places.
 */
package com.ralvenor.toeflvocabulary.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeakingWritingItem implements Parcelable {
    private String title = "";
    private String question = "";
    private String answer = "";

    /**
     * Arguments are stored as given, so a null argument replaces the empty default and is written
     * to and read from a Parcel as null.
     */
    public SpeakingWritingItem(String title, String question, String answer) {
        this.title = title;
        this.question = question;
        this.answer = answer;
    }

    protected SpeakingWritingItem(Parcel in) {
        title = in.readString();
        question = in.readString();
        answer = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(question);
        dest.writeString(answer);
    }

    /**
     * Android finds this field by name to rebuild single items and, through newArray, arrays of
     * them.
     */
    public static final Creator<SpeakingWritingItem> CREATOR = new Creator<SpeakingWritingItem>() {
        @Override
        public SpeakingWritingItem createFromParcel(Parcel in) {
            return new SpeakingWritingItem(in);
        }

        @Override
        public SpeakingWritingItem[] newArray(int size) {
            return new SpeakingWritingItem[size];
        }
    };
}
