/*
 * Inflates dialog_device_zentelor_detail and resolves four child lookups, content,
 * manage_networks, navigator and rv, in that order, with the root cast to LinearLayout serving as
 * dialog. The navigator include is wrapped in NavigatorBasicBinding, and the first id that is not
 * found makes bind throw with that id's resource name.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;

/**
 * Holds direct references to the views of the dialog_device_zentelor_detail layout. They are
 * checked in bind and are never null afterward.
 */
public final class DialogDeviceZentelorDetailBinding implements ViewBinding {
  /**
   * bind stores this same object in dialog as well.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ButtonItemView manageNetworks;

  /**
   * A nested binding for the include, not a View; reach the navigator's children through it.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  private DialogDeviceZentelorDetailBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView content, @NonNull LinearLayout dialog,
      @NonNull ButtonItemView manageNetworks, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.content = content;
    this.dialog = dialog;
    this.manageNetworks = manageNetworks;
    this.navigator = navigator;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceZentelorDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceZentelorDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root's layout params come from parent, but attaching waits for addView so that the
    // returned view is the layout root.
    View root = inflater.inflate(R.layout.dialog_device_zentelor_detail, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceZentelorDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // id is updated before each lookup, so a break reports the one that failed. Example: content
    // is found but manage_networks is not, so id is R.id.manage_networks when the exception is
    // built.
    missingId: {
      id = R.id.content;
      NestedScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The root itself is the dialog view and is not searched for; a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.manage_networks;
      ButtonItemView manageNetworks = ViewBindings.findChildViewById(rootView, id);
      if (manageNetworks == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; rootView fills both the root and the dialog
      // slots.
      return new DialogDeviceZentelorDetailBinding((LinearLayout) rootView, content, dialog,
          manageNetworks, binding_navigator, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
