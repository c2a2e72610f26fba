/*
 * Wraps one Learnable so it can travel in a Parcel. writeToParcel nests the Learnable with
 * writeParcelable, and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.ralvenor.toeflvocabulary.listening.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Thing implements Parcelable {
    private Learnable learnable = new Learnable();

    public Thing() {
    }

    protected Thing(Parcel in) {
        // writeParcelable records the class name, and the class loader passed here lets the Parcel
        // find Learnable's CREATOR from that name.
        learnable = in.readParcelable(Learnable.class.getClassLoader());
    }

    public Learnable getLearnable() {
        return learnable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(learnable, flags);
    }

    public static final Creator<Thing> CREATOR = new Creator<Thing>() {
        @Override
        public Thing createFromParcel(Parcel in) {
            return new Thing(in);
        }

        @Override
        public Thing[] newArray(int size) {
            return new Thing[size];
        }
    };
}
