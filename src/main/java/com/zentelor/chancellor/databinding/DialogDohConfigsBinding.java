/*
 * Wraps the views of the dialog_doh_configs layout so callers reach them through typed final
 * fields instead of repeated lookups. Both inflate overloads end in bind, and callers that already
 * hold a root can call bind directly. bind resolves each required child by id in a fixed order and
 * uses the root itself as the dialog. It wraps the navigator child in its own
 * NavigatorBasicBinding and builds the instance only when every lookup succeeded; otherwise it
 * throws, naming the first missing id.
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
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.WarningBars;

public final class DialogDohConfigsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonItemView addCustom;

  @NonNull
  public final LinearLayout customContainer;

  @NonNull
  public final LinearLayout customServersContainer;

  @NonNull
  public final LinearLayout defaultServersContainer;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout dialogMask;

  /**
   * Unlike the other fields, this holds a nested binding for the navigator child, so that child's
   * views are reached through it.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private DialogDohConfigsBinding(@NonNull LinearLayout rootView, @NonNull ButtonItemView addCustom,
      @NonNull LinearLayout customContainer, @NonNull LinearLayout customServersContainer,
      @NonNull LinearLayout defaultServersContainer, @NonNull LinearLayout dialog,
      @NonNull LinearLayout dialogMask, @NonNull NavigatorBasicBinding navigator,
      @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.addCustom = addCustom;
    this.customContainer = customContainer;
    this.customServersContainer = customServersContainer;
    this.defaultServersContainer = defaultServersContainer;
    this.dialog = dialog;
    this.dialogMask = dialogMask;
    this.navigator = navigator;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDohConfigsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and the inflater applies no layout
    // params from its root element.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDohConfigsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; the explicit addView below is the only attach step, so
    // a parent is required whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_doh_configs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDohConfigsBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so a break out of this labeled block leaves id
    // holding the view that was not found, which the code after the block reports.
    missingId: {
      id = R.id.add_custom;
      ButtonItemView addCustom = ViewBindings.findChildViewById(rootView, id);
      if (addCustom == null) {
        break missingId;
      }

      id = R.id.custom_container;
      LinearLayout customContainer = ViewBindings.findChildViewById(rootView, id);
      if (customContainer == null) {
        break missingId;
      }

      id = R.id.custom_servers_container;
      LinearLayout customServersContainer = ViewBindings.findChildViewById(rootView, id);
      if (customServersContainer == null) {
        break missingId;
      }

      id = R.id.default_servers_container;
      LinearLayout defaultServersContainer = ViewBindings.findChildViewById(rootView, id);
      if (defaultServersContainer == null) {
        break missingId;
      }

      // The root needs no lookup because it plays the dialog role itself. The same object ends up
      // in both rootView and dialog, and this cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.dialog_mask;
      LinearLayout dialogMask = ViewBindings.findChildViewById(rootView, id);
      if (dialogMask == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigatorView = ViewBindings.findChildViewById(rootView, id);
      if (navigatorView == null) {
        break missingId;
      }
      // Only the presence of the navigator child is checked here; the nested binding is then built
      // from that child view.
      NavigatorBasicBinding navigator = NavigatorBasicBinding.bind(navigatorView);

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      return new DialogDohConfigsBinding((LinearLayout) rootView, addCustom, customContainer,
          customServersContainer, defaultServersContainer, dialog, dialogMask, navigator,
          warningBars);
    }
    // Turns the numeric id into its resource name so the exception says which view is missing, for
    // example a name ending in id/custom_servers_container when only that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
