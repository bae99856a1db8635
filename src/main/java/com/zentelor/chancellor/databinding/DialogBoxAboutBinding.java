/*
 * Binds the about dialog layout to its root LinearLayout, a container LinearLayout, a nested
 * NavigatorBasicBinding, and an FWSmartRefreshLayout. inflate creates the hierarchy, and bind
 * resolves container, navigator and swipe_refresh in that order. bind throws a
 * NullPointerException for the first of these it cannot find.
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
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogBoxAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  /**
   * Private; only bind constructs it, once every lookup has passed.
   */
  private DialogBoxAboutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull FWSmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.container = container;
    this.dialog = dialog;
    this.navigator = navigator;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBoxAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBoxAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching, when requested, happens on the next lines and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_box_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBoxAboutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id comes from the Material library's R class rather than the app's, so the layout
      // must tag the container view with that library id.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // This is the root, cast rather than looked up; a root of another type throws
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Wrapped only after the null check, so NavigatorBasicBinding.bind is never handed null.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.swipe_refresh;
      // The type is taken from the assignment, so a view with this id of another class throws
      // ClassCastException rather than the missing-view error.
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new DialogBoxAboutBinding((LinearLayout) rootView, container, dialog,
          binding_navigator, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
