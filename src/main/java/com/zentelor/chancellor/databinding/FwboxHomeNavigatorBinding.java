/*
 * bind looks up the five required children of the title bar by id and builds the binding from
 * them. Both inflate overloads end in bind, so a layout that lacks any of these views fails at
 * inflate time, not at first use.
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

/**
 * Binds fwbox_home_navigator: the box home title bar with its title, label and the left and right
 * actions.
 */
public final class FwboxHomeNavigatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout leftAction;

  @NonNull
  public final LinearLayout rightAction;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView title;

  private FwboxHomeNavigatorBinding(@NonNull LinearLayout rootView, @NonNull TextView label,
      @NonNull LinearLayout leftAction, @NonNull LinearLayout rightAction, @NonNull ImageView
      rightIcon, @NonNull TextView title) {
    this.rootView = rootView;
    this.label = label;
    this.leftAction = leftAction;
    this.rightAction = rightAction;
    this.rightIcon = rightIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FwboxHomeNavigatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FwboxHomeNavigatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false still lets it supply layout params; the view is
    // added by hand next, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fwbox_home_navigator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FwboxHomeNavigatorBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // not found; the constructor runs only when all five views are present.
    missingId: {
      // Lookups run in the order label, left_action, right_action, right_icon, title, and only the
      // first missing view is reported; a layout lacking both right_icon and title names
      // right_icon.
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.left_action;
      LinearLayout leftAction = ViewBindings.findChildViewById(rootView, id);
      if (leftAction == null) {
        break missingId;
      }

      id = R.id.right_action;
      LinearLayout rightAction = ViewBindings.findChildViewById(rootView, id);
      if (rightAction == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FwboxHomeNavigatorBinding((LinearLayout) rootView, label, leftAction,
        rightAction, rightIcon, title);
    }
    // getResourceName turns the missing id into its "package:id/name" form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
