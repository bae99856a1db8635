/*
 * Wraps the dialog_template_rules layout, which has a LinearLayout root, a navigator child and a
 * rules container. Both inflate overloads end in bind, which looks up navigator and then
 * rules_container below the root. It wraps navigator in a NavigatorBasicBinding and throws a
 * NullPointerException naming the first id it cannot find. The dialog field and getRoot return the
 * same view.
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

public final class DialogTemplateRulesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout rulesContainer;

  private DialogTemplateRulesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull LinearLayout rulesContainer) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.rulesContainer = rulesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTemplateRulesBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTemplateRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true calls addView on parent, so it then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_template_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTemplateRulesBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error names the first missing one.
    int id;
    missingId: {
      // If the layout's root is not a LinearLayout, this cast throws a ClassCastException before
      // either child is searched.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
      if (navigator == null) {
        break missingId;
      }
      // The nested binding, not the raw view, is what the navigator field holds.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rules_container;
      LinearLayout rulesContainer = ViewBindings.findChildViewById(rootView, R.id.rules_container);
      if (rulesContainer == null) {
        break missingId;
      }

      return new DialogTemplateRulesBinding((LinearLayout) rootView, dialog, binding_navigator,
          rulesContainer);
    }
    // For example, a layout lacking rules_container leaves id at R.id.rules_container, and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
