/*
 * Binds the dialog_device_random_mac_guide layout to typed fields: three ClickableRowItemView
 * rows, a HeadBlock, the root LinearLayout and a nested NavigatorBasicBinding. The inflate
 * overloads create the tree and delegate to bind. bind checks each required child in a fixed order
 * and throws a NullPointerException naming the first one that is absent.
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
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogDeviceRandomMacGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView android;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ClickableRowItemView ios;

  /**
   * Wraps the navigator view after NavigatorBasicBinding.bind has resolved its own children. Any
   * of those children missing also stops construction here.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView windows;

  private DialogDeviceRandomMacGuideBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView android, @NonNull LinearLayout dialog,
      @NonNull HeadBlock headBlock, @NonNull ClickableRowItemView ios,
      @NonNull NavigatorBasicBinding navigator, @NonNull ClickableRowItemView windows) {
    this.rootView = rootView;
    this.android = android;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.ios = ios;
    this.navigator = navigator;
    this.windows = windows;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceRandomMacGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching. The root's declared layout parameters are
    // not resolved, so the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceRandomMacGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by hand afterwards. When
    // attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.dialog_device_random_mac_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceRandomMacGuideBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. For example, if android and head_block are found but ios is
    // not, id still equals R.id.ios when the break jumps to the error, and the message names ios.
    missingId: {
      id = R.id.android;
      ClickableRowItemView android = ViewBindings.findChildViewById(rootView, id);
      if (android == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException. dialog and
      // getRoot() then refer to the same view.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.ios;
      ClickableRowItemView ios = ViewBindings.findChildViewById(rootView, id);
      if (ios == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.windows;
      ClickableRowItemView windows = ViewBindings.findChildViewById(rootView, id);
      if (windows == null) {
        break missingId;
      }

      return new DialogDeviceRandomMacGuideBinding((LinearLayout) rootView, android, dialog,
          headBlock, ios, binding_navigator, windows);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
