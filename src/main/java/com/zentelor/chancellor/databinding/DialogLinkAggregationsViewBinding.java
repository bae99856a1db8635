/*
 * Binds the views of the dialog_link_aggregations_view layout: a container, an empty-state loading
 * view and a nav bar, plus the root. It has no create row. inflate builds the tree and calls bind,
 * which checks container, listEmpty and navbar in that order and builds the binding only when all
 * three exist. Otherwise it throws, naming the first missing ID.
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
import com.zentelor.chancellor.view.LoadingDataView;

public final class DialogLinkAggregationsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  /**
   * The same object as rootView; bind sets both from the one cast root.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LoadingDataView listEmpty;

  @NonNull
  public final EditNavBar navbar;

  private DialogLinkAggregationsViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull LinearLayout dialog,
      @NonNull LoadingDataView listEmpty, @NonNull EditNavBar navbar) {
    this.rootView = rootView;
    this.container = container;
    this.dialog = dialog;
    this.listEmpty = listEmpty;
    this.navbar = navbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLinkAggregationsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLinkAggregationsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_link_aggregations_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLinkAggregationsViewBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      // This uses the Material library's container ID and is checked first. A layout missing both
      // container and list_empty therefore reports container.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.list_empty;
      LoadingDataView listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      return new DialogLinkAggregationsViewBinding((LinearLayout) rootView, container, dialog,
          listEmpty, navbar);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    // The exception thrown is a NullPointerException that carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
