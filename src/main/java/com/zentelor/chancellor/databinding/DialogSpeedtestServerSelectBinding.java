/*
 * Wraps the dialog_speedtest_server_select layout: a LinearLayout root that also serves as dialog,
 * an EditNavBar navigator, a row_automatic row, and the always_use, always_use_section, not_use
 * and not_use_section containers. bind looks up six ids in a fixed order. It returns an instance
 * only when every one resolves and otherwise throws with the resource name of the first missing
 * id.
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
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogSpeedtestServerSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout alwaysUse;

  @NonNull
  public final LinearLayout alwaysUseSection;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Unlike the navigator fields in the neighbouring bindings, this is a custom view rather than an
   * included layout, so it is stored directly.
   */
  @NonNull
  public final EditNavBar navigator;

  @NonNull
  public final LinearLayout notUse;

  @NonNull
  public final LinearLayout notUseSection;

  @NonNull
  public final ClickableRowItemView rowAutomatic;

  /**
   * Private. bind is the only caller, and it calls this only after checking that each argument is
   * present.
   */
  private DialogSpeedtestServerSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout alwaysUse, @NonNull LinearLayout alwaysUseSection,
      @NonNull LinearLayout dialog, @NonNull EditNavBar navigator, @NonNull LinearLayout notUse,
      @NonNull LinearLayout notUseSection, @NonNull ClickableRowItemView rowAutomatic) {
    this.rootView = rootView;
    this.alwaysUse = alwaysUse;
    this.alwaysUseSection = alwaysUseSection;
    this.dialog = dialog;
    this.navigator = navigator;
    this.notUse = notUse;
    this.notUseSection = notUseSection;
    this.rowAutomatic = rowAutomatic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpeedtestServerSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpeedtestServerSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false even when attaching, so parent only supplies layout
    // params and the add happens below.
    View root = inflater.inflate(R.layout.dialog_speedtest_server_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpeedtestServerSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.always_use;
      // findChildViewById searches below the root. Its generic result is cast to LinearLayout on
      // assignment, so a view of another type under this id throws ClassCastException.
      LinearLayout alwaysUse = ViewBindings.findChildViewById(rootView, id);
      if (alwaysUse == null) {
        break missingId;
      }

      id = R.id.always_use_section;
      LinearLayout alwaysUseSection = ViewBindings.findChildViewById(rootView, id);
      if (alwaysUseSection == null) {
        break missingId;
      }

      // The root is taken as dialog without a lookup, so it is never the cause of the missing-id
      // exception.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      EditNavBar navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }

      id = R.id.not_use;
      LinearLayout notUse = ViewBindings.findChildViewById(rootView, id);
      if (notUse == null) {
        break missingId;
      }

      id = R.id.not_use_section;
      LinearLayout notUseSection = ViewBindings.findChildViewById(rootView, id);
      if (notUseSection == null) {
        break missingId;
      }

      id = R.id.row_automatic;
      ClickableRowItemView rowAutomatic = ViewBindings.findChildViewById(rootView, id);
      if (rowAutomatic == null) {
        break missingId;
      }

      return new DialogSpeedtestServerSelectBinding((LinearLayout) rootView, alwaysUse,
          alwaysUseSection, dialog, navigator, notUse, notUseSection, rowAutomatic);
    }
    // Executed only after a break. id names the last lookup attempted, which is the one that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
