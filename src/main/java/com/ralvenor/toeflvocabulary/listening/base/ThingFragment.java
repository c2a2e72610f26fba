/*
 * Fragment type that exposes the Thing it shows through getThing.
 */
package com.ralvenor.toeflvocabulary.listening.base;

import android.support.v4.app.Fragment;

import com.ralvenor.toeflvocabulary.listening.data.Thing;

public abstract class ThingFragment extends Fragment {
    public abstract Thing getThing();
}
