/*
 * Holds typed references to the views of the dialog_ipv6_connection_type layout: a scrollable
 * formatted area, an iana switch row, an edit nav bar, an options container, a raw RecyclerView
 * and a tips text. The inflate overloads build the tree and delegate to bind. bind resolves the
 * six children by ID in a fixed order. It stops at the first absent child with a
 * NullPointerException naming it, so every field of a returned binding is non-null.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogIpv6ConnectionTypeBinding implements ViewBinding {
  /**
   * This is the same LinearLayout as dialog; it is exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * formattedContainer and rawRecycler are both looked up unconditionally, so the layout must
   * contain each of them even if only one is visible at a time.
   */
  @NonNull
  public final ScrollView formattedContainer;

  @NonNull
  public final ClickableRowItemSwitchView iana;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final LinearLayout optionsContainer;

  /**
   * bind only finds this RecyclerView; it sets no adapter or layout manager, so those must be
   * supplied before it shows rows.
   */
  @NonNull
  public final RecyclerView rawRecycler;

  @NonNull
  public final TextView tips;

  private DialogIpv6ConnectionTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull ScrollView formattedContainer,
      @NonNull ClickableRowItemSwitchView iana, @NonNull EditNavBar navbar,
      @NonNull LinearLayout optionsContainer, @NonNull RecyclerView rawRecycler,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.formattedContainer = formattedContainer;
    this.iana = iana;
    this.navbar = navbar;
    this.optionsContainer = optionsContainer;
    this.rawRecycler = rawRecycler;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIpv6ConnectionTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIpv6ConnectionTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives attach set to false so that layout parameters come from parent while
    // attaching stays with the addView below. That call needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_ipv6_connection_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIpv6ConnectionTypeBinding bind(@NonNull View rootView) {
    // This tracks the ID being searched for, so a break leaves the missing view's ID here.
    int id;
    missingId: {
      // Casting the root first means a root that is not a LinearLayout throws ClassCastException
      // before any child lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      // Lookups run formatted_container, iana, navbar, options_container, raw_recycler, tips. Only
      // the first missing ID in this order is reported.
      id = R.id.formatted_container;
      ScrollView formattedContainer = ViewBindings.findChildViewById(rootView, id);
      if (formattedContainer == null) {
        break missingId;
      }

      id = R.id.iana;
      ClickableRowItemSwitchView iana = ViewBindings.findChildViewById(rootView, id);
      if (iana == null) {
        break missingId;
      }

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

      id = R.id.raw_recycler;
      // findChildViewById searches below the root and returns null when nothing matches, which
      // sends control to the error path.
      RecyclerView rawRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rawRecycler == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new DialogIpv6ConnectionTypeBinding((LinearLayout) rootView, dialog, formattedContainer,
          iana, navbar, optionsContainer, rawRecycler, tips);
    }
    // This is reached only by a break. For example, a missing raw_recycler leaves id at
    // R.id.raw_recycler, and the message ends with package:id/raw_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
