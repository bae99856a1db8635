/*
 * Binds the dialog_flow_ip_detail layout to typed fields: a container, a ScrollView under the
 * formatted_container id, an included navigator, a RecyclerView and a ClickableRowItemView for
 * total bytes. inflate builds the view tree and defers to bind. bind resolves five children in
 * order, wraps the navigator in NavigatorBasicBinding, and assembles the binding only when all are
 * present. The LinearLayout root is stored both as rootView and as dialog.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogFlowIpDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Declared as a ScrollView here, while the same id is bound as a RelativeLayout in the flow
   * detail binding; each binding casts to the element type of its own layout.
   */
  @NonNull
  public final ScrollView formattedContainer;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rawRecycler;

  @NonNull
  public final ClickableRowItemView totalBytes;

  private DialogFlowIpDetailBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull LinearLayout dialog, @NonNull ScrollView formattedContainer,
      @NonNull NavigatorBasicBinding navigator, @NonNull RecyclerView rawRecycler,
      @NonNull ClickableRowItemView totalBytes) {
    this.rootView = rootView;
    this.container = container;
    this.dialog = dialog;
    this.formattedContainer = formattedContainer;
    this.navigator = navigator;
    this.rawRecycler = rawRecycler;
    this.totalBytes = totalBytes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowIpDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowIpDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_flow_ip_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowIpDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Unlike the other ids in this method, this constant is read from the Material components
      // library's R class.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root itself becomes dialog, because the child search never returns the root; the cast
      // happens only after container was found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.formatted_container;
      ScrollView formattedContainer = ViewBindings.findChildViewById(rootView, id);
      if (formattedContainer == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator view is found first, then wrapped by NavigatorBasicBinding.bind, whose
      // exceptions propagate out of this method.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.raw_recycler;
      RecyclerView rawRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rawRecycler == null) {
        break missingId;
      }

      id = R.id.total_bytes;
      ClickableRowItemView totalBytes = ViewBindings.findChildViewById(rootView, id);
      if (totalBytes == null) {
        break missingId;
      }

      return new DialogFlowIpDetailBinding((LinearLayout) rootView, container, dialog,
          formattedContainer, binding_navigator, rawRecycler, totalBytes);
    }
    // The message gives the full resource name, for example one ending in :id/total_bytes when
    // that row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
