/*
 * Binds the dialog_bandwidth_limit layout: a LinearLayout root with an EditTextWithUnitsView for
 * the limit and an EditNavBar. Callers either use one of the two inflate methods or pass an
 * existing root to bind. Both paths end in bind, which requires both children to exist and throws
 * naming the first absent one.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditTextWithUnitsView;

public final class DialogBandwidthLimitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Input view for the limit value, found by the limit ID.
   */
  @NonNull
  public final EditTextWithUnitsView limit;

  @NonNull
  public final EditNavBar navbar;

  private DialogBandwidthLimitBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull EditTextWithUnitsView limit, @NonNull EditNavBar navbar) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.limit = limit;
    this.navbar = navbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBandwidthLimitBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no layout params from a parent and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBandwidthLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bandwidth_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBandwidthLimitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast assumes the layout's root is a LinearLayout; the same object fills both rootView
      // and dialog.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.limit;
      EditTextWithUnitsView limit = ViewBindings.findChildViewById(rootView, id);
      if (limit == null) {
        break missingId;
      }

      // Reached only when limit was found, so each call reports at most one missing ID.
      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      return new DialogBandwidthLimitBinding((LinearLayout) rootView, dialog, limit, navbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, which keeps the non-null
    // contract on bind's return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
