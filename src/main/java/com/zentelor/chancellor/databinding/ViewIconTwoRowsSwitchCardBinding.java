/*
 * Wraps an inflated view_icon_two_rows_switch_card layout and exposes six required children under
 * a LinearLayout root. These are two row containers, an icon, title and message text views, and a
 * SwitchButton from the kyleduo switchbutton library. inflate always passes the new root to bind.
 * bind looks up each child by id and throws for the first missing one, so a returned binding has
 * every field non-null.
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
import com.kyleduo.switchbutton.SwitchButton;

public final class ViewIconTwoRowsSwitchCardBinding implements ViewBinding {
  /**
   * Hidden behind getRoot, which narrows the return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final SwitchButton switchButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topLine;

  private ViewIconTwoRowsSwitchCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ImageView icon, @NonNull TextView message,
      @NonNull SwitchButton switchButton, @NonNull TextView title, @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.icon = icon;
    this.message = message;
    this.switchButton = switchButton;
    this.title = title;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIconTwoRowsSwitchCardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no LayoutParams are derived from a container and the root is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewIconTwoRowsSwitchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, which bind requires. The
    // optional attach is done by the addView below.
    View root = inflater.inflate(R.layout.view_icon_two_rows_switch_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewIconTwoRowsSwitchCardBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup. A break leaves it holding the id of the first view
    // that was not found, which the code after the block turns into the error message.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.switch_button;
      SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      // Like the other cards, title is resolved through the brv library's R class. The layout's
      // title view must use the id that constant holds.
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

      // Requires rootView to be a LinearLayout; any other class throws ClassCastException here.
      return new ViewIconTwoRowsSwitchCardBinding((LinearLayout) rootView, bottomLine, icon,
          message, switchButton, title, topLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
