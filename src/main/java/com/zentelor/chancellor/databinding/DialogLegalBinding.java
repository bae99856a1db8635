/*
 * Binds the dialog_legal layout: four ClickableRowItemView rows and a navigator area under a
 * LinearLayout root. The navigator is found as a plain View and handed to
 * NavigatorBasicBinding.bind, so the navigator field is itself a binding through which its inner
 * views are reached. Inflating ends in bind, which checks ids in a fixed order, reuses the root as
 * dialog, and throws a NullPointerException naming the first id it cannot find.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogLegalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView fwboxSettingLaw;

  @NonNull
  public final ClickableRowItemView fwboxSettingOpensource;

  @NonNull
  public final ClickableRowItemView fwboxSettingSecrecyPolicy;

  @NonNull
  public final ClickableRowItemView fwboxSettingServiceTerm;

  /**
   * A nested binding for the navigator subtree, built in bind from the view with id navigator
   * rather than that view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogLegalBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemView fwboxSettingLaw,
      @NonNull ClickableRowItemView fwboxSettingOpensource,
      @NonNull ClickableRowItemView fwboxSettingSecrecyPolicy,
      @NonNull ClickableRowItemView fwboxSettingServiceTerm,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.fwboxSettingLaw = fwboxSettingLaw;
    this.fwboxSettingOpensource = fwboxSettingOpensource;
    this.fwboxSettingSecrecyPolicy = fwboxSettingSecrecyPolicy;
    this.fwboxSettingServiceTerm = fwboxSettingServiceTerm;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLegalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // parent only supplies layout params here. When attachToRoot is true, the root is added once
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_legal, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLegalBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // The cast comes first in this layout, so a root that is not a LinearLayout throws
      // ClassCastException before any id is checked. No break can happen before id is assigned
      // below.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.fwbox_setting_law;
      ClickableRowItemView fwboxSettingLaw = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingLaw == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_opensource;
      ClickableRowItemView fwboxSettingOpensource = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingOpensource == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_secrecy_policy;
      ClickableRowItemView fwboxSettingSecrecyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingSecrecyPolicy == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_service_term;
      ClickableRowItemView fwboxSettingServiceTerm = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingServiceTerm == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Looked up as a plain View because only its presence is checked here;
      // NavigatorBasicBinding.bind handles its typed children on the next step.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      // Reached only when all four rows and the navigator were found. The navigator argument is
      // the nested binding, not the raw view.
      return new DialogLegalBinding((LinearLayout) rootView, dialog, fwboxSettingLaw,
          fwboxSettingOpensource, fwboxSettingSecrecyPolicy, fwboxSettingServiceTerm,
          binding_navigator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing fwbox_setting_law gives "Missing required view with ID:
    // com.zentelor.chancellor:id/fwbox_setting_law".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
