/*
 * Gives typed access to the views of the dialog_plain_text layout. bind uses the LinearLayout root
 * as dialog, then requires navigator, wrapped in a NavigatorBasicBinding, and view_text. If either
 * is absent, it throws a NullPointerException naming the missing ID, and navigator is checked
 * first.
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

public final class DialogPlainTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Alias of the root; this field and getRoot() hold the same LinearLayout.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final TextView viewText;

  private DialogPlainTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull TextView viewText) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.viewText = viewText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlainTextBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must attach the root and supply its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlainTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_plain_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlainTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
      if (navigator == null) {
        break missingId;
      }
      // The navigator view is wrapped before view_text is checked, so the nested binding is built
      // even when bind then fails on view_text.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.view_text;
      TextView viewText = ViewBindings.findChildViewById(rootView, R.id.view_text);
      if (viewText == null) {
        break missingId;
      }

      return new DialogPlainTextBinding((LinearLayout) rootView, dialog, binding_navigator,
          viewText);
    }
    // Reached only through a break, with id naming the first view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
