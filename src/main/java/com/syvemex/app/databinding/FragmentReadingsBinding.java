/*
 * Holds typed references to the readings screen layout: a FrameLayout root, seven child views
 * found by id, a nested ProgressViewBinding for an included layout, and a frame field that is the
 * root itself. The inflate overloads end in bind, which checks each id in order and throws naming
 * the first missing one. The spin_kit view is typed as SpinKitView from the SpinKit library.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.syvemex.app.R;

public final class FragmentReadingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView downloadingLabel;

  /**
   * Same object as rootView: bind fills it by casting the root, not by id lookup.
   */
  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView imageWarning;

  /**
   * A binding for the included layout. Its inner views are reached through this object, not
   * through fields here.
   */
  @NonNull
  public final ProgressViewBinding include;

  @NonNull
  public final TextView plannerLabel;

  @NonNull
  public final LinearLayout plannerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The spin_kit view must be a SpinKitView or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final TextView warningText;

  private FragmentReadingsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView downloadingLabel, @NonNull FrameLayout frame,
      @NonNull ImageView imageWarning, @NonNull ProgressViewBinding include,
      @NonNull TextView plannerLabel, @NonNull LinearLayout plannerLayout,
      @NonNull RecyclerView recyclerView, @NonNull SpinKitView spinKit,
      @NonNull TextView warningText) {
    this.rootView = rootView;
    this.downloadingLabel = downloadingLabel;
    this.frame = frame;
    this.imageWarning = imageWarning;
    this.include = include;
    this.plannerLabel = plannerLabel;
    this.plannerLayout = plannerLayout;
    this.recyclerView = recyclerView;
    this.spinKit = spinKit;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReadingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReadingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the new root instead of the parent. The parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_readings, parent, false);
    // Requires a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReadingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id.
    int id;
    // Example: with downloading_label and imageWarning present but include absent, the exception
    // names include, and planner_label onward is never checked.
    missingId: {
      id = R.id.downloading_label;
      TextView downloadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (downloadingLabel == null) {
        break missingId;
      }

      // This cast sits between the first and second lookups. A root of the wrong type therefore
      // throws ClassCastException only when downloading_label is present, and before any later id
      // is checked.
      FrameLayout frame = (FrameLayout) rootView;

      id = R.id.imageWarning;
      ImageView imageWarning = ViewBindings.findChildViewById(rootView, id);
      if (imageWarning == null) {
        break missingId;
      }

      id = R.id.include;
      // Null-checked as a plain View before being wrapped, so ProgressViewBinding.bind never
      // receives null.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The nested bind runs before planner_label and the remaining ids are looked up.
      ProgressViewBinding binding_include = ProgressViewBinding.bind(include);

      id = R.id.planner_label;
      TextView plannerLabel = ViewBindings.findChildViewById(rootView, id);
      if (plannerLabel == null) {
        break missingId;
      }

      id = R.id.plannerLayout;
      LinearLayout plannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (plannerLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.warningText;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // The first argument and frame are the same root object, cast twice.
      return new FragmentReadingsBinding((FrameLayout) rootView, downloadingLabel, frame,
          imageWarning, binding_include, plannerLabel, plannerLayout, recyclerView, spinKit,
          warningText);
    }
    // Reached only through a break. Turns the failing int id into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
