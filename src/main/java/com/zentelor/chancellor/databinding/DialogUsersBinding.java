/*
 * Binds the dialog_users layout: the LinearLayout root serves as the dialog, and beneath it bind
 * finds the listEmpty LoadingDataView, the navigator, the list and the refresh layout. inflate
 * creates the tree and calls bind, which throws naming the first missing id in the order
 * list_empty, navigator, rv, swipe_refresh, so a returned binding has every field set.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.LoadingDataView;

public final class DialogUsersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LoadingDataView listEmpty;

  /**
   * Holds the binding made from the navigator child, not the view; the view is reached through
   * that binding.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private DialogUsersBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull LoadingDataView listEmpty, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView rv, @NonNull FWSmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.listEmpty = listEmpty;
    this.navigator = navigator;
    this.rv = rv;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no layout params from a parent and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, is returned; if attachToParent
    // is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUsersBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      // The root is cast rather than searched for, since findChildViewById looks only below it; a
      // root that is not a LinearLayout throws ClassCastException before any lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.list_empty;
      LoadingDataView listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Built only after the navigator view is known to exist; NavigatorBasicBinding.bind handles
      // the views inside it.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new DialogUsersBinding((LinearLayout) rootView, dialog, listEmpty, binding_navigator,
          rv, swipeRefresh);
    }
    // Runs only after a break; id still holds the failed lookup, so a missing list_empty yields a
    // message ending in id/list_empty even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
