/*
 * Renders every row of a BaseAdapter as a direct child of this layout, building all of them at
 * once when the adapter is set. It also toggles an optional empty view and forwards row clicks to
 * a listener, along with the item and its position. The listener is read at click time, so it can
 * be set before or after setAdapter. The empty view must be set first, because its visibility
 * changes only while rows are being populated.
 */
package com.ralvenor.toeflvocabulary.listening.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {

    private BaseAdapter adapter;
    private OnItemClickListener itemClickListener;
    private View emptyView;

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call rebuilds all children. Later changes to the adapter's data show only after
     * setAdapter is called again.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        populateItems();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    private void populateItems() {
        if (adapter != null) {
            // With zero items the empty view is shown; otherwise it is hidden. Nothing is toggled
            // when no empty view is set.
            if (adapter.getCount() == 0 && emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            } else if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            // Clearing the old rows first keeps a repeated setAdapter from duplicating them.
            removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Passing null for convertView and parent makes the adapter build a fresh view for
                // each row. For example, three items give three children at indices 0, 1 and 2.
                final View view = adapter.getView(i, null, null);
                // The position and item are copied into finals so each row's listener reports its
                // own values.
                final int position = i;
                final Object item = adapter.getItem(i);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(v, item, position);
                    }
                });
                addView(view, i);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Receives the clicked row view, its adapter item and its index.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }
}
