/*
 * Binds the LAN-template selection dialog: a LinearLayout root that also serves as dialog, a
 * container for templates, and an included navigator layout wrapped in NavigatorBasicBinding. bind
 * finds lan_templates and then navigator, building the nested binding only after the navigator
 * view is found. A missing id ends in a NullPointerException that names it.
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

public final class DialogSelectLanTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout lanTemplates;

  /**
   * A nested binding rather than a View; reach the navigator's own views through it.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogSelectLanTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull LinearLayout lanTemplates,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.lanTemplates = lanTemplates;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectLanTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectLanTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_lan_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectLanTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens first, so a wrong root type throws ClassCastException before any child
      // lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.lan_templates;
      LinearLayout lanTemplates = ViewBindings.findChildViewById(rootView, id);
      if (lanTemplates == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Kept as a plain View because only its presence is checked here. The typed wrapper is built
      // on the next step.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogSelectLanTemplateBinding((LinearLayout) rootView, dialog, lanTemplates,
          binding_navigator);
    }
    // Names lan_templates when both children are missing, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
