/*
 * Collects typed references to the dialog_release_options layout. These are four
 * ClickableRowItemView rows (alpha, dev, row_beta, stable), an included navigator wrapped in
 * NavigatorBasicBinding, and the LinearLayout root, which is also the dialog field. Either inflate
 * overload builds the tree and hands it to bind. bind resolves each view in field order and throws
 * NullPointerException for the first id it cannot find.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogReleaseOptionsBinding implements ViewBinding {
  /**
   * Same instance as dialog; exposed via getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView alpha;

  @NonNull
  public final ClickableRowItemView dev;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView rowBeta;

  @NonNull
  public final ClickableRowItemView stable;

  private DialogReleaseOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView alpha, @NonNull ClickableRowItemView dev,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView rowBeta, @NonNull ClickableRowItemView stable) {
    this.rootView = rootView;
    this.alpha = alpha;
    this.dev = dev;
    this.dialog = dialog;
    this.navigator = navigator;
    this.rowBeta = rowBeta;
    this.stable = stable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReleaseOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReleaseOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false makes inflate return this layout's root; attaching is left to the following
    // step.
    View root = inflater.inflate(R.layout.dialog_release_options, parent, false);
    // parent must be non-null for this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReleaseOptionsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.alpha;
      ClickableRowItemView alpha = ViewBindings.findChildViewById(rootView, id);
      if (alpha == null) {
        break missingId;
      }

      id = R.id.dev;
      ClickableRowItemView dev = ViewBindings.findChildViewById(rootView, id);
      if (dev == null) {
        break missingId;
      }

      // The cast runs only after alpha and dev are found, so their absence is reported before a
      // non-LinearLayout root raises ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Built before row_beta and stable are checked, so the navigator's nested binding is created
      // even when a later lookup then fails.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.row_beta;
      ClickableRowItemView rowBeta = ViewBindings.findChildViewById(rootView, id);
      if (rowBeta == null) {
        break missingId;
      }

      id = R.id.stable;
      ClickableRowItemView stable = ViewBindings.findChildViewById(rootView, id);
      if (stable == null) {
        break missingId;
      }

      return new DialogReleaseOptionsBinding((LinearLayout) rootView, alpha, dev, dialog,
          binding_navigator, rowBeta, stable);
    }
    // Example: a layout lacking only stable leaves id as R.id.stable, giving a message that ends
    // in the package:id/stable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
