/*
 * Binds the libraries_social_licenses_license_activity layout, a ScrollView root containing one
 * TextView. bind looks up only the text view by ID. The scroll view field is the root itself, so
 * getRoot and licenseActivityScrollview return the same object.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class LibrariesSocialLicensesLicenseActivityBinding implements ViewBinding {
@NonNull
private final ScrollView rootView;

/**
 * Same instance as rootView, kept as its own field next to getRoot.
 */
@NonNull
public final ScrollView licenseActivityScrollview;

@NonNull
public final TextView licenseActivityTextview;

private LibrariesSocialLicensesLicenseActivityBinding(@NonNull ScrollView rootView,
    @NonNull ScrollView licenseActivityScrollview,
    @NonNull TextView licenseActivityTextview) {
  this.rootView = rootView;
  this.licenseActivityScrollview = licenseActivityScrollview;
  this.licenseActivityTextview = licenseActivityTextview;
}

@Override
@NonNull
public ScrollView getRoot() {
  return rootView;
}

@NonNull
public static LibrariesSocialLicensesLicenseActivityBinding inflate(
    @NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static LibrariesSocialLicensesLicenseActivityBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
  // The view is not attached during inflation, so root is the ScrollView itself rather than
  // parent. addView attaches it afterwards and needs a non-null parent.
  View root = inflater.inflate(R.layout.libraries_social_licenses_license_activity, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static LibrariesSocialLicensesLicenseActivityBinding bind(@NonNull View rootView) {
  // Breaks out of the block with the ID of the first missing view.
  int id;
  missingId: {
    // The cast runs before any lookup, so a root that is not a ScrollView throws
    // ClassCastException here, before id is ever assigned.
    ScrollView licenseActivityScrollview = (ScrollView) rootView;

    // Only this lookup can break the block, so the missing-view message can only name
    // license_activity_textview.
    id = R.id.license_activity_textview;
    TextView licenseActivityTextview = ViewBindings.findChildViewById(rootView, id);
    if (licenseActivityTextview == null) {
      break missingId;
    }

    return new LibrariesSocialLicensesLicenseActivityBinding((ScrollView) rootView,
        licenseActivityScrollview, licenseActivityTextview);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
