/*
 * Binds the dialog_events layout to typed fields. These include a filter row, an empty-state view,
 * a refresh layout, a RecyclerView and a nested navigator binding. inflate loads the layout and
 * passes the root to bind. bind looks up eight children in a fixed order. It throws as soon as one
 * is absent, naming that id; otherwise it builds the binding through the private constructor.
 * Fields never change after construction, and dialog is the root itself.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.LoadingDataView;

public final class DialogEventsBinding implements ViewBinding {
  /**
   * The root view; dialog refers to the same LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final TextView filterDismiss;

  /**
   * Bound separately from filterText and filterDismiss, although those two are found by searching
   * the whole root, not this section.
   */
  @NonNull
  public final RelativeLayout filterSection;

  @NonNull
  public final TextView filterText;

  @NonNull
  public final LoadingDataView listEmpty;

  @NonNull
  public final LinearLayout navBarRow;

  /**
   * Nested binding built from the view with id navigator; navBarRow is a separate view found by id
   * nav_bar_row.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  private DialogEventsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull TextView filterDismiss, @NonNull RelativeLayout filterSection,
      @NonNull TextView filterText, @NonNull LoadingDataView listEmpty,
      @NonNull LinearLayout navBarRow, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView recycler, @NonNull FWSmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.filterDismiss = filterDismiss;
    this.filterSection = filterSection;
    this.filterText = filterText;
    this.listEmpty = listEmpty;
    this.navBarRow = navBarRow;
    this.navigator = navigator;
    this.recycler = recycler;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEventsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind receives the new root and not the parent; parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.dialog_events, parent, false);
    // parent must be non-null whenever attachToParent is true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEventsBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out with its id, reported below.
    int id;
    missingId: {
      // The root is cast before any lookup. A non-LinearLayout root throws ClassCastException with
      // no id in the message.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.filter_dismiss;
      // Each lookup searches beneath rootView only. A null result breaks out with id set to the
      // view just tried.
      TextView filterDismiss = ViewBindings.findChildViewById(rootView, id);
      if (filterDismiss == null) {
        break missingId;
      }

      id = R.id.filter_section;
      RelativeLayout filterSection = ViewBindings.findChildViewById(rootView, id);
      if (filterSection == null) {
        break missingId;
      }

      id = R.id.filter_text;
      TextView filterText = ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }

      id = R.id.list_empty;
      LoadingDataView listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.nav_bar_row;
      LinearLayout navBarRow = ViewBindings.findChildViewById(rootView, id);
      if (navBarRow == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // navigator is known to be non-null here, so the nested bind never sees null.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      // The last check, so this id is only reported when all seven earlier views were found.
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Built only when all eight lookups found a view; rootView is cast again for the root field.
      return new DialogEventsBinding((LinearLayout) rootView, dialog, filterDismiss, filterSection,
          filterText, listEmpty, navBarRow, binding_navigator, recycler, swipeRefresh);
    }
    // For example, with list_empty and recycler both absent, the break at list_empty fires first
    // and the message names list_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
