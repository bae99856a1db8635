/*
 * Wraps a dialog layout whose LinearLayout root holds one required Button, btn_finish. The inflate
 * overloads inflate the layout and hand the root to bind, which also accepts a root inflated
 * elsewhere. bind returns a binding holding the root and the button.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogSafeLaunchFinishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFinish;

  /**
   * Refers to the root view itself; bind casts rootView rather than searching for a child.
   */
  @NonNull
  public final LinearLayout dialog;

  private DialogSafeLaunchFinishBinding(@NonNull LinearLayout rootView, @NonNull Button btnFinish,
      @NonNull LinearLayout dialog) {
    this.rootView = rootView;
    this.btnFinish = btnFinish;
    this.dialog = dialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSafeLaunchFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSafeLaunchFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the parent only lends layout params. When attachToParent is true
    // the view is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_safe_launch_finish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSafeLaunchFinishBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.btn_finish;
      Button btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      return new DialogSafeLaunchFinishBinding((LinearLayout) rootView, btnFinish, dialog);
    }
    // Reached only when btn_finish was not found; id still holds it, so the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
