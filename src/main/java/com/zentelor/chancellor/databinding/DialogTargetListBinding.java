/*
 * Wraps the dialog_target_list layout, holding its navigator, scroll view, refresh layout, two
 * RecyclerViews and the views around the user list. Each inflate overload inflates the layout and
 * passes the root to bind. bind searches for the children one by one in a fixed order, and the
 * first one missing ends the search with a NullPointerException naming it. Once built, every field
 * holds a non-null view, and dialog refers to the same object as the root returned by getRoot.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.LoadingDataView;

public final class DialogTargetListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView systemList;

  @NonNull
  public final LinearLayout systemListContainer;

  @NonNull
  public final RecyclerView userList;

  @NonNull
  public final LoadingDataView userListEmpty;

  @NonNull
  public final LinearLayout userListEmptyContainer;

  @NonNull
  public final TextView userListTips;

  private DialogTargetListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull NestedScrollView scrollView,
      @NonNull FWSmartRefreshLayout swipeRefresh, @NonNull RecyclerView systemList,
      @NonNull LinearLayout systemListContainer, @NonNull RecyclerView userList,
      @NonNull LoadingDataView userListEmpty, @NonNull LinearLayout userListEmptyContainer,
      @NonNull TextView userListTips) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.scrollView = scrollView;
    this.swipeRefresh = swipeRefresh;
    this.systemList = systemList;
    this.systemListContainer = systemListContainer;
    this.userList = userList;
    this.userListEmpty = userListEmpty;
    this.userListEmptyContainer = userListEmptyContainer;
    this.userListTips = userListTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTargetListBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTargetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attaching false lets the parent shape the root's layout params. The
    // view is only added when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.dialog_target_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTargetListBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error names the first missing one.
    int id;
    missingId: {
      // The layout's root must be a LinearLayout, or this cast throws before any lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      // findChildViewById searches the views below rootView, not rootView itself, so a child
      // nested inside scroll_view or swipe_refresh is still found.
      View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
      if (navigator == null) {
        break missingId;
      }
      // navigator is exposed as a nested binding, so the raw View goes out of scope here.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scroll_view);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      // The lookup returns the type the variable asks for, so a view under this id of another
      // class fails with a ClassCastException rather than taking the missing-view path.
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, R.id.swipe_refresh);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.system_list;
      RecyclerView systemList = ViewBindings.findChildViewById(rootView, R.id.system_list);
      if (systemList == null) {
        break missingId;
      }

      id = R.id.system_list_container;
      LinearLayout systemListContainer = ViewBindings.findChildViewById(rootView, R.id.system_list_container);
      if (systemListContainer == null) {
        break missingId;
      }

      id = R.id.user_list;
      RecyclerView userList = ViewBindings.findChildViewById(rootView, R.id.user_list);
      if (userList == null) {
        break missingId;
      }

      id = R.id.user_list_empty;
      LoadingDataView userListEmpty = ViewBindings.findChildViewById(rootView, R.id.user_list_empty);
      if (userListEmpty == null) {
        break missingId;
      }

      id = R.id.user_list_empty_container;
      // The order of these lookups decides which id the error names. For example, if both
      // user_list_empty and user_list_tips are missing, only user_list_empty is reported, because
      // the block is left before user_list_tips is searched.
      LinearLayout userListEmptyContainer = ViewBindings.findChildViewById(rootView, R.id.user_list_empty_container);
      if (userListEmptyContainer == null) {
        break missingId;
      }

      id = R.id.user_list_tips;
      TextView userListTips = ViewBindings.findChildViewById(rootView, R.id.user_list_tips);
      if (userListTips == null) {
        break missingId;
      }

      return new DialogTargetListBinding((LinearLayout) rootView, dialog, binding_navigator,
          scrollView, swipeRefresh, systemList, systemListContainer, userList, userListEmpty,
          userListEmptyContainer, userListTips);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
