/*
 * Holds typed references to the speed bottom sheet layout: a LinearLayout root and seven
 * LinearLayout rows found under it by id. Callers either inflate the layout with an inflate
 * overload, which always ends in bind, or pass an already inflated view straight to bind. bind
 * resolves each row in a fixed order and builds the holder only when all are present. Otherwise it
 * throws, naming the first missing id. The root is exposed twice, through getRoot and through
 * fragmentHistoryMenuBottom, and both refer to the same object.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.app.R;

public final class BottomSheetDialogSpeedBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. bind stores this same cast object here and in
   * fragmentHistoryMenuBottom.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fragmentHistoryBottomSheet05;

  @NonNull
  public final LinearLayout fragmentHistoryBottomSheet075;

  @NonNull
  public final LinearLayout fragmentHistoryBottomSheet125;

  @NonNull
  public final LinearLayout fragmentHistoryBottomSheet15;

  @NonNull
  public final LinearLayout fragmentHistoryBottomSheet175;

  @NonNull
  public final LinearLayout fragmentHistoryBottomSheet2;

  @NonNull
  public final LinearLayout fragmentHistoryBottomSheetNormal;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it is identical to
   * rootView.
   */
  @NonNull
  public final LinearLayout fragmentHistoryMenuBottom;

  /**
   * Private, so instances come only from bind, which has already null-checked every child it
   * passes in.
   */
  private BottomSheetDialogSpeedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentHistoryBottomSheet05,
      @NonNull LinearLayout fragmentHistoryBottomSheet075,
      @NonNull LinearLayout fragmentHistoryBottomSheet125,
      @NonNull LinearLayout fragmentHistoryBottomSheet15,
      @NonNull LinearLayout fragmentHistoryBottomSheet175,
      @NonNull LinearLayout fragmentHistoryBottomSheet2,
      @NonNull LinearLayout fragmentHistoryBottomSheetNormal,
      @NonNull LinearLayout fragmentHistoryMenuBottom) {
    this.rootView = rootView;
    this.fragmentHistoryBottomSheet05 = fragmentHistoryBottomSheet05;
    this.fragmentHistoryBottomSheet075 = fragmentHistoryBottomSheet075;
    this.fragmentHistoryBottomSheet125 = fragmentHistoryBottomSheet125;
    this.fragmentHistoryBottomSheet15 = fragmentHistoryBottomSheet15;
    this.fragmentHistoryBottomSheet175 = fragmentHistoryBottomSheet175;
    this.fragmentHistoryBottomSheet2 = fragmentHistoryBottomSheet2;
    this.fragmentHistoryBottomSheetNormal = fragmentHistoryBottomSheetNormal;
    this.fragmentHistoryMenuBottom = fragmentHistoryMenuBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDialogSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent is available to build layout params for the root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDialogSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because with true the inflater would return the parent
    // instead of the new root. The parent is still used to build the root's layout params, and
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.bottom_sheet_dialog_speed, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDialogSpeedBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id.
    int id;
    // Example: if the 05 and 075 rows exist but the 125 row does not, id holds
    // R.id.fragment_history_bottom_sheet_125 when the break fires, and that name ends up in the
    // exception.
    missingId: {
      id = R.id.fragment_history_bottom_sheet_05;
      // findChildViewById searches the root's children, not the root itself, which is why the
      // root's own field is filled by a cast further down.
      LinearLayout fragmentHistoryBottomSheet05 = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHistoryBottomSheet05 == null) {
        break missingId;
      }

      id = R.id.fragment_history_bottom_sheet_075;
      LinearLayout fragmentHistoryBottomSheet075 = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHistoryBottomSheet075 == null) {
        break missingId;
      }

      id = R.id.fragment_history_bottom_sheet_125;
      LinearLayout fragmentHistoryBottomSheet125 = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHistoryBottomSheet125 == null) {
        break missingId;
      }

      id = R.id.fragment_history_bottom_sheet_15;
      LinearLayout fragmentHistoryBottomSheet15 = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHistoryBottomSheet15 == null) {
        break missingId;
      }

      id = R.id.fragment_history_bottom_sheet_175;
      LinearLayout fragmentHistoryBottomSheet175 = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHistoryBottomSheet175 == null) {
        break missingId;
      }

      id = R.id.fragment_history_bottom_sheet_2;
      LinearLayout fragmentHistoryBottomSheet2 = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHistoryBottomSheet2 == null) {
        break missingId;
      }

      id = R.id.fragment_history_bottom_sheet_normal;
      LinearLayout fragmentHistoryBottomSheetNormal = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHistoryBottomSheetNormal == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout. No null check is
      // needed because rootView is the argument itself.
      LinearLayout fragmentHistoryMenuBottom = (LinearLayout) rootView;

      return new BottomSheetDialogSpeedBinding((LinearLayout) rootView,
          fragmentHistoryBottomSheet05, fragmentHistoryBottomSheet075,
          fragmentHistoryBottomSheet125, fragmentHistoryBottomSheet15,
          fragmentHistoryBottomSheet175, fragmentHistoryBottomSheet2,
          fragmentHistoryBottomSheetNormal, fragmentHistoryMenuBottom);
    }
    // Reached only through a break. getResourceName gives the full name in package:type/entry
    // form, so the message names the view instead of showing a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
