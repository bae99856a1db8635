/*
 * Binds the views of the clickable_row_item_switch layout: a ConstraintLayout root with a key
 * text, a SwitchButton, a bottom line and an error section. bind looks up each child in order and
 * throws a NullPointerException naming the first missing id. For the error section it binds the
 * found view through ViewErrorSectionBinding, so the field holds a nested binding instead of a
 * plain View. inflate builds the tree and delegates to bind.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kyleduo.switchbutton.SwitchButton;

public final class ClickableRowItemSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  /**
   * A nested binding over the view with id error, not the view itself.
   */
  @NonNull
  public final ViewErrorSectionBinding error;

  @NonNull
  public final TextView settingKey;

  @NonNull
  public final SwitchButton settingSwitch;

  private ClickableRowItemSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ViewErrorSectionBinding error,
      @NonNull TextView settingKey, @NonNull SwitchButton settingSwitch) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.error = error;
    this.settingKey = settingKey;
    this.settingSwitch = settingSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableRowItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableRowItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent with attachToParent true throws at addView; otherwise parent only provides
    // layout params.
    View root = inflater.inflate(R.layout.clickable_row_item_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableRowItemSwitchBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.error;
      View error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }
      // Runs before setting_key and setting_switch are checked, so any exception thrown by
      // ViewErrorSectionBinding.bind surfaces ahead of a missing-view error for those two.
      ViewErrorSectionBinding binding_error = ViewErrorSectionBinding.bind(error);

      id = R.id.setting_key;
      TextView settingKey = ViewBindings.findChildViewById(rootView, id);
      if (settingKey == null) {
        break missingId;
      }

      id = R.id.setting_switch;
      SwitchButton settingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingSwitch == null) {
        break missingId;
      }

      return new ClickableRowItemSwitchBinding((ConstraintLayout) rootView, bottomLine,
          binding_error, settingKey, settingSwitch);
    }
    // The message uses the full resource name of the id held when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
