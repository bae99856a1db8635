/*
 * Binds the dialog_device_join_overlay_guide layout to typed fields: five ClickableRowItemView
 * rows, a HeadBlock, the root LinearLayout and a nested NavigatorBasicBinding. The inflate
 * overloads build the tree from that layout and hand it to bind. bind looks up every required
 * child and either returns a fully populated instance or throws a NullPointerException naming the
 * first id it could not find. No view is optional, and the fields are fixed at construction.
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

public final class DialogDeviceJoinOverlayGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView android;

  @NonNull
  public final ClickableRowItemView atv;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ClickableRowItemView ios;

  /**
   * Built from the navigator view by NavigatorBasicBinding.bind. That binding's own required
   * children are checked at the same moment, and a missing one fails this bind too.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView osx;

  @NonNull
  public final ClickableRowItemView windows;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private DialogDeviceJoinOverlayGuideBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView android, @NonNull ClickableRowItemView atv,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull ClickableRowItemView ios, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView osx, @NonNull ClickableRowItemView windows) {
    this.rootView = rootView;
    this.android = android;
    this.atv = atv;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.ios = ios;
    this.navigator = navigator;
    this.osx = osx;
    this.windows = windows;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceJoinOverlayGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout parameters declared on the root are not resolved against any
    // container. The caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceJoinOverlayGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_device_join_overlay_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceJoinOverlayGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.android;
      // The generic result is cast to ClickableRowItemView on assignment. A view with this id but
      // of another type therefore throws ClassCastException instead of taking the missing-id path.
      ClickableRowItemView android = ViewBindings.findChildViewById(rootView, id);
      if (android == null) {
        break missingId;
      }

      id = R.id.atv;
      ClickableRowItemView atv = ViewBindings.findChildViewById(rootView, id);
      if (atv == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout. No lookup is needed because
      // the dialog is the root.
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

      id = R.id.osx;
      ClickableRowItemView osx = ViewBindings.findChildViewById(rootView, id);
      if (osx == null) {
        break missingId;
      }

      id = R.id.windows;
      ClickableRowItemView windows = ViewBindings.findChildViewById(rootView, id);
      if (windows == null) {
        break missingId;
      }

      return new DialogDeviceJoinOverlayGuideBinding((LinearLayout) rootView, android, atv, dialog,
          headBlock, ios, binding_navigator, osx, windows);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
