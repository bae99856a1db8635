/*
 * Gives typed access to the dialog_command_item layout, one LinearLayout row holding a single
 * command TextView. bind throws a NullPointerException naming R.id.command if that child is
 * absent.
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

public final class DialogCommandItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView command;

  private DialogCommandItemBinding(@NonNull LinearLayout rootView, @NonNull TextView command) {
    this.rootView = rootView;
    this.command = command;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommandItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommandItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the target container as parent with attachToParent false lets the caller place the
    // row itself while keeping the parent's layout params.
    View root = inflater.inflate(R.layout.dialog_command_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommandItemBinding bind(@NonNull View rootView) {
    // Only descendants are searched, so the root LinearLayout can never match R.id.command itself.
    TextView command = ViewBindings.findChildViewById(rootView, R.id.command);
    if (command == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.command)));
    }

    // A root that is not a LinearLayout fails this cast with a ClassCastException.
    return new DialogCommandItemBinding((LinearLayout) rootView, command);
  }
}
