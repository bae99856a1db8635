/*
 * Binds the libraries_social_licenses_license layout, a RelativeLayout with one TextView. inflate
 * builds the root unattached, adds it to parent on request, and passes it to bind. bind fetches
 * the license view and throws a NullPointerException naming that ID when it is absent.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class LibrariesSocialLicensesLicenseBinding implements ViewBinding {
@NonNull
private final RelativeLayout rootView;

@NonNull
public final TextView license;

private LibrariesSocialLicensesLicenseBinding(@NonNull RelativeLayout rootView,
    @NonNull TextView license) {
  this.rootView = rootView;
  this.license = license;
}

@Override
@NonNull
public RelativeLayout getRoot() {
  return rootView;
}

@NonNull
public static LibrariesSocialLicensesLicenseBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static LibrariesSocialLicensesLicenseBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attachToParent is kept out of this call so the returned view is the layout root. With
  // attachToParent true, the addView that follows needs parent to be non-null.
  View root = inflater.inflate(R.layout.libraries_social_licenses_license, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static LibrariesSocialLicensesLicenseBinding bind(@NonNull View rootView) {
  // Breaks out of the block with the ID of the first missing view.
  int id;
  missingId: {
    id = R.id.license;
    TextView license = ViewBindings.findChildViewById(rootView, id);
    if (license == null) {
      break missingId;
    }

    // The root must be a RelativeLayout, or this cast throws ClassCastException even though the
    // license view was found.
    return new LibrariesSocialLicensesLicenseBinding((RelativeLayout) rootView, license);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
