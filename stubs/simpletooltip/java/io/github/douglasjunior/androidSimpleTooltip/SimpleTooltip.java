/*
 * Stand-in for android-simple-tooltip (io.github.douglasjunior.androidSimpleTooltip; served only by
 * JitPack, not reachable here). Written from this project's calls, holding only the members it uses.
 * Stands for: SimpleTooltip and its Builder. Shows the content layout, with the text in its text
 * view, in a popup above (Gravity.TOP) or below the anchor; a tap on it or outside closes it. The
 * look settings (overlay, highlight, arrow, corners, animation) are accepted and not drawn.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builds a tooltip from the layout and text the caller supplies and shows it as a wrap-content
 * PopupWindow beside the anchor; the Builder collects settings, build() inflates the view at once,
 * and show() defers placement until the anchor's queued post runs.
 */
public class SimpleTooltip {

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    public interface OnShowListener {
        void onShow(SimpleTooltip tooltip);
    }

    private final Builder mBuilder;
    private final PopupWindow mPopupWindow;
    private final View mContentView;

    private SimpleTooltip(Builder builder) {
        mBuilder = builder;
        mContentView = LayoutInflater.from(builder.context).inflate(builder.contentLayout, null, false);
        ((TextView) mContentView.findViewById(builder.textViewId)).setText(builder.text);
        mContentView.setOnClickListener(v -> dismiss());
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(() -> {
            if (mBuilder.onDismissListener != null) {
                mBuilder.onDismissListener.onDismiss(this);
            }
        });
    }

    /** Shows the tooltip once the anchor is laid out in its window. */
    public void show() {
        View anchor = mBuilder.anchorView;
        anchor.post(() -> {
            if (anchor.getWindowToken() == null) {
                return;
            }
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Any gravity other than TOP puts the popup below the anchor, while the library also
            // places START, END and CENTER.
            int y = mBuilder.gravity == Gravity.TOP ? location[1] - mContentView.getMeasuredHeight() : location[1] + anchor.getHeight();
            mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], Math.max(0, y));
            if (mBuilder.onShowListener != null) {
                mBuilder.onShowListener.onShow(this);
            }
        });
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean focusable;
        private int contentLayout;
        private int textViewId;
        private OnDismissListener onDismissListener;
        private OnShowListener onShowListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder contentView(int layoutId, int textViewId) {
            this.contentLayout = layoutId;
            this.textViewId = textViewId;
            return this;
        }

        public Builder onDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder onShowListener(OnShowListener listener) {
            this.onShowListener = listener;
            return this;
        }

        public Builder animated(boolean animated) {
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public Builder overlayMatchParent(boolean overlayMatchParent) {
            return this;
        }

        public Builder overlayWindowBackgroundColor(int color) {
            return this;
        }

        public Builder highlightShape(int highlightShape) {
            return this;
        }

        public Builder cornerRadius(float cornerRadius) {
            return this;
        }

        public Builder overlayOffset(float overlayOffset) {
            return this;
        }

        public Builder arrowColor(int color) {
            return this;
        }

        public Builder arrowHeight(float arrowHeight) {
            return this;
        }

        public Builder arrowWidth(float arrowWidth) {
            return this;
        }

        /**
         * Builds without checks, unlike the library, which throws when no anchor view was set.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
