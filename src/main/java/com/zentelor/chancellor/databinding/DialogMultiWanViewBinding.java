/*
 * Gives typed access to the multi-WAN dialog layout: an edit nav bar plus separate containers for
 * types and options. Callers either inflate, which builds the view tree and hands it to bind, or
 * call bind on a tree they already have. bind resolves each required child once, under the root,
 * and throws if any is absent. The root LinearLayout is returned by getRoot and is also exposed as
 * the public dialog field.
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
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogMultiWanViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final LinearLayout typesContainer;

  private DialogMultiWanViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull EditNavBar navbar, @NonNull LinearLayout optionsContainer,
      @NonNull LinearLayout typesContainer) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.optionsContainer = optionsContainer;
    this.typesContainer = typesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultiWanViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultiWanViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can size the root's layout params. Attaching is
    // done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_multi_wan_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultiWanViewBinding bind(@NonNull View rootView) {
    // The layout's top element is itself the dialog, so this cast throws ClassCastException if
    // that element is not a LinearLayout.
    LinearLayout dialog = (LinearLayout) rootView;
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id naming the first
    // missing view. For example, with navbar found but options_container absent, the message ends
    // in id/options_container.
    missingId: {
      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.types_container;
      LinearLayout typesContainer = ViewBindings.findChildViewById(rootView, id);
      if (typesContainer == null) {
        break missingId;
      }

      return new DialogMultiWanViewBinding((LinearLayout) rootView, dialog, navbar, optionsContainer,
          typesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
