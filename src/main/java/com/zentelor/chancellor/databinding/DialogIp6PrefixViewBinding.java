/*
 * Gathers the views of the dialog_ip6_prefix_view layout into typed fields: an edit nav bar, two
 * clickable rows, a prefixes container, its title and a warning bar. The inflate overloads create
 * the tree and defer to bind. bind finds each child by ID under the root, stopping at the first
 * one that is absent. It then throws a NullPointerException naming that ID, so a returned binding
 * has all eight references non-null.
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
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.WarningBars;

public final class DialogIp6PrefixViewBinding implements ViewBinding {
  /**
   * This is identical to dialog; it is kept as the value getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  /**
   * These rows are ClickableRowItemView instances, resolved by the num_of_pds and pd_size IDs.
   */
  @NonNull
  public final ClickableRowItemView numOfPds;

  @NonNull
  public final ClickableRowItemView pdSize;

  @NonNull
  public final LinearLayout prefixes;

  @NonNull
  public final TextView titlePrefixes;

  /**
   * The warning bars are the last lookup in bind, so if they are the only child missing, the whole
   * tree has already been searched for the others.
   */
  @NonNull
  public final WarningBars warningBars;

  private DialogIp6PrefixViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull EditNavBar navbar, @NonNull ClickableRowItemView numOfPds,
      @NonNull ClickableRowItemView pdSize, @NonNull LinearLayout prefixes,
      @NonNull TextView titlePrefixes, @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.numOfPds = numOfPds;
    this.pdSize = pdSize;
    this.prefixes = prefixes;
    this.titlePrefixes = titlePrefixes;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIp6PrefixViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIp6PrefixViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent for layout parameters only. Attaching is left to
    // addView below, which needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_ip6_prefix_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIp6PrefixViewBinding bind(@NonNull View rootView) {
    // This keeps the ID currently being looked up, so the code after the labeled block knows which
    // view was absent.
    int id;
    missingId: {
      // If the root is not a LinearLayout, this cast throws ClassCastException before any child is
      // searched.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // returns null when no child matches.
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.num_of_pds;
      ClickableRowItemView numOfPds = ViewBindings.findChildViewById(rootView, id);
      if (numOfPds == null) {
        break missingId;
      }

      id = R.id.pd_size;
      ClickableRowItemView pdSize = ViewBindings.findChildViewById(rootView, id);
      if (pdSize == null) {
        break missingId;
      }

      id = R.id.prefixes;
      LinearLayout prefixes = ViewBindings.findChildViewById(rootView, id);
      if (prefixes == null) {
        break missingId;
      }

      id = R.id.title_prefixes;
      TextView titlePrefixes = ViewBindings.findChildViewById(rootView, id);
      if (titlePrefixes == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      return new DialogIp6PrefixViewBinding((LinearLayout) rootView, dialog, navbar, numOfPds,
          pdSize, prefixes, titlePrefixes, warningBars);
    }
    // This runs only after a break. For example, a missing warning_bars leaves id at
    // R.id.warning_bars, and the message ends with package:id/warning_bars.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
