/*
 * Gives typed access to the nav_close layout: a RelativeLayout root containing a LinearLayout with
 * id nav_close and an ImageView with id nav_close_icon. Unlike the two bottom-sheet bindings,
 * navClose here is a child found by id, not the root.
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

public final class NavCloseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout navClose;

  @NonNull
  public final ImageView navCloseIcon;

  private NavCloseBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout navClose,
      @NonNull ImageView navCloseIcon) {
    this.rootView = rootView;
    this.navClose = navClose;
    this.navCloseIcon = navCloseIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavCloseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here. The addView step needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.nav_close, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavCloseBinding bind(@NonNull View rootView) {
    int id;
    // nav_close is checked before nav_close_icon, so when both are absent the exception names
    // nav_close.
    missingId: {
      id = R.id.nav_close;
      LinearLayout navClose = ViewBindings.findChildViewById(rootView, id);
      if (navClose == null) {
        break missingId;
      }

      id = R.id.nav_close_icon;
      ImageView navCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (navCloseIcon == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or the cast throws ClassCastException.
      return new NavCloseBinding((RelativeLayout) rootView, navClose, navCloseIcon);
    }
    // getResourceName resolves whichever id was being looked up when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
