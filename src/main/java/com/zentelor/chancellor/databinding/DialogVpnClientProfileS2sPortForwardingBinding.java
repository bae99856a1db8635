/*
 * Wraps the dialog_vpn_client_profile_s2s_port_forwarding layout, which holds a button and a head
 * block under a LinearLayout root. inflate builds the tree, attaches it only on request, and calls
 * bind. bind checks button, then head_block, and takes the root itself as dialog. A missing id
 * ends in a NullPointerException naming it; otherwise the three views are stored in final fields.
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

public final class DialogVpnClientProfileS2sPortForwardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * Only assigns; bind supplies non-null values found beforehand.
   */
  private DialogVpnClientProfileS2sPortForwardingBinding(@NonNull LinearLayout rootView,
      @NonNull Button button, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock) {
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
  public static DialogVpnClientProfileS2sPortForwardingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientProfileS2sPortForwardingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here, and attachToRoot stays false, so the returned root
    // is always the layout itself.
    View root = inflater.inflate(R.layout.dialog_vpn_client_profile_s2s_port_forwarding, parent,
        false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientProfileS2sPortForwardingBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with id still holding the missing view's id.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Cast only after button is found, so a missing button is reported ahead of a wrong root
      // type.
      LinearLayout dialog = (LinearLayout) rootView;

      // head_block is checked last. If it alone is missing, the message names head_block.
      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      return new DialogVpnClientProfileS2sPortForwardingBinding((LinearLayout) rootView, button,
          dialog, headBlock);
    }
    // id holds the last id assigned before the break, turned into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
