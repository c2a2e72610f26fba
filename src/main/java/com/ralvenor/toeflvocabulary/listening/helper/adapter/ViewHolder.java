package com.ralvenor.toeflvocabulary.listening.helper.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Caches the child views of one inflated row. The holder is stored in the row view's tag and is
 * reused along with that view.
 */
public class ViewHolder {
    // We will use this sparse array internally to store
    // references to our views, looking them up as necessary.
    private final SparseArray<View> views;
    private Context context;
    /**
     * Set only at creation. A recycled holder keeps the position it was first made for.
     */
    private int position;
    private View itemView;

    private ViewHolder(Context context, ViewGroup parent, int layoutResId, int position) {
        this.views = new SparseArray<View>();
        this.context = context;
        this.position = position;

        // Create the view that will be shown for each
        // item within the AdapterView we attach this holder to.
        itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);

        // We store this ViewHolder in the view's tag to make it
        // easy to retrieve the holder when this view is recycled.
        itemView.setTag(this);
    }

    /**
     * Retrieves a recycled Holder or generates a new one
     * when needed
     *
     * @param context    The context in use by the AdapterView
     * @param view       The view (possibly null) to recycle
     * @param parent     The parent AdapterView
     * @param layoutResId The layout id to inflate for new views
     * @param position   The position for which this view will be used
     * @return Either a newly created ViewHolder along with its inflated
     * View, or a recycled (and already inflated) ViewHolder along with
     * its previously inflated view.
     */
    public static ViewHolder obtain(Context context, View view, ViewGroup parent, int layoutResId,
                                    int position) {
        // A non-null view must have come from obtain, so that its tag is a ViewHolder, or the cast
        // throws ClassCastException.
        if (view == null) {
            // No existing (scrapped) view was passed
            // to the adapter
            return new ViewHolder(context, parent, layoutResId, position);

        } else {
            // A View already exists and is being recycled
            // by the AdapterView
            return (ViewHolder) view.getTag();
        }
    }

    /**
     * @return The view that this ViewHolder is "holding" for a
     * given position in an AdapterView
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * Will return a view if it is found, null otherwise
     * @param id The id of the view we are interested obtaining
     * @param <T> The class type we want it cast to
     * @return The view associated with the given id
     */
    public <T extends View> T findView(int id) {
        View view = views.get(id);

        if (view != null) {
            return (T) view;
        }

        view = itemView.findViewById(id);
        // A lookup that finds nothing stores null, which the check above treats as a miss, so
        // missing ids are searched again on every call. The cache stays valid because itemView
        // never changes for a holder.
        views.put(id, view);

        @SuppressWarnings("unchecked")
        T tView = (T) view;
        return tView;
    }

}
