/*
 * Binds the dialog_domain_ip layout, whose FrameLayout root is exposed both as the root and as
 * dialogShadow, while dialog is a separate RoundLinearLayout found inside it. Inflating goes
 * through bind, which checks each required child in a fixed order. bind also wraps the nav_back
 * child in a NavCloseBottomSheetBinding. It then either returns the full instance or throws for
 * the first id it could not find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogDomainIpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ClickableRowItemView addToTargetList;

  /**
   * A descendant found by id, not the root; the root itself is held by rootView and dialogShadow.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final ClickableRowItemView lookup;

  @NonNull
  public final TextView lookupTips;

  /**
   * A nested binding built from the nav_back child rather than the child view itself.
   */
  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final ClickableRowItemView rowTarget;

  @NonNull
  public final TextView title;

  private DialogDomainIpBinding(@NonNull FrameLayout rootView,
      @NonNull ClickableRowItemView addToTargetList, @NonNull RoundLinearLayout dialog,
      @NonNull FrameLayout dialogShadow, @NonNull ClickableRowItemView lookup,
      @NonNull TextView lookupTips, @NonNull NavCloseBottomSheetBinding navBack,
      @NonNull LinearLayout other, @NonNull ClickableRowItemView rowTarget,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.addToTargetList = addToTargetList;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.lookup = lookup;
    this.lookupTips = lookupTips;
    this.navBack = navBack;
    this.other = other;
    this.rowTarget = rowTarget;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDomainIpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDomainIpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; attachment happens only in the addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_domain_ip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDomainIpBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so breaking out of this block leaves the failed id for the
    // message after it. The order of the steps decides which id is reported when several views are
    // absent.
    missingId: {
      id = R.id.add_to_target_list;
      ClickableRowItemView addToTargetList = ViewBindings.findChildViewById(rootView, id);
      if (addToTargetList == null) {
        break missingId;
      }

      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root is the shadow layer itself; this cast, like the one at the constructor call,
      // throws ClassCastException if the layout's root is not a FrameLayout.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.lookup;
      ClickableRowItemView lookup = ViewBindings.findChildViewById(rootView, id);
      if (lookup == null) {
        break missingId;
      }

      id = R.id.lookup_tips;
      TextView lookupTips = ViewBindings.findChildViewById(rootView, id);
      if (lookupTips == null) {
        break missingId;
      }

      id = R.id.nav_back;
      View navBackView = ViewBindings.findChildViewById(rootView, id);
      if (navBackView == null) {
        break missingId;
      }
      NavCloseBottomSheetBinding navBack = NavCloseBottomSheetBinding.bind(navBackView);

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.row_target;
      ClickableRowItemView rowTarget = ViewBindings.findChildViewById(rootView, id);
      if (rowTarget == null) {
        break missingId;
      }

      // This id comes from a library package's R class rather than the app's, so the layout's
      // title view must carry that same id for the lookup to succeed.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogDomainIpBinding((FrameLayout) rootView, addToTargetList, dialog, dialogShadow,
          lookup, lookupTips, navBack, other, rowTarget, title);
    }
    // getResourceName turns the integer id into a readable name, for example one ending in
    // id/lookup_tips when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
