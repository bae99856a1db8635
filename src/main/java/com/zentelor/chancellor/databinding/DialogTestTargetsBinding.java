/*
 * Wraps the dialog_test_targets layout: an EditNavBar, a number-picker row for the success rate,
 * two editable value rows, a tips TextView and a container for target IPs. inflate builds the tree
 * and passes the root to bind. bind finds each child by id in a fixed order and builds the binding
 * only when all six are present. Otherwise it throws a NullPointerException naming the first
 * missing id. Unlike the dialogs with a navigator, navbar is held as its own view class rather
 * than as a nested binding. dialog and getRoot are the same LinearLayout.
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
import com.zentelor.chancellor.view.ClickableRowItemNumberPickerView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogTestTargetsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemNumberPickerView pingSuccessRate;

  @NonNull
  public final TextView pingTargetsTips;

  @NonNull
  public final EditableValueRowItemView pingTestCount;

  @NonNull
  public final EditableValueRowItemView pingTestDomain;

  @NonNull
  public final LinearLayout targetIpsContainer;

  private DialogTestTargetsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull EditNavBar navbar, @NonNull ClickableRowItemNumberPickerView pingSuccessRate,
      @NonNull TextView pingTargetsTips, @NonNull EditableValueRowItemView pingTestCount,
      @NonNull EditableValueRowItemView pingTestDomain, @NonNull LinearLayout targetIpsContainer) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.pingSuccessRate = pingSuccessRate;
    this.pingTargetsTips = pingTargetsTips;
    this.pingTestCount = pingTestCount;
    this.pingTestDomain = pingTestDomain;
    this.targetIpsContainer = targetIpsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTestTargetsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTestTargetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so the parent only shapes layout params. A true
    // attachToParent then adds the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_test_targets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTestTargetsBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error names the first missing one.
    int id;
    missingId: {
      // Requires the layout's root to be a LinearLayout; any other root fails here with a
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      // The typed lookup casts on assignment, so a view under navbar that is not an EditNavBar
      // throws a ClassCastException rather than reaching the missing-id path.
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, R.id.navbar);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.ping_success_rate;
      ClickableRowItemNumberPickerView pingSuccessRate = ViewBindings.findChildViewById(rootView, R.id.ping_success_rate);
      if (pingSuccessRate == null) {
        break missingId;
      }

      id = R.id.ping_targets_tips;
      TextView pingTargetsTips = ViewBindings.findChildViewById(rootView, R.id.ping_targets_tips);
      if (pingTargetsTips == null) {
        break missingId;
      }

      id = R.id.ping_test_count;
      // ping_test_count and ping_test_domain are both read as EditableValueRowItemView, so each
      // view under those ids must be of that class.
      EditableValueRowItemView pingTestCount = ViewBindings.findChildViewById(rootView, R.id.ping_test_count);
      if (pingTestCount == null) {
        break missingId;
      }

      id = R.id.ping_test_domain;
      EditableValueRowItemView pingTestDomain = ViewBindings.findChildViewById(rootView, R.id.ping_test_domain);
      if (pingTestDomain == null) {
        break missingId;
      }

      id = R.id.target_ips_container;
      LinearLayout targetIpsContainer = ViewBindings.findChildViewById(rootView, R.id.target_ips_container);
      if (targetIpsContainer == null) {
        break missingId;
      }

      return new DialogTestTargetsBinding((LinearLayout) rootView, dialog, navbar, pingSuccessRate,
          pingTargetsTips, pingTestCount, pingTestDomain, targetIpsContainer);
    }
    // For example, with ping_test_count absent, the block is left with id at R.id.ping_test_count,
    // ping_test_domain and target_ips_container are never searched, and the message names
    // ping_test_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
