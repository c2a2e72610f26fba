package com.ralvenor.toeflvocabulary.listening.helper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvenor.toeflvocabulary.listening.model.LessonAll;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter class has no knowledge of the View it will attach to.
 * Instead, we will use the ViewHolder to do the actual finding and
 * holding of our views.
 */
public abstract class LessonListAdapter extends BaseAdapter {
    protected Context context;
    protected List<LessonAll> lessons;

    protected final int layoutResId;

    private String title = "";
    private ArrayList<LessonAll> lessonsCopy;

    public LessonListAdapter(Context context, List<LessonAll> items, int layoutResId) {
        this.context = context;
        this.lessons = items;
        // A snapshot of the list as given. Later changes to lessons do not reach it.
        this.lessonsCopy = new ArrayList<>(lessons);
        this.layoutResId = layoutResId;
    }


    /**
     * The count and the rows follow lessons, not the snapshot.
     */
    @Override
    public int getCount() {
       return lessons.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the same object as getLesson, typed as Object for BaseAdapter.
        return getLesson(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public LessonAll getLesson(int position)
    {
        return lessons.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = obtainHolder(position, convertView, parent);

        // The holder may be recycled, so bindView must set every field of the row.
        bindView(holder, getLesson(position), position);
        return holder.getItemView();
    }

    private ViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.obtain(context, convertView, parent, layoutResId, position);
    }

    /**
     * Each item populated in the ListView will call this method.
     * We can use the incoming holder to find and alter the
     * corresponding views before we return them.
     */
    public abstract void bindView(ViewHolder holder, LessonAll item, int position);
}
