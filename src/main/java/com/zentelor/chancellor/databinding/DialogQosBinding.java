/*
 * Binds the dialog_qos layout: a header, an on/off switch row, three clickable rows for mode,
 * rules and type, and a navigator header. inflate creates the view tree and calls bind. bind casts
 * the root as the dialog, then looks up each child in field order and wraps navigator in a
 * NavigatorBasicBinding. bind returns a binding only when every child is present; otherwise it
 * throws with the missing child's resource name.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogQosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView enabler;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ClickableRowItemView mode;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView rules;

  @NonNull
  public final ClickableRowItemView type;

  private DialogQosBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemSwitchView enabler, @NonNull HeadBlock headBlock,
      @NonNull ClickableRowItemView mode, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView rules, @NonNull ClickableRowItemView type) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.enabler = enabler;
    this.headBlock = headBlock;
    this.mode = mode;
    this.navigator = navigator;
    this.rules = rules;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the View handed to bind is always the layout root.
    View root = inflater.inflate(R.layout.dialog_qos, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, which then requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQosBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup skip to the error code after the block, with id left at
    // that lookup's ID. For example, if enabler, head_block and mode are present but navigator is
    // missing, the rules and type lookups never run and the error names navigator.
    missingId: {
      // The root is cast first, so a root that is not a LinearLayout fails with ClassCastException
      // before any child is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.enabler;
      ClickableRowItemSwitchView enabler = ViewBindings.findChildViewById(rootView, id);
      if (enabler == null) {
        break missingId;
      }

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.mode;
      ClickableRowItemView mode = ViewBindings.findChildViewById(rootView, id);
      if (mode == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Binding the nested navigator happens only after its view is confirmed non-null.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rules;
      ClickableRowItemView rules = ViewBindings.findChildViewById(rootView, id);
      if (rules == null) {
        break missingId;
      }

      id = R.id.type;
      ClickableRowItemView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // The cast root is passed as both rootView and dialog.
      return new DialogQosBinding((LinearLayout) rootView, dialog, enabler, headBlock, mode,
          binding_navigator, rules, type);
    }
    // Reached only after a break, with id set to the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
