/*
 * Holds typed references to the views of the dialog_route_mode_waiting_connection layout. The
 * inflate overloads inflate that layout and pass its root to bind. bind finds each child by id,
 * casts the root for dialog, wraps the navigator child in a NavigatorBasicBinding and throws on
 * the first absent child. Callers reach every view through the public final fields.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogRouteModeWaitingConnectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge buttonNext;

  @NonNull
  public final TextView connectViaWifi;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ImageView image;

  /**
   * Nested binding of the included navigator layout rather than the view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogRouteModeWaitingConnectionBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonLarge buttonNext, @NonNull TextView connectViaWifi,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock, @NonNull ImageView image,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.connectViaWifi = connectViaWifi;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.image = image;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRouteModeWaitingConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRouteModeWaitingConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the result is the layout's root. With attachToParent true the parent
    // must be non-null.
    View root = inflater.inflate(R.layout.dialog_route_mode_waiting_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRouteModeWaitingConnectionBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // id tracks the current lookup, so a break reports exactly the first missing view in this
    // order.
    missingId: {
      id = R.id.button_next;
      ButtonLarge buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.connect_via_wifi;
      TextView connectViaWifi = ViewBindings.findChildViewById(rootView, id);
      if (connectViaWifi == null) {
        break missingId;
      }

      // The root cast to LinearLayout, making dialog and getRoot() the same object.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      // This id is taken from the com.drake.brv R class, not the app's own R, and is looked up the
      // same way as the others.
      id = com.drake.brv.R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always gets a view.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogRouteModeWaitingConnectionBinding((LinearLayout) rootView, buttonNext,
          connectViaWifi, dialog, headBlock, image, binding_navigator);
    }
    // For example, a missing head_block gives a message ending in id/head_block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
