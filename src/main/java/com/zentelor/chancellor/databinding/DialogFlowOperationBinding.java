/*
 * Inflates or wraps the dialog_flow_operation layout and holds typed references to its FrameLayout
 * root and four LinearLayout children. Both inflate overloads end in bind, which looks up each
 * child by id and builds the instance only when all four exist. Otherwise bind throws, naming the
 * first missing id. Every field is final, so one instance stays tied to one view tree.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogFlowOperationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final LinearLayout cancel;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout other;

  private DialogFlowOperationBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionContainer, @NonNull LinearLayout cancel,
      @NonNull LinearLayout dialog, @NonNull LinearLayout other) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.cancel = cancel;
    this.dialog = dialog;
    this.other = other;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, because attaching is done by hand below.
    // Passing attachToParent true with a null parent therefore fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_flow_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowOperationBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched, so breaking out of this block leaves it at the first
    // missing view. If action_container is present and cancel is absent, the message names the
    // cancel id, as package:id/cancel.
    missingId: {
      id = R.id.action_container;
      LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.cancel;
      LinearLayout cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.dialog;
      LinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; otherwise it throws
      // ClassCastException.
      return new DialogFlowOperationBinding((FrameLayout) rootView, actionContainer, cancel,
          dialog, other);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
