/*
 * Wraps the dialog_flows_top layout: a LinearLayout root also exposed as dialog, a nested
 * NavigatorBasicBinding, a nested ViewFlowsNoDataPlaceholderBinding, a RecyclerView inside a
 * CoordinatorLayout, an FWSmartRefreshLayout and a time TextView. inflate builds the tree and bind
 * looks up six children in order, turning each included layout into its own binding once it is
 * found. The first absent id ends bind with a NullPointerException that names it.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogFlowsTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ViewFlowsNoDataPlaceholderBinding placeholder;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final CoordinatorLayout scrollView;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final TextView viewTime;

  private DialogFlowsTopBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator,
      @NonNull ViewFlowsNoDataPlaceholderBinding placeholder, @NonNull RecyclerView recycler,
      @NonNull CoordinatorLayout scrollView, @NonNull FWSmartRefreshLayout swipeRefresh,
      @NonNull TextView viewTime) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.placeholder = placeholder;
    this.recycler = recycler;
    this.scrollView = scrollView;
    this.swipeRefresh = swipeRefresh;
    this.viewTime = viewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowsTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowsTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation by addView, so passing true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_flows_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowsTopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken as dialog before any id is assigned. This is valid because no break can
      // occur until id has been set by a lookup below.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      // navigator is the root of an included layout, so it is fetched as a View and only wrapped
      // in its binding after the null check.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.placeholder;
      // placeholder is also an included layout. Its presence is checked here, and its inner views
      // are resolved by its own bind on the next line.
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }
      ViewFlowsNoDataPlaceholderBinding binding_placeholder = ViewFlowsNoDataPlaceholderBinding.bind(placeholder);

      id = R.id.recycler;
      // As with each lookup, a view with this id but of another class raises ClassCastException
      // instead of reaching the missing-view path.
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      CoordinatorLayout scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.view_time;
      TextView viewTime = ViewBindings.findChildViewById(rootView, id);
      if (viewTime == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; rootView and dialog end up as one
      // object.
      return new DialogFlowsTopBinding((LinearLayout) rootView, dialog, binding_navigator,
          binding_placeholder, recycler, scrollView, swipeRefresh, viewTime);
    }
    // If recycler is absent while navigator and placeholder are present, id is R.id.recycler and
    // the message ends with id/recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
