/*
 * Holds typed references to the views of the dialog_flow_block layout, including two
 * ClickableRowItemView rows, a button and a tips text. inflate always inflates the layout
 * detached, optionally adds it to the given parent, then delegates to bind. bind checks six
 * children in a fixed order and fails at the first missing one. The FrameLayout root is stored
 * twice, as rootView and as dialogShadow, and no field reference changes after construction.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogFlowBlockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ClickableRowItemView applyTo;

  @NonNull
  public final Button buttonBlock;

  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * Same object as rootView; bind assigns both from the root.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final ClickableRowItemView rowTarget;

  @NonNull
  public final TextView tips;

  private DialogFlowBlockBinding(@NonNull FrameLayout rootView,
      @NonNull ClickableRowItemView applyTo, @NonNull Button buttonBlock,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull LinearLayout other, @NonNull ClickableRowItemView rowTarget,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.applyTo = applyTo;
    this.buttonBlock = buttonBlock;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.other = other;
    this.rowTarget = rowTarget;
    this.tips = tips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView keeps the return value the layout root instead of the
    // parent.
    View root = inflater.inflate(R.layout.dialog_flow_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowBlockBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Each lookup sets id before searching, so when a break leaves the block, id still holds the
    // one that was not found.
    missingId: {
      id = R.id.apply_to;
      // findChildViewById casts to the declared type, so a view with this id but another class
      // fails with ClassCastException rather than the missing-view error.
      ClickableRowItemView applyTo = ViewBindings.findChildViewById(rootView, id);
      if (applyTo == null) {
        break missingId;
      }

      id = R.id.button_block;
      Button buttonBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonBlock == null) {
        break missingId;
      }

      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // Uses the root directly, since the child search never matches the root; it runs only after
      // apply_to, button_block and dialog were found.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.row_target;
      ClickableRowItemView rowTarget = ViewBindings.findChildViewById(rootView, id);
      if (rowTarget == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new DialogFlowBlockBinding((FrameLayout) rootView, applyTo, buttonBlock, dialog,
          dialogShadow, other, rowTarget, tips);
    }
    // Reached only through a break, because the successful path returns inside the labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
