/*
 * Binds the list_section layout: a LinearLayout root holding two image views, two text views and a
 * SpinKitView loading indicator from the SpinKit library. The inflate overloads inflate the layout
 * and pass the root to bind. bind looks up all five children under that root and throws if any is
 * absent. Otherwise it builds the binding, whose public fields expose the children.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.syvemex.app.R;

public final class ListSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageDownloadCount;

  @NonNull
  public final ImageView imagePdf;

  @NonNull
  public final TextView listSection;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final TextView textViewDownloadCount;

  /**
   * Private, so every instance comes from bind with all five views already found.
   */
  private ListSectionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageDownloadCount, @NonNull ImageView imagePdf,
      @NonNull TextView listSection, @NonNull SpinKitView spinKit,
      @NonNull TextView textViewDownloadCount) {
    this.rootView = rootView;
    this.imageDownloadCount = imageDownloadCount;
    this.imagePdf = imagePdf;
    this.listSection = listSection;
    this.spinKit = spinKit;
    this.textViewDownloadCount = textViewDownloadCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; adding to it happens below, and with
    // attachToParent true a null parent throws.
    View root = inflater.inflate(R.layout.list_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSectionBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Breaking out of this block leaves id set to the ID that failed, which the code after the
    // block turns into the error message.
    missingId: {
      id = R.id.imageDownloadCount;
      ImageView imageDownloadCount = ViewBindings.findChildViewById(rootView, id);
      if (imageDownloadCount == null) {
        break missingId;
      }

      id = R.id.imagePdf;
      ImageView imagePdf = ViewBindings.findChildViewById(rootView, id);
      if (imagePdf == null) {
        break missingId;
      }

      id = R.id.listSection;
      TextView listSection = ViewBindings.findChildViewById(rootView, id);
      if (listSection == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      // The lookup is cast to SpinKitView, so the layout must declare this ID with that library
      // class or the assignment throws ClassCastException.
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.textViewDownloadCount;
      TextView textViewDownloadCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewDownloadCount == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new ListSectionBinding((LinearLayout) rootView, imageDownloadCount, imagePdf,
          listSection, spinKit, textViewDownloadCount);
    }
    // Resolves the failed ID to its resource name so the exception names the view instead of a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
