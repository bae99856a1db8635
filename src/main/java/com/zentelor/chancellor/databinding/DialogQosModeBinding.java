/*
 * Gives typed access to the views of the dialog_qos_mode layout. inflate creates the tree and
 * passes its root to bind. bind looks up container, forms, navbar and warning_bars beneath the
 * root and casts the root itself to LinearLayout as dialog. It returns a binding only when all are
 * present, and otherwise throws naming the first missing id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.WarningBars;

public final class DialogQosModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout forms;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final WarningBars warningBars;

  private DialogQosModeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull LinearLayout dialog, @NonNull LinearLayout forms, @NonNull EditNavBar navbar,
      @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.container = container;
    this.dialog = dialog;
    this.forms = forms;
    this.navbar = navbar;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQosModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQosModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the returned view is this layout's root, not parent; parent only lends
    // layout params, and attachment happens in the next step.
    View root = inflater.inflate(R.layout.dialog_qos_mode, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQosModeBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // The container id is referenced through the Material library's R class; the lookup matches
      // on the integer id only.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since findChildViewById looks only under
      // rootView; the cast runs after the container check, so a missing container is reported
      // before a wrong root type raises ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.forms;
      LinearLayout forms = ViewBindings.findChildViewById(rootView, id);
      if (forms == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      return new DialogQosModeBinding((LinearLayout) rootView, container, dialog, forms, navbar,
          warningBars);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
