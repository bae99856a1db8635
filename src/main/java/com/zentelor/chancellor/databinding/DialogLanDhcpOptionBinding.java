/*
 * Inflates the layout for editing a single DHCP option and holds typed references to its delete
 * button, edit nav bar and the code and value rows, with the root LinearLayout exposed through
 * both getRoot and dialog. Both inflate overloads lead to bind, which can also be called on a root
 * inflated elsewhere. bind looks up the four children in order and throws NullPointerException
 * naming the first absent id, so a binding it returns never has a null field.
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
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogLanDhcpOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonItemView deleteOption;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  /**
   * optionCode and optionValue share a type, so only their ids tell them apart, and the
   * constructor takes them in that order.
   */
  @NonNull
  public final EditableValueRowItemView optionCode;

  @NonNull
  public final EditableValueRowItemView optionValue;

  private DialogLanDhcpOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonItemView deleteOption, @NonNull LinearLayout dialog,
      @NonNull EditNavBar navbar, @NonNull EditableValueRowItemView optionCode,
      @NonNull EditableValueRowItemView optionValue) {
    this.rootView = rootView;
    this.deleteOption = deleteOption;
    this.dialog = dialog;
    this.navbar = navbar;
    this.optionCode = optionCode;
    this.optionValue = optionValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLanDhcpOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLanDhcpOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the layout root for bind; attaching, if
    // requested, happens on the next step.
    View root = inflater.inflate(R.layout.dialog_lan_dhcp_option, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLanDhcpOptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.delete_option;
      ButtonItemView deleteOption = ViewBindings.findChildViewById(rootView, id);
      if (deleteOption == null) {
        break missingId;
      }

      // The root itself serves as dialog; the cast throws ClassCastException if the root is not a
      // LinearLayout, but only after delete_option was found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.option_code;
      EditableValueRowItemView optionCode = ViewBindings.findChildViewById(rootView, id);
      if (optionCode == null) {
        break missingId;
      }

      id = R.id.option_value;
      EditableValueRowItemView optionValue = ViewBindings.findChildViewById(rootView, id);
      if (optionValue == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root is passed as both rootView and
      // dialog.
      return new DialogLanDhcpOptionBinding((LinearLayout) rootView, deleteOption, dialog, navbar,
          optionCode, optionValue);
    }
    // Names the first view not found, e.g. "com.zentelor.chancellor:id/option_value".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
