// Stand-in for Material Components' Snackbar: a bar with a text and an optional action button,
// added to the nearest FrameLayout above the given view and removed after its duration.
// Written in Java so Kotlin callers can use both `anchorView = x` and `setAnchorView(x)`.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout bar;
    private final Button action;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = this::dismiss;
    private View anchorView;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        bar = new LinearLayout(parent.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.DKGRAY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        bar.setLayoutParams(lp);
        TextView textView = new TextView(parent.getContext());
        textView.setId(com.syvemex.app.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        bar.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        action = new Button(parent.getContext());
        action.setVisibility(View.GONE);
        bar.addView(action);
    }

    // Like the library, prefers the window's content frame and otherwise takes the outermost FrameLayout.
    public static Snackbar make(View view, CharSequence text, int duration) {
        // A CoordinatorLayout on the way is never chosen here, since it is not a FrameLayout,
        // whereas the library stops at one.
        ViewGroup found = null;
        View v = view;
        while (v != null) {
            if (v instanceof FrameLayout) {
                found = (FrameLayout) v;
                if (v.getId() == android.R.id.content) break;
            }
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        if (found == null) throw new IllegalArgumentException("No suitable parent found from the given view.");
        return new Snackbar(found, text, duration);
    }

    public View getView() {
        return bar;
    }

    /**
     * A null listener or empty text still shows the button here, while the library hides it.
     */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public void setAnchorView(View anchor) {
        anchorView = anchor;
    }

    public void show() {
        if (bar.getParent() != null) return;
        if (anchorView != null && anchorView.isAttachedToWindow()) {
            int[] a = new int[2];
            int[] p = new int[2];
            anchorView.getLocationInWindow(a);
            parent.getLocationInWindow(p);
            ((FrameLayout.LayoutParams) bar.getLayoutParams()).bottomMargin = Math.max(0, p[1] + parent.getHeight() - a[1]);
        }
        parent.addView(bar);
        // The duration argument is ignored, so every bar stays 2750 ms, the library's long length,
        // and indefinite or custom durations act as long.
        handler.postDelayed(dismissRunnable, 2750);
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        parent.removeView(bar);
    }
}
