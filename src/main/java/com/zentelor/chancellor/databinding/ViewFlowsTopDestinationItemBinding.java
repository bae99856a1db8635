/*
 * Gives typed access to the children of the view_flows_top_destination_item layout. Either inflate
 * overload builds the view tree and hands its root to bind. bind looks up each required child
 * below that root and returns a binding only when all six are found; otherwise it throws with the
 * resource name of the first one missing. Fields are assigned once in the private constructor and
 * never change.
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

public final class ViewFlowsTopDestinationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final TextView bytes;

  @NonNull
  public final TextView domain;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final LinearLayout leftPart;

  @NonNull
  public final TextView message;

  /**
   * Private so that instances come only from bind, after every argument has been checked for null.
   */
  private ViewFlowsTopDestinationItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull TextView bytes, @NonNull TextView domain,
      @NonNull ImageView flag, @NonNull LinearLayout leftPart, @NonNull TextView message) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.bytes = bytes;
    this.domain = domain;
    this.flag = flag;
    this.leftPart = leftPart;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFlowsTopDestinationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFlowsTopDestinationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater: the parent, if given, only supplies layout
    // params for the root, and adding the root to the parent is done separately below.
    View root = inflater.inflate(R.layout.view_flows_top_destination_item, parent, false);
    // A true flag with a null parent fails here, because addView is called on the parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFlowsTopDestinationItemBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below with its id.
    int id;
    // id is reassigned before each lookup, so at a break it still holds the missing child's id.
    // For example, if bottom_line and bytes are found but domain is not, the error names domain,
    // and flag, left_part and message are never searched.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.bytes;
      TextView bytes = ViewBindings.findChildViewById(rootView, id);
      if (bytes == null) {
        break missingId;
      }

      id = R.id.domain;
      TextView domain = ViewBindings.findChildViewById(rootView, id);
      if (domain == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.left_part;
      LinearLayout leftPart = ViewBindings.findChildViewById(rootView, id);
      if (leftPart == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new ViewFlowsTopDestinationItemBinding((LinearLayout) rootView, bottomLine, bytes,
          domain, flag, leftPart, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
