/*
 * Binds the mute-port dialog layout: an outer container, a value editor, an edit nav bar and a
 * container for protocol options. inflate builds the tree from dialog_mute_port and delegates to
 * bind; bind can also be used alone on an existing tree. bind checks the children in field order
 * and stops at the first one absent. The root serves both as getRoot and as the dialog field.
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
import com.zentelor.chancellor.view.EditTextView;

public final class DialogMutePortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditTextView editValue;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final LinearLayout protocolOptionsContainer;

  private DialogMutePortBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull LinearLayout dialog, @NonNull EditTextView editValue, @NonNull EditNavBar navbar,
      @NonNull LinearLayout protocolOptionsContainer) {
    this.rootView = rootView;
    this.container = container;
    this.dialog = dialog;
    this.editValue = editValue;
    this.navbar = navbar;
    this.protocolOptionsContainer = protocolOptionsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMutePortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMutePortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true, the explicit
    // addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_mute_port, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMutePortBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This ID comes from the Material components library's resource class, not the app's own R,
      // so the layout's container view must carry that shared identifier.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast sits inside the block after the first lookup, so a missing container is reported
      // before a wrongly typed root would raise ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.edit_value;
      EditTextView editValue = ViewBindings.findChildViewById(rootView, id);
      if (editValue == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.protocol_options_container;
      LinearLayout protocolOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (protocolOptionsContainer == null) {
        break missingId;
      }

      return new DialogMutePortBinding((LinearLayout) rootView, container, dialog, editValue,
          navbar, protocolOptionsContainer);
    }
    // On a break, id still holds the last ID assigned, which is the missing view's.
    // getResourceName turns it into package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
