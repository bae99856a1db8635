/*
 * Binds the libraries_social_licenses_license_menu_activity layout, a LinearLayout root around one
 * ListView. Both inflate overloads end in bind, which looks up license_list. It either wraps that
 * view with the root or throws a NullPointerException carrying the ID's resource name.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class LibrariesSocialLicensesLicenseMenuActivityBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ListView licenseList;

private LibrariesSocialLicensesLicenseMenuActivityBinding(@NonNull LinearLayout rootView,
    @NonNull ListView licenseList) {
  this.rootView = rootView;
  this.licenseList = licenseList;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static LibrariesSocialLicensesLicenseMenuActivityBinding inflate(
    @NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static LibrariesSocialLicensesLicenseMenuActivityBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
  // The root is inflated unattached and added by hand below, so the same view object reaches bind
  // whether or not attachment is asked for. parent may be null only when attachToParent is false.
  View root = inflater.inflate(R.layout.libraries_social_licenses_license_menu_activity, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static LibrariesSocialLicensesLicenseMenuActivityBinding bind(@NonNull View rootView) {
  // Breaks out of the block with the ID of the first missing view.
  int id;
  missingId: {
    // With license_list absent, the block exits with id set to it, and the message reads "Missing
    // required view with ID: " followed by that resource name.
    id = R.id.license_list;
    ListView licenseList = ViewBindings.findChildViewById(rootView, id);
    if (licenseList == null) {
      break missingId;
    }

    return new LibrariesSocialLicensesLicenseMenuActivityBinding((LinearLayout) rootView,
        licenseList);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
