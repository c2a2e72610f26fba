package com.ralvenor.toeflvocabulary.listening.helper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * This adapter class has no knowledge of the View it will attach to.
 * Instead, we will use the ViewHolder to do the actual finding and
 * holding of our views.
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    protected final int layoutResId;

    /**
     * The list is kept by reference, not copied. Later changes to it show after
     * notifyDataSetChanged.
     */
    public GenericListAdapter(Context context, List<T> items, int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    public void setItems(List<T> newItems)
    {
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder may be recycled from convertView, so bindView must set every view it uses.
        ViewHolder holder = obtainHolder(position, convertView, parent);

        bindView(holder, getItem(position), position);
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
    public abstract void bindView(ViewHolder holder, T item, int position);
}
