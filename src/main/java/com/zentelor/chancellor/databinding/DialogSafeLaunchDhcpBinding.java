/*
 * Wraps one inflated launch dialog variant with a btnContinue button, a HeadBlock and two texts,
 * setupLater and viewInstructions; it has no included layouts. The inflate methods load the layout
 * and hand it to bind. bind looks up the four children by id and throws on the first one it cannot
 * find. The root also serves as the dialog field.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogSafeLaunchDhcpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final TextView setupLater;

  @NonNull
  public final TextView viewInstructions;

  private DialogSafeLaunchDhcpBinding(@NonNull LinearLayout rootView, @NonNull Button btnContinue,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock, @NonNull TextView setupLater,
      @NonNull TextView viewInstructions) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.setupLater = setupLater;
    this.viewInstructions = viewInstructions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSafeLaunchDhcpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSafeLaunchDhcpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so attaching happens only through addView below. attachToParent true
    // with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_safe_launch_dhcp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSafeLaunchDhcpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      // The cast comes after the btn_continue lookup, so a missing button is reported before a
      // wrong root type raises ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.setup_later;
      TextView setupLater = ViewBindings.findChildViewById(rootView, id);
      if (setupLater == null) {
        break missingId;
      }

      id = R.id.view_instructions;
      TextView viewInstructions = ViewBindings.findChildViewById(rootView, id);
      if (viewInstructions == null) {
        break missingId;
      }

      return new DialogSafeLaunchDhcpBinding((LinearLayout) rootView, btnContinue, dialog,
          headBlock, setupLater, viewInstructions);
    }
    // Example: if only view_instructions is absent, the three earlier lookups succeed, id stays at
    // R.id.view_instructions, and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
