/*
 * Holds typed references to the children of the dialog_flows_top_devices layout: a navigator
 * include, a no-data placeholder include, a RecyclerView, a CoordinatorLayout, a custom refresh
 * layout and a time TextView. All of them sit under a LinearLayout root. inflate builds the tree
 * and hands it to bind, which resolves the six ids in order and stops at the first missing one. No
 * state is kept beyond the final fields set once in the constructor.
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

public final class DialogFlowsTopDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView; bind passes the cast root for both parameters.
   */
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

  /**
   * The refresh container is a project-specific layout class, found by id like the others and cast
   * implicitly through findChildViewById's generic return.
   */
  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final TextView viewTime;

  private DialogFlowsTopDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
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
  public static DialogFlowsTopDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowsTopDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent only for layout params. The explicit addView below means a null
    // parent with attachToParent=true throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_flows_top_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowsTopDevicesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run navigator, placeholder, recycler, scroll_view, swipe_refresh, view_time. For
    // example, if scroll_view and view_time are both absent, the message names scroll_view,
    // because the block exits at the first null and never reaches view_time.
    missingId: {
      // The root must be a LinearLayout or this cast throws before any child is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }
      // Like navigator, the placeholder include gets its own binding as soon as its view is found.
      ViewFlowsNoDataPlaceholderBinding binding_placeholder = ViewFlowsNoDataPlaceholderBinding.bind(placeholder);

      id = R.id.recycler;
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
      // If a view with this id exists but is not a FWSmartRefreshLayout, the assignment fails with
      // a ClassCastException instead of the missing-view path.
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.view_time;
      TextView viewTime = ViewBindings.findChildViewById(rootView, id);
      if (viewTime == null) {
        break missingId;
      }

      return new DialogFlowsTopDevicesBinding((LinearLayout) rootView, dialog, binding_navigator,
          binding_placeholder, recycler, scrollView, swipeRefresh, viewTime);
    }
    // Only reachable through a break. id still holds the last id assigned, which is the one whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
