/*
 * Holds typed references to the views of the list_group layout: a LinearLayout root with four
 * image buttons, a progress bar and five text views. Both inflate overloads read the layout and
 * pass the root to bind. bind finds each child once and hands them all to the private constructor.
 * Callers then reach the views through the public final fields instead of repeated findViewById
 * calls.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.app.R;

public final class ListGroupBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object that bind cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imageCancel;

  @NonNull
  public final ImageButton imageDeletedButton;

  @NonNull
  public final ImageButton imageDownloadButton;

  @NonNull
  public final ImageButton imagePlayButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textVideoDuration;

  @NonNull
  public final TextView textViewProgress;

  @NonNull
  public final TextView textViewReadingTitle;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewVideoSize;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private ListGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageButton imageCancel,
      @NonNull ImageButton imageDeletedButton, @NonNull ImageButton imageDownloadButton,
      @NonNull ImageButton imagePlayButton, @NonNull ProgressBar progressBar,
      @NonNull TextView textVideoDuration, @NonNull TextView textViewProgress,
      @NonNull TextView textViewReadingTitle, @NonNull TextView textViewTitle,
      @NonNull TextView textViewVideoSize) {
    this.rootView = rootView;
    this.imageCancel = imageCancel;
    this.imageDeletedButton = imageDeletedButton;
    this.imageDownloadButton = imageDownloadButton;
    this.imagePlayButton = imagePlayButton;
    this.progressBar = progressBar;
    this.textVideoDuration = textVideoDuration;
    this.textViewProgress = textViewProgress;
    this.textViewReadingTitle = textViewReadingTitle;
    this.textViewTitle = textViewTitle;
    this.textViewVideoSize = textViewVideoSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and is not
    // attached; the caller must add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params suited to
    // parent's type without adding the view. Attaching is then done by hand so the inflated root
    // can be bound in both cases.
    View root = inflater.inflate(R.layout.list_group, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null this throws a NullPointerException, so a
      // parent is required whenever attaching is requested.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListGroupBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A break out of this labeled block skips the return and falls through to the exception below,
    // with id still holding the ID whose lookup failed; reaching the return means all ten lookups
    // found a view.
    missingId: {
      id = R.id.imageCancel;
      // findChildViewById returns the type the variable expects; a view with this ID but of
      // another class fails with ClassCastException rather than taking the missing-view path.
      ImageButton imageCancel = ViewBindings.findChildViewById(rootView, id);
      if (imageCancel == null) {
        break missingId;
      }

      id = R.id.imageDeletedButton;
      ImageButton imageDeletedButton = ViewBindings.findChildViewById(rootView, id);
      if (imageDeletedButton == null) {
        break missingId;
      }

      id = R.id.imageDownloadButton;
      ImageButton imageDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (imageDownloadButton == null) {
        break missingId;
      }

      id = R.id.imagePlayButton;
      ImageButton imagePlayButton = ViewBindings.findChildViewById(rootView, id);
      if (imagePlayButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textVideoDuration;
      TextView textVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (textVideoDuration == null) {
        break missingId;
      }

      id = R.id.text_view_progress;
      TextView textViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (textViewProgress == null) {
        break missingId;
      }

      id = R.id.textViewReadingTitle;
      TextView textViewReadingTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewReadingTitle == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewVideoSize;
      TextView textViewVideoSize = ViewBindings.findChildViewById(rootView, id);
      if (textViewVideoSize == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, for example when
      // bind is given the root of a different layout.
      return new ListGroupBinding((LinearLayout) rootView, imageCancel, imageDeletedButton,
          imageDownloadButton, imagePlayButton, progressBar, textVideoDuration, textViewProgress,
          textViewReadingTitle, textViewTitle, textViewVideoSize);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. For
    // example, a failed textViewTitle lookup reports the full resource name of R.id.textViewTitle
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
