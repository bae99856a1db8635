/*
 * Inflates the dialog_wan_dhcp_option layout and exposes its delete button, nav bar, and the code
 * and value rows as fields. Both inflate methods end in bind, which checks each id in a fixed
 * order and either returns the binding or throws NullPointerException naming the first missing id.
 * The dialog field and the value returned by getRoot are the same root LinearLayout.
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
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogWanDhcpOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonItemView deleteOption;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView optionCode;

  @NonNull
  public final EditableValueRowItemView optionValue;

  private DialogWanDhcpOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonItemView deleteOption, @NonNull LinearLayout dialog,
      @NonNull EditNavBar navbar, @NonNull ClickableRowItemView optionCode,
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
  public static DialogWanDhcpOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWanDhcpOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so root is the layout and not the parent; parent must be non-null when
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.dialog_wan_dhcp_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWanDhcpOptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order decides what is reported: delete_option is checked first, so if it and navbar are both
    // absent, only delete_option is named.
    missingId: {
      id = R.id.delete_option;
      ButtonItemView deleteOption = ViewBindings.findChildViewById(rootView, id);
      if (deleteOption == null) {
        break missingId;
      }

      // Cast after the delete_option lookup, so a missing delete_option is reported before a root
      // that is not a LinearLayout raises ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.option_code;
      ClickableRowItemView optionCode = ViewBindings.findChildViewById(rootView, id);
      if (optionCode == null) {
        break missingId;
      }

      id = R.id.option_value;
      EditableValueRowItemView optionValue = ViewBindings.findChildViewById(rootView, id);
      if (optionValue == null) {
        break missingId;
      }

      return new DialogWanDhcpOptionBinding((LinearLayout) rootView, deleteOption, dialog, navbar,
          optionCode, optionValue);
    }
    // id holds the last id assigned, which is the one whose lookup just failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
