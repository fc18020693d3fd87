/*
 * Holds typed references to the downloads screen layout: a FrameLayout root, seven views found
 * directly by id, and a nested ProgressViewBinding for an included layout. The seven are two
 * TextViews, two LinearLayouts, an ImageView, a RecyclerView and a SwipeRefreshLayout. Both
 * inflate overloads end in bind, which looks up each id in order. It wraps the included view by
 * handing it to ProgressViewBinding.bind, and throws naming the first missing id.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.app.R;

public final class FragmentDownloadsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView downloadLabel;

  @NonNull
  public final LinearLayout downloadsLayout;

  @NonNull
  public final LinearLayout frameDownloads;

  @NonNull
  public final ImageView imageWarning;

  /**
   * A binding for the included layout rather than a plain view. The included layout's own views
   * are reached through this object.
   */
  @NonNull
  public final ProgressViewBinding include;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final TextView warningText;

  /**
   * Private; only bind constructs it, after each lookup and the nested bind have finished.
   */
  private FragmentDownloadsBinding(@NonNull FrameLayout rootView, @NonNull TextView downloadLabel,
      @NonNull LinearLayout downloadsLayout, @NonNull LinearLayout frameDownloads,
      @NonNull ImageView imageWarning, @NonNull ProgressViewBinding include,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeLayout,
      @NonNull TextView warningText) {
    this.rootView = rootView;
    this.downloadLabel = downloadLabel;
    this.downloadsLayout = downloadsLayout;
    this.frameDownloads = frameDownloads;
    this.imageWarning = imageWarning;
    this.include = include;
    this.recyclerView = recyclerView;
    this.swipeLayout = swipeLayout;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the new root rather than the parent. The parent is used only
    // for layout params here.
    View root = inflater.inflate(R.layout.fragment_downloads, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id.
    int id;
    // Example: if download_label and downloads_layout resolve but frame_downloads does not, the
    // exception names frame_downloads, and the include is never bound.
    missingId: {
      id = R.id.download_label;
      TextView downloadLabel = ViewBindings.findChildViewById(rootView, id);
      if (downloadLabel == null) {
        break missingId;
      }

      id = R.id.downloads_layout;
      LinearLayout downloadsLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadsLayout == null) {
        break missingId;
      }

      id = R.id.frame_downloads;
      LinearLayout frameDownloads = ViewBindings.findChildViewById(rootView, id);
      if (frameDownloads == null) {
        break missingId;
      }

      id = R.id.imageWarning;
      ImageView imageWarning = ViewBindings.findChildViewById(rootView, id);
      if (imageWarning == null) {
        break missingId;
      }

      id = R.id.include;
      // Found as a plain View and null-checked here, so ProgressViewBinding.bind is never handed
      // null when the include is missing.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The nested bind runs in the middle of the sequence, before recyclerView, swipe_layout and
      // warningText are checked.
      ProgressViewBinding binding_include = ProgressViewBinding.bind(include);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.warningText;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // The root cast comes last: a root that is not a FrameLayout throws ClassCastException only
      // after every lookup has succeeded.
      return new FragmentDownloadsBinding((FrameLayout) rootView, downloadLabel, downloadsLayout,
          frameDownloads, imageWarning, binding_include, recyclerView, swipeLayout, warningText);
    }
    // Converts the int id that caused the break into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
