/*
 * Holds typed references to the views of the dialog_migration_progress layout: a LinearLayout
 * root, a BootstrapProgressBar and a message TextView. Callers can inflate the layout through
 * either inflate overload, both of which end in bind, or pass an already inflated view straight to
 * bind. bind looks up each required child by id and throws if one is absent, so a constructed
 * instance has every field set.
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
import com.zentelor.chancellor.view.progressbar.BootstrapProgressBar;

public final class DialogMigrationProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final BootstrapProgressBar progressBar;

  @NonNull
  public final TextView progressMsg;

  private DialogMigrationProgressBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull BootstrapProgressBar progressBar,
      @NonNull TextView progressMsg) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.progressBar = progressBar;
    this.progressMsg = progressMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMigrationProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMigrationProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach fixed at false lets the inflater take layout params from parent
    // while leaving attachment to the branch below. When attachToParent is true, parent must not
    // be null, or the addView call fails with a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_migration_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMigrationProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as dialog, so a root that is not a LinearLayout fails here with a
      // ClassCastException before any lookup runs.
      LinearLayout dialog = (LinearLayout) rootView;

      // id is set before each lookup so that, after a break, it names the view that was not found.
      id = R.id.progress_bar;
      BootstrapProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_msg;
      TextView progressMsg = ViewBindings.findChildViewById(rootView, id);
      if (progressMsg == null) {
        break missingId;
      }

      return new DialogMigrationProgressBinding((LinearLayout) rootView, dialog, progressBar,
          progressMsg);
    }
    // Example: if progress_msg is missing, id still holds R.id.progress_msg and the message ends
    // with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
