/*
 * Binds the dialog_new_device_tag layout: a LinearLayout root holding a row item, a switch row and
 * a nested navigator section. inflate creates the view and passes it to bind. bind resolves each
 * child by id and wraps the navigator view in its own NavigatorBasicBinding. It throws a
 * NullPointerException naming the first id not found.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogNewDeviceTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView applyTo;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView enabler;

  /**
   * A child binding rather than a view; its fields reach the views inside the navigator section.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogNewDeviceTagBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView applyTo, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemSwitchView enabler, @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.applyTo = applyTo;
    this.dialog = dialog;
    this.enabler = enabler;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewDeviceTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewDeviceTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; attaching happens next and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_new_device_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewDeviceTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.apply_to;
      ClickableRowItemView applyTo = ViewBindings.findChildViewById(rootView, id);
      if (applyTo == null) {
        break missingId;
      }

      // dialog is the root itself, so it is the same object getRoot() returns; a root that is not
      // a LinearLayout throws ClassCastException here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.enabler;
      ClickableRowItemSwitchView enabler = ViewBindings.findChildViewById(rootView, id);
      if (enabler == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs only once the navigator view is known to exist; nothing here catches what
      // NavigatorBasicBinding.bind throws, so any exception from it leaves this method as is.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogNewDeviceTagBinding((LinearLayout) rootView, applyTo, dialog, enabler,
          binding_navigator);
    }
    // id is the last value assigned before the break. For example, it is R.id.enabler when the
    // switch row is absent, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
