/*
 * Binds the dialog_wizard_disable_dhcp_server layout to typed fields: a HeadBlock, a nested
 * NavigatorBasicBinding and a TextView, plus the root LinearLayout exposed as dialog. The two
 * inflate overloads build the tree detached and pass its root to bind. bind finds head_block,
 * navigator and view_instructions in that order. The first child not found ends binding with a
 * NullPointerException naming its resource, and no partial binding is returned.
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
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogWizardDisableDhcpServerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * Wraps the navigator child view instead of exposing it directly, so its inner views are reached
   * through this binding.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final TextView viewInstructions;

  private DialogWizardDisableDhcpServerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull TextView viewInstructions) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.viewInstructions = viewInstructions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWizardDisableDhcpServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWizardDisableDhcpServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout parameters for that parent
    // without adding it. Adding is left to addView, which fails if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.dialog_wizard_disable_dhcp_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWizardDisableDhcpServerBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; a missing one breaks out with its id.
    int id;
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // This runs before view_instructions is checked, so a missing view_instructions is only
      // reported after the nested navigator binding has been built.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.view_instructions;
      TextView viewInstructions = ViewBindings.findChildViewById(rootView, id);
      if (viewInstructions == null) {
        break missingId;
      }

      return new DialogWizardDisableDhcpServerBinding((LinearLayout) rootView, dialog, headBlock,
          binding_navigator, viewInstructions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
