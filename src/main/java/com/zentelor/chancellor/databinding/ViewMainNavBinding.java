/*
 * Holds typed references to the navigation bar views of the view_main_nav layout, so callers need
 * no per-view lookups. Either inflate overload builds the view tree and hands its root to bind.
 * bind finds five required children by id and fails at once if any is absent. getRoot then returns
 * the LinearLayout root for placing on screen.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ViewMainNavBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the passed view to LinearLayout, so a root of any
   * other type throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnRemoteBind;

  @NonNull
  public final ImageView navIconLeft;

  @NonNull
  public final ImageView navRightImg;

  @NonNull
  public final LinearLayout navigator;

  @NonNull
  public final RelativeLayout rightPart;

  private ViewMainNavBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnRemoteBind, @NonNull ImageView navIconLeft,
      @NonNull ImageView navRightImg, @NonNull LinearLayout navigator,
      @NonNull RelativeLayout rightPart) {
    this.rootView = rootView;
    this.btnRemoteBind = btnRemoteBind;
    this.navIconLeft = navIconLeft;
    this.navRightImg = navRightImg;
    this.navigator = navigator;
    this.rightPart = rightPart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainNavBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-derived layout params and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while leaving the actual add to the step below. parent must be non-null when attachToParent
    // is true, or addView throws.
    View root = inflater.inflate(R.layout.view_main_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainNavBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so on a break id still names the view that was not
    // found. The first missing child in this order is the one reported.
    missingId: {
      id = R.id.btn_remote_bind;
      LinearLayout btnRemoteBind = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoteBind == null) {
        break missingId;
      }

      id = R.id.nav_icon_left;
      ImageView navIconLeft = ViewBindings.findChildViewById(rootView, id);
      if (navIconLeft == null) {
        break missingId;
      }

      id = R.id.nav_right_img;
      ImageView navRightImg = ViewBindings.findChildViewById(rootView, id);
      if (navRightImg == null) {
        break missingId;
      }

      id = R.id.navigator;
      LinearLayout navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }

      id = R.id.right_part;
      RelativeLayout rightPart = ViewBindings.findChildViewById(rootView, id);
      if (rightPart == null) {
        break missingId;
      }

      return new ViewMainNavBinding((LinearLayout) rootView, btnRemoteBind, navIconLeft,
          navRightImg, navigator, rightPart);
    }
    // Reached only through a break, this turns the numeric id into its resource name. For example,
    // an absent nav_icon_left view is reported by that id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
