/*
 * Holds typed references to the views of the dialog_link_aggregations layout: a create row, a
 * container, an empty-state loading view, a nav bar and the root. inflate builds the tree and
 * defers to bind, which checks the children in the fixed order buttonCreate, container, listEmpty,
 * navbar. It builds the binding only when all four are present. The dialog field and getRoot
 * return the same LinearLayout.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.LoadingDataView;

public final class DialogLinkAggregationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView buttonCreate;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LoadingDataView listEmpty;

  @NonNull
  public final EditNavBar navbar;

  private DialogLinkAggregationsBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView buttonCreate, @NonNull LinearLayout container,
      @NonNull LinearLayout dialog, @NonNull LoadingDataView listEmpty,
      @NonNull EditNavBar navbar) {
    this.rootView = rootView;
    this.buttonCreate = buttonCreate;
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
  public static DialogLinkAggregationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLinkAggregationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to turn the root's layout_ attributes into layout
    // params. The single-argument overload passes null, so those attributes are dropped there.
    View root = inflater.inflate(R.layout.dialog_link_aggregations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLinkAggregationsBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      id = R.id.buttonCreate;
      ClickableRowItemView buttonCreate = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreate == null) {
        break missingId;
      }

      // The container is found by the Material library's container ID, not by an ID from the app's
      // own R class. The layout must use that library ID, or this lookup misses.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root doubles as the dialog view and is cast here, between lookups. A root that is not
      // a LinearLayout therefore fails only after buttonCreate and container have been found.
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

      return new DialogLinkAggregationsBinding((LinearLayout) rootView, buttonCreate, container,
          dialog, listEmpty, navbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
