/*
 * Gives typed access to the dialog_command layout, whose root is a FrameLayout. The ten bound
 * LinearLayout and TextView children include a dialog found by id, not the root itself. bind walks
 * the ids inside a labeled block, recording each id before its lookup. Any null result breaks to a
 * single throw that names the recorded id, and only a full pass reaches the constructor. The
 * containers are exposed so callers can fill them, for instance with rows from
 * DialogCommandItemBinding.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

/**
 * All bound fields are final and non-null once bind returns.
 */
public final class DialogCommandBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout commandCancelContainer;

  @NonNull
  public final LinearLayout commandContainer;

  @NonNull
  public final LinearLayout commandDialogMessage;

  @NonNull
  public final LinearLayout commandDialogTitle;

  @NonNull
  public final TextView description;

  /**
   * Unlike sibling bindings, this is a child LinearLayout under R.id.dialog, not the FrameLayout
   * root returned by getRoot.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout dialogContainer;

  @NonNull
  public final LinearLayout headerPadding;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final TextView title;

  private DialogCommandBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout commandCancelContainer, @NonNull LinearLayout commandContainer,
      @NonNull LinearLayout commandDialogMessage, @NonNull LinearLayout commandDialogTitle,
      @NonNull TextView description, @NonNull LinearLayout dialog,
      @NonNull LinearLayout dialogContainer, @NonNull LinearLayout headerPadding,
      @NonNull LinearLayout other, @NonNull TextView title) {
    this.rootView = rootView;
    this.commandCancelContainer = commandCancelContainer;
    this.commandContainer = commandContainer;
    this.commandDialogMessage = commandDialogMessage;
    this.commandDialogTitle = commandDialogTitle;
    this.description = description;
    this.dialog = dialog;
    this.dialogContainer = dialogContainer;
    this.headerPadding = headerPadding;
    this.other = other;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_command, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommandBinding bind(@NonNull View rootView) {
    // This always holds the id of the lookup in progress, so after a break it names exactly the
    // view that failed.
    int id;
    // Breaking from this label skips the return and falls through to the throw after the block.
    // Each check therefore needs no message of its own.
    missingId: {
      id = R.id.command_cancel_container;
      LinearLayout commandCancelContainer = ViewBindings.findChildViewById(rootView, id);
      if (commandCancelContainer == null) {
        break missingId;
      }

      // For example, if command_cancel_container is found but command_container is not, id is
      // R.id.command_container at the break. The message then ends with that view's resource name.
      id = R.id.command_container;
      LinearLayout commandContainer = ViewBindings.findChildViewById(rootView, id);
      if (commandContainer == null) {
        break missingId;
      }

      id = R.id.command_dialog_message;
      LinearLayout commandDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (commandDialogMessage == null) {
        break missingId;
      }

      id = R.id.command_dialog_title;
      LinearLayout commandDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (commandDialogTitle == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // dialog goes through the same id check as the other children because the root here is a
      // FrameLayout.
      id = R.id.dialog;
      LinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.header_padding;
      LinearLayout headerPadding = ViewBindings.findChildViewById(rootView, id);
      if (headerPadding == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to FrameLayout. Any other root type throws a ClassCastException even when
      // all ten children were found.
      return new DialogCommandBinding((FrameLayout) rootView, commandCancelContainer,
          commandContainer, commandDialogMessage, commandDialogTitle, description, dialog,
          dialogContainer, headerPadding, other, title);
    }
    // This is reached only through a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
