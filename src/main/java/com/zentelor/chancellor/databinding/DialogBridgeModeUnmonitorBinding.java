/*
 * Gives typed access to the views of the dialog_bridge_mode_unmonitor layout. Either inflate
 * overload builds the view tree and hands it to bind. bind casts the root to LinearLayout, looks
 * up the head block, image and navigator children by id, and throws a NullPointerException naming
 * the first one it cannot find. The navigator child gets its own NavigatorBasicBinding, so its
 * inner views are reached through that nested object.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogBridgeModeUnmonitorBinding implements ViewBinding {
  /**
   * This is the same LinearLayout instance as dialog; it is kept here so getRoot can return it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ImageView imageView;

  /**
   * Nested binding built from the child found under R.id.navigator.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogBridgeModeUnmonitorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock, @NonNull ImageView imageView,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.imageView = imageView;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBridgeModeUnmonitorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBridgeModeUnmonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params, and any
    // attaching happens through addView below. If attachToParent is true and parent is null,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_bridge_mode_unmonitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBridgeModeUnmonitorBinding bind(@NonNull View rootView) {
    // The root is the dialog itself, so no lookup is needed. A root that is not a LinearLayout
    // fails this cast with a ClassCastException.
    LinearLayout dialog = (LinearLayout) rootView;

    HeadBlock headBlock = ViewBindings.findChildViewById(rootView, R.id.head_block);
    if (headBlock == null) {
      // getResourceName turns the int id into a readable name such as
      // com.zentelor.chancellor:id/head_block, so the message says which view is absent.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.head_block)));
    }

    ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.image_view);
    if (imageView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.image_view)));
    }

    View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
    if (navigator == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.navigator)));
    }
    NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

    return new DialogBridgeModeUnmonitorBinding((LinearLayout) rootView, dialog, headBlock,
        imageView, binding_navigator);
  }
}
