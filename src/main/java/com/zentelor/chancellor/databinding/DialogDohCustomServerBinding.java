/*
 * Gives typed access to the views of the dialog_doh_custom_server layout: a delete button, a
 * server-name row, a multi-line stamp editor, an edit nav bar and a tips text, with the root
 * serving as the dialog. The inflate overloads inflate the layout and pass its root to bind. bind
 * looks up each child by id in order and either returns a complete instance or throws, naming the
 * first id it could not find.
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
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditTextMultiView;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogDohCustomServerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonItemView deleteServer;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditableValueRowItemView editServerName;

  @NonNull
  public final EditTextMultiView editStamp;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final TextView stampTips;

  private DialogDohCustomServerBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonItemView deleteServer, @NonNull LinearLayout dialog,
      @NonNull EditableValueRowItemView editServerName, @NonNull EditTextMultiView editStamp,
      @NonNull EditNavBar navbar, @NonNull TextView stampTips) {
    this.rootView = rootView;
    this.deleteServer = deleteServer;
    this.dialog = dialog;
    this.editServerName = editServerName;
    this.editStamp = editStamp;
    this.navbar = navbar;
    this.stampTips = stampTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDohCustomServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDohCustomServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call and done by addView below, so a null parent is
    // acceptable only when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_doh_custom_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDohCustomServerBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup the break skips the constructor and lands on the error path, with id
    // still set to the view that was missing.
    missingId: {
      id = R.id.delete_server;
      ButtonItemView deleteServer = ViewBindings.findChildViewById(rootView, id);
      if (deleteServer == null) {
        break missingId;
      }

      // No lookup happens here; the root is cast and used as the dialog, so a root that is not a
      // LinearLayout fails with ClassCastException before the later lookups run.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.edit_server_name;
      // The result type is inferred from the variable, so a view with this id but of another class
      // fails with ClassCastException rather than being reported as missing.
      EditableValueRowItemView editServerName = ViewBindings.findChildViewById(rootView, id);
      if (editServerName == null) {
        break missingId;
      }

      id = R.id.edit_stamp;
      EditTextMultiView editStamp = ViewBindings.findChildViewById(rootView, id);
      if (editStamp == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.stamp_tips;
      TextView stampTips = ViewBindings.findChildViewById(rootView, id);
      if (stampTips == null) {
        break missingId;
      }

      return new DialogDohCustomServerBinding((LinearLayout) rootView, deleteServer, dialog,
          editServerName, editStamp, navbar, stampTips);
    }
    // Reached only after a break; the message carries the resource name rather than the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
