/*
 * Gives typed access to the views of the dialog_port_protocol layout. bind uses the LinearLayout
 * root as dialog, then requires edit_port, input_tips, navbar and protocol_container, in that
 * order, before building the binding. No child is wrapped in a nested binding. A missing child
 * makes bind throw a NullPointerException naming the first absent ID.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditTextView;

public final class DialogPortProtocolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Alias of the root; this field and getRoot() hold the same LinearLayout.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditTextView editPort;

  @NonNull
  public final TextView inputTips;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final LinearLayout protocolContainer;

  /**
   * Private, so instances come only from bind, with every argument already checked for null.
   */
  private DialogPortProtocolBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull EditTextView editPort, @NonNull TextView inputTips, @NonNull EditNavBar navbar,
      @NonNull LinearLayout protocolContainer) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.editPort = editPort;
    this.inputTips = inputTips;
    this.navbar = navbar;
    this.protocolContainer = protocolContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPortProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the caller must attach the returned root and provide its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPortProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root rather than the parent; addView
    // then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_port_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPortProtocolBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before every lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any missing child is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.edit_port;
      EditTextView editPort = ViewBindings.findChildViewById(rootView, R.id.edit_port);
      if (editPort == null) {
        break missingId;
      }

      id = R.id.input_tips;
      TextView inputTips = ViewBindings.findChildViewById(rootView, R.id.input_tips);
      if (inputTips == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, R.id.navbar);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.protocol_container;
      LinearLayout protocolContainer = ViewBindings.findChildViewById(rootView, R.id.protocol_container);
      if (protocolContainer == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root is passed twice, as rootView and as
      // dialog.
      return new DialogPortProtocolBinding((LinearLayout) rootView, dialog, editPort, inputTips,
          navbar, protocolContainer);
    }
    // id holds the ID whose lookup broke out of the block; for example, a missing navbar is
    // reported even if protocol_container is also absent, because navbar is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
