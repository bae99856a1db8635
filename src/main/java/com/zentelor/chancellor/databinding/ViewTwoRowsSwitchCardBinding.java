/*
 * Binds the view_two_rows_switch_card layout to typed fields. Both inflate overloads build the
 * view tree and pass its root to bind. bind looks up five child views by id in a fixed order and
 * keeps them with the LinearLayout root in final fields. The first lookup that returns null ends
 * the chain with a NullPointerException naming that resource, so a binding object exists only when
 * every field is non-null.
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
import com.kyleduo.switchbutton.SwitchButton;

public final class ViewTwoRowsSwitchCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final TextView message;

  @NonNull
  public final SwitchButton switchButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topLine;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ViewTwoRowsSwitchCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull TextView message,
      @NonNull SwitchButton switchButton, @NonNull TextView title,
      @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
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
  public static ViewTwoRowsSwitchCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is built without a container's layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTwoRowsSwitchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false, so the call returns the layout's own
    // root and not parent. Parent is still passed so the root gets layout params suited to it, and
    // attaching is done by hand below. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.view_two_rows_switch_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTwoRowsSwitchCardBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it identifies the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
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

      // This id comes from the com.drake.brv R class, not the app's own R, so the title view in
      // the layout must use that resource id.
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

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ViewTwoRowsSwitchCardBinding((LinearLayout) rootView, bottomLine, message,
          switchButton, title, topLine);
    }
    // getResourceName turns the numeric id kept in id into its full resource name for the message.
    // For example, if only top_line is absent, the four earlier checks pass and the message names
    // the top_line entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
