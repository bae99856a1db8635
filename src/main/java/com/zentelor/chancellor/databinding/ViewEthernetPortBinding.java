/*
 * Binds the view_ethernet_port layout, a LinearLayout root with an ImageView for the port and two
 * TextViews for its number and subtext. inflate inflates the layout detached, attaches it only
 * when asked, and delegates to bind. bind finds port_eth, port_number and subtext in that order
 * and throws with the resource name of the first one missing.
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

public final class ViewEthernetPortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView portEth;

  @NonNull
  public final TextView portNumber;

  @NonNull
  public final TextView subtext;

  private ViewEthernetPortBinding(@NonNull LinearLayout rootView, @NonNull ImageView portEth,
      @NonNull TextView portNumber, @NonNull TextView subtext) {
    this.rootView = rootView;
    this.portEth = portEth;
    this.portNumber = portNumber;
    this.subtext = subtext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEthernetPortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEthernetPortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets inflation build layout params suited to it, even though attaching
    // happens only through addView below.
    View root = inflater.inflate(R.layout.view_ethernet_port, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEthernetPortBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that the failure path below can name whichever view
    // caused the break out of the block.
    int id;
    missingId: {
      id = R.id.port_eth;
      ImageView portEth = ViewBindings.findChildViewById(rootView, id);
      if (portEth == null) {
        break missingId;
      }

      id = R.id.port_number;
      TextView portNumber = ViewBindings.findChildViewById(rootView, id);
      if (portNumber == null) {
        break missingId;
      }

      id = R.id.subtext;
      TextView subtext = ViewBindings.findChildViewById(rootView, id);
      if (subtext == null) {
        break missingId;
      }

      return new ViewEthernetPortBinding((LinearLayout) rootView, portEth, portNumber, subtext);
    }
    // For example, a layout with no subtext view passes the first two lookups and then fails here
    // with the subtext resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
