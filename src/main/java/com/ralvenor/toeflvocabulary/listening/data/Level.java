/*
 * Holds a list of Thing objects; the getter hands out the list itself, not a copy.
 */
package com.ralvenor.toeflvocabulary.listening.data;

import java.util.ArrayList;

public class Level {
    private ArrayList<Thing> things = new ArrayList<>();

    public ArrayList<Thing> getThingArrayList() {
        return things;
    }
}
