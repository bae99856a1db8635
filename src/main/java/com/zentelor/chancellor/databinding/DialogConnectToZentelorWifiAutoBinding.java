/*
 * Wraps the dialog_connect_to_zentelor_wifi_auto layout and exposes its ButtonLarge and HeadBlock
 * children as final fields. inflate builds the tree and passes its root to bind. bind looks up
 * button and then head_block, and returns a binding only if both are found. Otherwise it throws a
 * NullPointerException that names the first ID that was missing.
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
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.HeadBlock;

/**
 * Binds dialog_connect_to_zentelor_wifi_auto. The root LinearLayout also serves as the dialog
 * field.
 */
public final class DialogConnectToZentelorWifiAutoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge button;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  private DialogConnectToZentelorWifiAutoBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonLarge button, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.headBlock = headBlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectToZentelorWifiAutoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectToZentelorWifiAutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's top view and not parent; parent,
    // when given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_connect_to_zentelor_wifi_auto, parent, false);
    // If attachToParent is true and parent is null, addView fails with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectToZentelorWifiAutoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is rewritten before each lookup, so on a break it holds the ID that was not found.
    missingId: {
      id = R.id.button;
      ButtonLarge button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // No lookup happens here, so id keeps the button ID; a root of another class throws
      // ClassCastException at this cast.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      return new DialogConnectToZentelorWifiAutoBinding((LinearLayout) rootView, button, dialog,
          headBlock);
    }
    // Resolves the failing ID to its resource name, for example one ending in id/head_block when
    // the HeadBlock is absent, and builds the message from it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
