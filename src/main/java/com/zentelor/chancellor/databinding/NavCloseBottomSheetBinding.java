/*
 * Gives typed access to the nav_close_bottom_sheet layout. Its LinearLayout root is also exposed
 * as navClose, next to an ImageView found by id. The bind logic matches the back bottom sheet
 * binding and differs only in the layout it inflates.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class NavCloseBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same view as rootView, since bind passes the root for both.
   */
  @NonNull
  public final LinearLayout navClose;

  @NonNull
  public final ImageView navCloseIcon;

  private NavCloseBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout navClose, @NonNull ImageView navCloseIcon) {
    this.rootView = rootView;
    this.navClose = navClose;
    this.navCloseIcon = navCloseIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavCloseBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavCloseBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.nav_close_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavCloseBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Because the root is taken directly, only nav_close_icon can be missing. A root that is not
      // a LinearLayout throws ClassCastException here.
      LinearLayout navClose = (LinearLayout) rootView;

      id = R.id.nav_close_icon;
      ImageView navCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (navCloseIcon == null) {
        break missingId;
      }

      return new NavCloseBottomSheetBinding((LinearLayout) rootView, navClose, navCloseIcon);
    }
    // The message names nav_close_icon, the only id this method looks up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
