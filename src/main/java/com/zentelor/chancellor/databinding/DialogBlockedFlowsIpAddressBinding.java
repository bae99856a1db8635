/*
 * Binds the blocked-flows IP address dialog layout to its root LinearLayout, five descendant
 * views, and a nested NavigatorBasicBinding built from the navigator view. inflate creates the
 * hierarchy and forwards it to bind. bind looks up each id in order and exits to a
 * NullPointerException that names the first one absent. Since the constructor is private, every
 * instance has all of its fields set.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogBlockedFlowsIpAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView blockCount;

  @NonNull
  public final LinearLayout destContainer;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final RelativeLayout formattedContainer;

  /**
   * Holds the nested binding made from the navigator view, not the view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rawRecycler;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so instances exist only after bind has resolved every view.
   */
  private DialogBlockedFlowsIpAddressBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView blockCount, @NonNull LinearLayout destContainer,
      @NonNull LinearLayout dialog, @NonNull RelativeLayout formattedContainer,
      @NonNull NavigatorBasicBinding navigator, @NonNull RecyclerView rawRecycler,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.blockCount = blockCount;
    this.destContainer = destContainer;
    this.dialog = dialog;
    this.formattedContainer = formattedContainer;
    this.navigator = navigator;
    this.rawRecycler = rawRecycler;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBlockedFlowsIpAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBlockedFlowsIpAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout params fit it; attaching happens manually below,
    // only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_blocked_flows_ip_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind runs, so a missing id throws after the view is already
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static DialogBlockedFlowsIpAddressBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress, so the error after the block names the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.block_count;
      ClickableRowItemView blockCount = ViewBindings.findChildViewById(rootView, id);
      if (blockCount == null) {
        break missingId;
      }

      id = R.id.dest_container;
      LinearLayout destContainer = ViewBindings.findChildViewById(rootView, id);
      if (destContainer == null) {
        break missingId;
      }

      // This is the root itself, taken by cast rather than lookup; a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.formatted_container;
      RelativeLayout formattedContainer = ViewBindings.findChildViewById(rootView, id);
      if (formattedContainer == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Looked up as a plain View because only its binding is kept; the null check comes before
      // NavigatorBasicBinding.bind, so that call never receives null.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.raw_recycler;
      // The type is inferred from the assignment, so a view with this id that is not a
      // RecyclerView throws ClassCastException rather than the missing-view error.
      RecyclerView rawRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rawRecycler == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only after every lookup, including navigator, has succeeded.
      return new DialogBlockedFlowsIpAddressBinding((LinearLayout) rootView, blockCount,
          destContainer, dialog, formattedContainer, binding_navigator, rawRecycler, scrollView);
    }
    // scroll_view is checked last, so a missing scroll_view is reported only when every earlier
    // view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
