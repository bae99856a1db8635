/*
 * Collects the views of the dialog_network_flows layout into one object: two tab-page views, a
 * loading placeholder, a mask, a refresh layout and a coordinator among them. inflate builds the
 * layout and hands its root to bind. bind resolves eight children by id, turning two of them,
 * header and navigator, into the nested bindings ItemFlowsHeaderBinding and NavigatorBasicBinding.
 * The root is reused as the dialog field. A missing child ends bind with an exception naming that
 * child's resource.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.flows.views.BlockedFlowTabPagesView;
import com.zentelor.chancellor.dialogs.flows.views.FlowTabPagesView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogNetworkFlowsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlockedFlowTabPagesView blockedTabPages;

  /**
   * Same object as rootView, obtained by a cast in bind.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout dialogMask;

  /**
   * Binding of the included header layout; its inner views are reached through this object.
   */
  @NonNull
  public final ItemFlowsHeaderBinding header;

  @NonNull
  public final LinearLayout loadingPlaceholder;

  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * Looked up under id scroll_view but typed as CoordinatorLayout, so changing that element's type
   * in the layout requires changing this field too.
   */
  @NonNull
  public final CoordinatorLayout scrollView;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final FlowTabPagesView tabPages;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private DialogNetworkFlowsBinding(@NonNull LinearLayout rootView,
      @NonNull BlockedFlowTabPagesView blockedTabPages, @NonNull LinearLayout dialog,
      @NonNull LinearLayout dialogMask, @NonNull ItemFlowsHeaderBinding header,
      @NonNull LinearLayout loadingPlaceholder, @NonNull NavigatorBasicBinding navigator,
      @NonNull CoordinatorLayout scrollView, @NonNull FWSmartRefreshLayout swipeRefresh,
      @NonNull FlowTabPagesView tabPages) {
    this.rootView = rootView;
    this.blockedTabPages = blockedTabPages;
    this.dialog = dialog;
    this.dialogMask = dialogMask;
    this.header = header;
    this.loadingPlaceholder = loadingPlaceholder;
    this.navigator = navigator;
    this.scrollView = scrollView;
    this.swipeRefresh = swipeRefresh;
    this.tabPages = tabPages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNetworkFlowsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkFlowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attachToParent is honoured by the addView call below.
    View root = inflater.inflate(R.layout.dialog_network_flows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNetworkFlowsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any break skips the constructor call and falls through to the throw.
    missingId: {
      id = R.id.blocked_tab_pages;
      BlockedFlowTabPagesView blockedTabPages = ViewBindings.findChildViewById(rootView, id);
      if (blockedTabPages == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.dialog_mask;
      LinearLayout dialogMask = ViewBindings.findChildViewById(rootView, id);
      if (dialogMask == null) {
        break missingId;
      }

      id = R.id.header;
      // Fetched as a plain View because ItemFlowsHeaderBinding.bind takes the included layout's
      // root.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      ItemFlowsHeaderBinding binding_header = ItemFlowsHeaderBinding.bind(header);

      id = R.id.loading_placeholder;
      LinearLayout loadingPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (loadingPlaceholder == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Built right after the navigator check, so a later missing view still throws even though
      // this nested binding already exists.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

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

      id = R.id.tab_pages;
      FlowTabPagesView tabPages = ViewBindings.findChildViewById(rootView, id);
      if (tabPages == null) {
        break missingId;
      }

      return new DialogNetworkFlowsBinding((LinearLayout) rootView, blockedTabPages, dialog,
          dialogMask, binding_header, loadingPlaceholder, binding_navigator, scrollView,
          swipeRefresh, tabPages);
    }
    // Example: if tab_pages is the only absent view, all earlier lookups pass, id ends as
    // R.id.tab_pages and the message names id/tab_pages.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
