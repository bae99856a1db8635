/*
 * Gives typed access to the dialog_bridge_to_other_mode layout: a button, the head block and the
 * navigator, with the root LinearLayout exposed as dialog. Callers inflate through either inflate
 * overload, or call bind on an existing root. bind checks button, then head_block, then navigator,
 * and stops at the first one that is missing.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogBridgeToOtherModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * The constructor is private, so every instance comes from bind after each required view has
   * been found.
   */
  private DialogBridgeToOtherModeBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBridgeToOtherModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBridgeToOtherModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bridge_to_other_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBridgeToOtherModeBinding bind(@NonNull View rootView) {
    // The button lookup runs before the root cast. A root that lacks R.id.button therefore fails
    // here with a NullPointerException, before any cast is attempted.
    Button button = ViewBindings.findChildViewById(rootView, R.id.button);
    if (button == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.button)));
    }

    // dialog and rootView end up as the same object.
    LinearLayout dialog = (LinearLayout) rootView;


    HeadBlock headBlock = ViewBindings.findChildViewById(rootView, R.id.head_block);
    if (headBlock == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.head_block)));
    }

    View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
    if (navigator == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.navigator)));
    }
    // Any failure inside the nested bind propagates out of this method unchanged.
    NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

    return new DialogBridgeToOtherModeBinding((LinearLayout) rootView, button, dialog, headBlock,
        binding_navigator);
  }
}
