/*
 * Binds the dialog_multi_wan layout: three LinearLayout containers (types, failover options,
 * load-balance options) and an EditNavBar under a LinearLayout root. The inflate overloads build
 * the tree and call bind, which looks up each child in a fixed order and returns an instance only
 * if all are present. Otherwise bind throws a NullPointerException naming the first missing id.
 * Here the nav bar is held as a plain typed view, not as a nested binding.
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
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogMultiWanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * The three containers share the LinearLayout type, so only their ids in bind tell them apart.
   */
  @NonNull
  public final LinearLayout failoverOptionsContainer;

  @NonNull
  public final LinearLayout loadBalanceOptionsContainer;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final LinearLayout typesContainer;

  private DialogMultiWanBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull LinearLayout failoverOptionsContainer,
      @NonNull LinearLayout loadBalanceOptionsContainer, @NonNull EditNavBar navbar,
      @NonNull LinearLayout typesContainer) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.failoverOptionsContainer = failoverOptionsContainer;
    this.loadBalanceOptionsContainer = loadBalanceOptionsContainer;
    this.navbar = navbar;
    this.typesContainer = typesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultiWanBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultiWanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation; when it is true, parent must be non-null or
    // addView fails with a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_multi_wan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultiWanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast first, so a root of another type throws a ClassCastException before any
      // child is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      // Each id assignment comes before its lookup, so the exception path reports the right view.
      id = R.id.failover_options_container;
      LinearLayout failoverOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (failoverOptionsContainer == null) {
        break missingId;
      }

      id = R.id.load_balance_options_container;
      LinearLayout loadBalanceOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadBalanceOptionsContainer == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.types_container;
      LinearLayout typesContainer = ViewBindings.findChildViewById(rootView, id);
      if (typesContainer == null) {
        break missingId;
      }

      return new DialogMultiWanBinding((LinearLayout) rootView, dialog, failoverOptionsContainer,
          loadBalanceOptionsContainer, navbar, typesContainer);
    }
    // Example: if types_container is missing, the three earlier lookups succeed, id is
    // R.id.types_container at the break, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
