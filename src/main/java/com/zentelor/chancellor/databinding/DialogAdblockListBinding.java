/*
 * Inflates or wraps the dialog_adblock_list layout into a holder with a container LinearLayout,
 * the root as dialog, and a nested navigator binding. Both inflate overloads end in bind, which
 * checks container and then navigator and throws on the first one missing. A returned binding has
 * no null fields.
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

public final class DialogAdblockListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  /**
   * Same object as rootView, since bind takes it from the root without a lookup.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogAdblockListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.container = container;
    this.dialog = dialog;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdblockListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdblockListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching hands back the layout's own root; when attachToParent is true
    // the root is added to parent here, so parent must not be null then.
    View root = inflater.inflate(R.layout.dialog_adblock_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdblockListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the labelled block with its id set.
    int id;
    missingId: {
      // The id is read from the Material library's R class rather than from the app's R.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The nested binding performs its own required-view checks on the navigator subtree.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogAdblockListBinding((LinearLayout) rootView, container, dialog,
          binding_navigator);
    }
    // The message names the first absent view: if container is missing, navigator is never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
