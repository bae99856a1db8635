/*
 * Wraps the dialog_vpn_client_profile_cs_confirm layout. bind requires button, container,
 * head_block and navigator, in that order. It takes the root itself as dialog and wraps navigator
 * in a NavigatorBasicBinding. The first missing id ends the lookup with a NullPointerException
 * naming that id; otherwise one binding holding all the views is returned.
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

public final class DialogVpnClientProfileCsConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * A nested binding built from the navigator view, not the view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogVpnClientProfileCsConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull Button button, @NonNull LinearLayout container, @NonNull LinearLayout dialog,
      @NonNull HeadBlock headBlock, @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.button = button;
    this.container = container;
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
  public static DialogVpnClientProfileCsConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientProfileCsConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_vpn_client_profile_cs_confirm, parent, false);
    // Needs a non-null parent when true, since attaching happens here rather than inside
    // LayoutInflater.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientProfileCsConfirmBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with id still holding the missing view's id.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // This id constant comes from the Material Components library's R class, not the app's. The
      // container view in the layout must carry that id for the lookup to succeed.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Reached only after button and container are found, so a missing one of those is reported
      // before a wrong root type.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogVpnClientProfileCsConfirmBinding((LinearLayout) rootView, button, container,
          dialog, headBlock, binding_navigator);
    }
    // Names the last id tried. For example, if button and container are found but head_block is
    // not, the message names head_block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
