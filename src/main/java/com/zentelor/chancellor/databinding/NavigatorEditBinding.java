/*
 * Gives typed access to the navigator_edit layout: a RelativeLayout root, also exposed as
 * navigationBar. It holds left and right LinearLayout areas, a left icon, left and right texts, a
 * center title, a SwitchButtonsView and a LoadingIconView. inflate passes the new root to bind,
 * which resolves eight ids in order. It builds the binding only when all are present and otherwise
 * throws a NullPointerException naming the first missing id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LoadingIconView;
import com.zentelor.chancellor.view.SwitchButtonsView;

public final class NavigatorEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout left;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final SwitchButtonsView navButtons;

  /**
   * This is the same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final RelativeLayout navigationBar;

  @NonNull
  public final TextView navigatorCenterText;

  @NonNull
  public final LoadingIconView navigatorLoading;

  @NonNull
  public final LinearLayout right;

  @NonNull
  public final TextView rightText;

  /**
   * Called only from bind once all lookups succeed. Several parameters share the LinearLayout or
   * TextView type, so their order must match the call in bind.
   */
  private NavigatorEditBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout left,
      @NonNull ImageView leftIcon, @NonNull TextView leftText, @NonNull SwitchButtonsView navButtons,
      @NonNull RelativeLayout navigationBar, @NonNull TextView navigatorCenterText,
      @NonNull LoadingIconView navigatorLoading, @NonNull LinearLayout right,
      @NonNull TextView rightText) {
    this.rootView = rootView;
    this.left = left;
    this.leftIcon = leftIcon;
    this.leftText = leftText;
    this.navButtons = navButtons;
    this.navigationBar = navigationBar;
    this.navigatorCenterText = navigatorCenterText;
    this.navigatorLoading = navigatorLoading;
    this.right = right;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigatorEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The view is added next, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.navigator_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigatorEditBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it names the view that was absent. If
    // left_text is missing, for instance, the exception reports left_text even when right is
    // missing too.
    missingId: {
      id = R.id.left;
      LinearLayout left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.left_text;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.nav_buttons;
      SwitchButtonsView navButtons = ViewBindings.findChildViewById(rootView, id);
      if (navButtons == null) {
        break missingId;
      }

      // Reusing the root cannot fail the null check. A root that is not a RelativeLayout throws
      // ClassCastException here instead.
      RelativeLayout navigationBar = (RelativeLayout) rootView;

      id = R.id.navigator_center_text;
      TextView navigatorCenterText = ViewBindings.findChildViewById(rootView, id);
      if (navigatorCenterText == null) {
        break missingId;
      }

      id = R.id.navigator_loading;
      LoadingIconView navigatorLoading = ViewBindings.findChildViewById(rootView, id);
      if (navigatorLoading == null) {
        break missingId;
      }

      id = R.id.right;
      LinearLayout right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.right_text;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      return new NavigatorEditBinding((RelativeLayout) rootView, left, leftIcon, leftText,
          navButtons, navigationBar, navigatorCenterText, navigatorLoading, right, rightText);
    }
    // Runs only after a break and converts the stored id to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
