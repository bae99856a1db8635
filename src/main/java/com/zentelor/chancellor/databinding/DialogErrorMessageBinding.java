/*
 * Binds the small dialog_error_message layout: its LinearLayout root serves as both rootView and
 * dialog, and a single text_message child is looked up by id. Both inflate overloads end in bind,
 * which returns the instance or throws, naming text_message, when that child is absent.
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

public final class DialogErrorMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final TextView textMessage;

  private DialogErrorMessageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.textMessage = textMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogErrorMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogErrorMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below attaches the root and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_error_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogErrorMessageBinding bind(@NonNull View rootView) {
    // Cast outside the labeled block, so a root that is not a LinearLayout throws
    // ClassCastException before the text lookup is tried.
    LinearLayout dialog = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.text_message;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      return new DialogErrorMessageBinding((LinearLayout) rootView, dialog, textMessage);
    }
    // Only one lookup can break here, so the message always names text_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
