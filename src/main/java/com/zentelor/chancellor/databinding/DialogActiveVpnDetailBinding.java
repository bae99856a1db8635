/*
 * Inflates or wraps the dialog_active_vpn_detail layout and exposes its nine views as fields: the
 * root, a ScrollView, three LinearLayouts counting the root, a RecyclerView, two ButtonItemViews
 * and a nested navigator binding. Both inflate overloads delegate to bind, which tries seven ids
 * in a fixed order and stops at the first that is absent. Either every field is set or a
 * NullPointerException names the missing view. The dialog field is the root itself and is not
 * looked up.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;

public final class DialogActiveVpnDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares its instance with rootView.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ScrollView formattedContainer;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rawRecycler;

  @NonNull
  public final LinearLayout statusContainer;

  @NonNull
  public final ButtonItemView viewDetail;

  @NonNull
  public final ButtonItemView viewProfile;

  private DialogActiveVpnDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull ScrollView formattedContainer,
      @NonNull LinearLayout infoContainer, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView rawRecycler, @NonNull LinearLayout statusContainer,
      @NonNull ButtonItemView viewDetail, @NonNull ButtonItemView viewProfile) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.formattedContainer = formattedContainer;
    this.infoContainer = infoContainer;
    this.navigator = navigator;
    this.rawRecycler = rawRecycler;
    this.statusContainer = statusContainer;
    this.viewDetail = viewDetail;
    this.viewProfile = viewProfile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActiveVpnDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActiveVpnDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the inflated root; a non-null
    // parent still provides its layout params, and addView runs only when attachToParent is true,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_active_vpn_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActiveVpnDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the labelled block with its id set.
    int id;
    missingId: {
      // Casting the root comes before every lookup, so a root of another type fails with
      // ClassCastException before any id is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.formatted_container;
      // findChildViewById infers the target type from this declaration, so a view of another class
      // at this id throws ClassCastException instead of returning null.
      ScrollView formattedContainer = ViewBindings.findChildViewById(rootView, id);
      if (formattedContainer == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator subtree is bound by its own binding class, which may throw for views missing
      // inside it.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.raw_recycler;
      // Lookups run in the order the fields appear; if raw_recycler is absent, status_container,
      // view_detail and view_profile are never searched.
      RecyclerView rawRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rawRecycler == null) {
        break missingId;
      }

      id = R.id.status_container;
      LinearLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.view_detail;
      ButtonItemView viewDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewDetail == null) {
        break missingId;
      }

      id = R.id.view_profile;
      // view_detail and view_profile share a type, so swapping their ids in the layout would still
      // bind without error.
      ButtonItemView viewProfile = ViewBindings.findChildViewById(rootView, id);
      if (viewProfile == null) {
        break missingId;
      }

      // rootView and dialog refer to the same LinearLayout.
      return new DialogActiveVpnDetailBinding((LinearLayout) rootView, dialog, formattedContainer,
          infoContainer, binding_navigator, rawRecycler, statusContainer, viewDetail, viewProfile);
    }
    // id still holds the value set just before the failing check, so the message names exactly one
    // view, the first one missing in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
