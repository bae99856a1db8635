/*
 * Collects the views of the dialog_ip6_prefix layout into typed fields: an edit nav bar, two
 * editable value rows, a prefixes container and its title. inflate builds the tree without
 * attaching it, optionally adds it to a parent, and then calls bind. bind resolves each child by
 * ID in a fixed order. The first child that cannot be found ends the process with a
 * NullPointerException carrying that child's resource name, so a returned binding always has every
 * field set.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogIp6PrefixBinding implements ViewBinding {
  /**
   * This is the same LinearLayout as dialog; it is exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  /**
   * numOfPds and pdSize share the EditableValueRowItemView type; only their IDs tell them apart in
   * bind.
   */
  @NonNull
  public final EditableValueRowItemView numOfPds;

  @NonNull
  public final EditableValueRowItemView pdSize;

  /**
   * This is a container looked up by ID like the other children. bind does not fill it.
   */
  @NonNull
  public final LinearLayout prefixes;

  @NonNull
  public final TextView titlePrefixes;

  private DialogIp6PrefixBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull EditNavBar navbar, @NonNull EditableValueRowItemView numOfPds,
      @NonNull EditableValueRowItemView pdSize, @NonNull LinearLayout prefixes,
      @NonNull TextView titlePrefixes) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.numOfPds = numOfPds;
    this.pdSize = pdSize;
    this.prefixes = prefixes;
    this.titlePrefixes = titlePrefixes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIp6PrefixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIp6PrefixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the inflater from adding the view itself, so the
    // addView call below is the only attach. That call requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_ip6_prefix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIp6PrefixBinding bind(@NonNull View rootView) {
    // This records each ID just before its lookup, so whichever lookup breaks out leaves its own
    // ID here for the error message.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException
      // rather than the missing-view exception.
      LinearLayout dialog = (LinearLayout) rootView;

      // Lookups go in the order navbar, num_of_pds, pd_size, prefixes, title_prefixes. When
      // several children are missing, only the first in this order is reported.
      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.num_of_pds;
      EditableValueRowItemView numOfPds = ViewBindings.findChildViewById(rootView, id);
      if (numOfPds == null) {
        break missingId;
      }

      id = R.id.pd_size;
      EditableValueRowItemView pdSize = ViewBindings.findChildViewById(rootView, id);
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

      return new DialogIp6PrefixBinding((LinearLayout) rootView, dialog, navbar, numOfPds, pdSize,
          prefixes, titlePrefixes);
    }
    // For example, if pd_size is missing, the break happens with id equal to R.id.pd_size, and
    // getResourceName turns it into a package:id/pd_size string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
