/*
 * Wraps the progress_view layout, whose root FrameLayout is itself the progress overlay, so both
 * fields point at the same view.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syvemex.app.R;

public final class ProgressViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, offered under its own name.
   */
  @NonNull
  public final FrameLayout progressOverlay;

  private ProgressViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout progressOverlay) {
    this.rootView = rootView;
    this.progressOverlay = progressOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand below, and with
    // attachToParent true it requires a non-null parent.
    View root = inflater.inflate(R.layout.progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressViewBinding bind(@NonNull View rootView) {
    // The layout has no children to look up, so the only check bind makes is on rootView itself.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The overlay is the root itself rather than a child, and this cast throws ClassCastException
    // if rootView is not a FrameLayout.
    FrameLayout progressOverlay = (FrameLayout) rootView;

    return new ProgressViewBinding((FrameLayout) rootView, progressOverlay);
  }
}
