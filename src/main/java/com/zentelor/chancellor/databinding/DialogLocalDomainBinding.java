/*
 * Binds the dialog_local_domain layout: two clickable rows for domain and host name, and an
 * included navigator section. The navigator is found as a plain View and then bound with
 * NavigatorBasicBinding.bind, so callers get that section's own typed fields. The root
 * LinearLayout is stored as both rootView and dialog. Any absent ID stops bind with an exception
 * that names it.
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

public final class DialogLocalDomainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView domainName;

  @NonNull
  public final ClickableRowItemView hostName;

  /**
   * Holds the binding built from the navigator view, not the view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogLocalDomainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemView domainName, @NonNull ClickableRowItemView hostName,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.domainName = domainName;
    this.hostName = hostName;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocalDomainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocalDomainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_local_domain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocalDomainBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.domain_name;
      ClickableRowItemView domainName = ViewBindings.findChildViewById(rootView, id);
      if (domainName == null) {
        break missingId;
      }

      id = R.id.host_name;
      ClickableRowItemView hostName = ViewBindings.findChildViewById(rootView, id);
      if (hostName == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Looked up as a plain View because only the nested binding needs its type. The typed
      // binding is built only after the null check, so NavigatorBasicBinding.bind never receives
      // null.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogLocalDomainBinding((LinearLayout) rootView, dialog, domainName, hostName,
          binding_navigator);
    }
    // id holds the last value assigned before the break. For example, with domain_name present but
    // host_name absent, id is host_name's ID here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
