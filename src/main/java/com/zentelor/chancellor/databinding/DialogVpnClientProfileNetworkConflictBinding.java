/*
 * Wraps the dialog_vpn_client_profile_network_conflict layout, which pairs a client header and
 * container with a server header and container, plus a button and a head block. inflate builds the
 * tree, optionally attaches it, and calls bind. bind looks up the six child views in a fixed
 * order, takes the root as dialog, and returns a binding only when every lookup succeeds. The
 * first missing id is turned into its resource name and thrown inside a NullPointerException.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogVpnClientProfileNetworkConflictBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout clientContainer;

  @NonNull
  public final TextView clientHeader;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final LinearLayout serverContainer;

  @NonNull
  public final TextView serverHeader;

  /**
   * Only copies references; every non-null guarantee comes from the checks in bind.
   */
  private DialogVpnClientProfileNetworkConflictBinding(@NonNull LinearLayout rootView,
      @NonNull Button button, @NonNull LinearLayout clientContainer,
      @NonNull TextView clientHeader, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull LinearLayout serverContainer, @NonNull TextView serverHeader) {
    this.rootView = rootView;
    this.button = button;
    this.clientContainer = clientContainer;
    this.clientHeader = clientHeader;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.serverContainer = serverContainer;
    this.serverHeader = serverHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClientProfileNetworkConflictBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Convenience form: no parent and no attach, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientProfileNetworkConflictBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets LayoutInflater build the root's
    // LayoutParams from parent and still return the root itself.
    View root = inflater.inflate(R.layout.dialog_vpn_client_profile_network_conflict, parent,
        false);
    // A true attachToParent with a null parent throws here, so that combination needs a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a missing view throws with the root already in parent.
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientProfileNetworkConflictBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with id still holding the missing view's id.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.client_container;
      LinearLayout clientContainer = ViewBindings.findChildViewById(rootView, id);
      if (clientContainer == null) {
        break missingId;
      }

      id = R.id.client_header;
      TextView clientHeader = ViewBindings.findChildViewById(rootView, id);
      if (clientHeader == null) {
        break missingId;
      }

      // Cast only after button, client_container and client_header are found. A root of another
      // type then throws ClassCastException instead of the missing-view exception.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.server_container;
      LinearLayout serverContainer = ViewBindings.findChildViewById(rootView, id);
      if (serverContainer == null) {
        break missingId;
      }

      // server_header is checked last. If it alone is missing, the message ends in
      // id/server_header.
      id = R.id.server_header;
      TextView serverHeader = ViewBindings.findChildViewById(rootView, id);
      if (serverHeader == null) {
        break missingId;
      }

      // rootView and dialog get the same LinearLayout.
      return new DialogVpnClientProfileNetworkConflictBinding((LinearLayout) rootView, button,
          clientContainer, clientHeader, dialog, headBlock, serverContainer, serverHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
