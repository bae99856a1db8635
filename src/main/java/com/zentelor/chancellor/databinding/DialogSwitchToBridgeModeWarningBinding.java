/*
 * Wraps the dialog_switch_to_bridge_mode_warning layout: a LinearLayout root used as dialog, a
 * button, a learn_link text and an included nav bound through NavCloseBinding. bind looks up the
 * three ids in order and returns an instance when all are found. Otherwise it throws, naming the
 * first id that is missing.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogSwitchToBridgeModeWarningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dialog;

  /**
   * A plain TextView. This class sets no text or click handling on it.
   */
  @NonNull
  public final TextView learnLink;

  @NonNull
  public final NavCloseBinding nav;

  private DialogSwitchToBridgeModeWarningBinding(@NonNull LinearLayout rootView,
      @NonNull Button button, @NonNull LinearLayout dialog, @NonNull TextView learnLink,
      @NonNull NavCloseBinding nav) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.learnLink = learnLink;
    this.nav = nav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwitchToBridgeModeWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSwitchToBridgeModeWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the root gets parent's layout params without being added. The
    // addView below attaches it when asked, and parent is then required.
    View root = inflater.inflate(R.layout.dialog_switch_to_bridge_mode_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwitchToBridgeModeWarningBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup first stores its id so that a failure can be reported by name.
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.learn_link;
      TextView learnLink = ViewBindings.findChildViewById(rootView, id);
      if (learnLink == null) {
        break missingId;
      }

      id = R.id.nav;
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      // nav holds an included layout, so the raw view is handed to NavCloseBinding and only that
      // binding is kept.
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      return new DialogSwitchToBridgeModeWarningBinding((LinearLayout) rootView, button, dialog,
          learnLink, binding_nav);
    }
    // Reached only via a break. If learn_link is missing, the button was found, but no instance is
    // built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
