/*
 * Binds the device-type selection dialog layout, whose LinearLayout root doubles as dialog, to
 * typed fields for its nav bar and RecyclerView. inflate hands the root to bind, which checks both
 * children in turn and throws a NullPointerException naming the first one missing.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogSelectDeviceTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navigator;

  @NonNull
  public final RecyclerView rv;

  private DialogSelectDeviceTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditNavBar navigator, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back unattached, and its XML layout params are not applied against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and attaching is left to addView. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_select_device_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectDeviceTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout fails with ClassCastException
      // before any missing child is reported.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      EditNavBar navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogSelectDeviceTypeBinding((LinearLayout) rootView, dialog, navigator, rv);
    }
    // id still holds the lookup that broke out, which is navigator if both children are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
