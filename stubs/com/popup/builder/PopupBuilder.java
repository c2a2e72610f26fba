// Stand-in for the PopupBuilder library (not served here): hands on to android.widget.PopupWindow.
package com.popup.builder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupBuilder {
    public interface OnShowListener {
        void onShow();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final PopupWindow popup;
    private View contentView;
    private View anchor;
    private int gravity = 1;
    private int marginX;
    private int marginY;
    private ColorDrawable dim;
    private OnShowListener showListener;
    private OnDismissListener dismissListener;

    public PopupBuilder(Context context) {
        this.context = context;
        popup = new PopupWindow(context);
    }

    public PopupBuilder setContentView(View view) {
        contentView = view;
        popup.setContentView(view);
        return this;
    }

    public PopupBuilder setBackgroundColor(int color) {
        popup.setBackgroundDrawable(new ColorDrawable(color));
        return this;
    }

    public PopupBuilder setAnchor(View view) {
        anchor = view;
        return this;
    }

    // 1: below the anchor, 0: above it
    public PopupBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public PopupBuilder setOutsideTouchable(boolean touchable) {
        popup.setOutsideTouchable(touchable);
        return this;
    }

    public PopupBuilder setCancelable(boolean cancelable) {
        popup.setFocusable(cancelable);
        return this;
    }

    // horizontal: from the screen edges, vertical: from the anchor (dp)
    public PopupBuilder setMargin(int horizontal, int vertical) {
        float density = context.getResources().getDisplayMetrics().density;
        marginX = (int) (horizontal * density + 0.5f);
        marginY = (int) (vertical * density + 0.5f);
        return this;
    }

    public PopupBuilder setDimColor(int color) {
        dim = new ColorDrawable(color);
        return this;
    }

    public PopupBuilder setOnShowListener(OnShowListener listener) {
        showListener = listener;
        return this;
    }

    public PopupBuilder setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public PopupBuilder show() {
        final View root = anchor.getRootView();
        int width = context.getResources().getDisplayMetrics().widthPixels - 2 * marginX;
        popup.setWidth(width);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int yOffset = gravity == 0 ? -(anchor.getHeight() + contentView.getMeasuredHeight() + marginY) : marginY;
        if (dim != null) {
            dim.setBounds(0, 0, root.getWidth(), root.getHeight());
            root.getOverlay().add(dim);
        }
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dim != null) root.getOverlay().remove(dim);
                if (dismissListener != null) dismissListener.onDismiss();
            }
        });
        popup.showAsDropDown(anchor, marginX - location[0], yOffset);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if (showListener != null && popup.isShowing()) showListener.onShow();
            }
        });
        return this;
    }

    public void dismiss() {
        popup.dismiss();
    }
}
