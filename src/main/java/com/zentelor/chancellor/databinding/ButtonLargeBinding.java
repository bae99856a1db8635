/*
 * Inflates or binds the button_large layout: a RelativeLayout root that doubles as the button,
 * holding a LoadingIconView and a text label. bind takes button straight from the root, then looks
 * up button_loading and button_text in that order and throws a NullPointerException naming the
 * first one absent. The root must be a RelativeLayout, or the casts throw ClassCastException.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LoadingIconView;

/**
 * A view binding for the button_large XML layout file.
 */
public final class ButtonLargeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout button;

  @NonNull
  public final LoadingIconView buttonLoading;

  @NonNull
  public final TextView buttonText;

  private ButtonLargeBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout button,
      @NonNull LoadingIconView buttonLoading, @NonNull TextView buttonText) {
    this.rootView = rootView;
    this.button = button;
    this.buttonLoading = buttonLoading;
    this.buttonText = buttonText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params, then attached separately only if asked. A null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.button_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonLargeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // button is the root cast, so it gets no id check and cannot trigger the missing-view path;
      // id is not yet set at this point.
      RelativeLayout button = (RelativeLayout) rootView;

      // id is first assigned here, so the block can break only after this line.
      id = R.id.button_loading;
      LoadingIconView buttonLoading = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoading == null) {
        break missingId;
      }

      id = R.id.button_text;
      TextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      return new ButtonLargeBinding((RelativeLayout) rootView, button, buttonLoading, buttonText);
    }
    // Example: if button_loading exists but button_text does not, id holds R.id.button_text, and
    // that name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
