/*
 * Binds the dialog_input_qrcode layout's views, a text input plus cancel and submit text views, to
 * typed fields. inflate creates the layout and delegates to bind. bind finds each child by ID and
 * throws NullPointerException naming the first one not found, so a built instance has no null
 * field.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogInputQrcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final EditText qrcode;

  @NonNull
  public final TextView submit;

  private DialogInputQrcodeBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull EditText qrcode, @NonNull TextView submit) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.qrcode = qrcode;
    this.submit = submit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root to parent only when attachToParent is true. In
    // that case parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.dialog_input_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputQrcodeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id still holding that view's ID. Because the success
    // path returns inside the block, the code after it runs only when a view is missing.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.qrcode;
      EditText qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // Casts the root to LinearLayout. A root of another type throws ClassCastException even
      // after all three views were found.
      return new DialogInputQrcodeBinding((LinearLayout) rootView, cancel, qrcode, submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
