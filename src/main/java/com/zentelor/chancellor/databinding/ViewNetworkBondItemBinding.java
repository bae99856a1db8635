/*
 * Binds the view_network_bond_item layout, a LinearLayout row with top and bottom line views, a
 * left part, a title and a container for port views. Inflation hands the root to bind. bind checks
 * five children by id in order and either builds the binding or throws with the first missing id's
 * resource name.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ViewNetworkBondItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final LinearLayout leftPart;

  /**
   * LinearLayout found under port_views. The binding only holds the reference and adds no children
   * to it.
   */
  @NonNull
  public final LinearLayout portViews;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topLine;

  private ViewNetworkBondItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull LinearLayout leftPart,
      @NonNull LinearLayout portViews, @NonNull TextView title, @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.leftPart = leftPart;
    this.portViews = portViews;
    this.title = title;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNetworkBondItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNetworkBondItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the layout params unless attachToParent asks
    // for the addView below.
    View root = inflater.inflate(R.layout.view_network_bond_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNetworkBondItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.left_part;
      LinearLayout leftPart = ViewBindings.findChildViewById(rootView, id);
      if (leftPart == null) {
        break missingId;
      }

      id = R.id.port_views;
      LinearLayout portViews = ViewBindings.findChildViewById(rootView, id);
      if (portViews == null) {
        break missingId;
      }

      // The title id is the constant from the com.drake.brv library's R class, not the app's own
      // R.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      return new ViewNetworkBondItemBinding((LinearLayout) rootView, bottomLine, leftPart,
          portViews, title, topLine);
    }
    // id names the failed lookup. For example, it is R.id.top_line when the first four children
    // were found but top_line was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
