/*
 * Binds the view_wan_advanced layout, whose LinearLayout root is exposed twice: as getRoot and as
 * advancedFormContainer. Three ClickableRowItemView children, mru, mtu and service_name, are
 * looked up in that order. inflate builds the tree and calls bind. A missing child makes bind
 * throw a NullPointerException with its resource name instead of returning a binding.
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

public final class ViewWanAdvancedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, since bind takes it from the root itself.
   */
  @NonNull
  public final LinearLayout advancedFormContainer;

  @NonNull
  public final ClickableRowItemView mru;

  @NonNull
  public final ClickableRowItemView mtu;

  @NonNull
  public final ClickableRowItemView serviceName;

  /**
   * Private, filled only by bind, which passes the root twice: once as rootView and once as
   * advancedFormContainer.
   */
  private ViewWanAdvancedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout advancedFormContainer, @NonNull ClickableRowItemView mru,
      @NonNull ClickableRowItemView mtu, @NonNull ClickableRowItemView serviceName) {
    this.rootView = rootView;
    this.advancedFormContainer = advancedFormContainer;
    this.mru = mru;
    this.mtu = mtu;
    this.serviceName = serviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWanAdvancedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWanAdvancedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the root comes back, not parent. When attachToParent is true, the later
    // addView needs a non-null parent.
    View root = inflater.inflate(R.layout.view_wan_advanced, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWanAdvancedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root rather than looked up by id, so it cannot fail and id is not set for
      // it. Any non-LinearLayout root throws ClassCastException here, before any child lookup.
      LinearLayout advancedFormContainer = (LinearLayout) rootView;

      // id is assigned before each lookup so that a break reports the correct missing view.
      id = R.id.mru;
      ClickableRowItemView mru = ViewBindings.findChildViewById(rootView, id);
      if (mru == null) {
        break missingId;
      }

      id = R.id.mtu;
      ClickableRowItemView mtu = ViewBindings.findChildViewById(rootView, id);
      if (mtu == null) {
        break missingId;
      }

      id = R.id.service_name;
      ClickableRowItemView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      // The same root object fills both the rootView and advancedFormContainer parameters.
      return new ViewWanAdvancedBinding((LinearLayout) rootView, advancedFormContainer, mru, mtu,
          serviceName);
    }
    // For example, if mru is found but mtu is not, the message carries the mtu resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
