/*
 * Binds the view_vpn_client_3rd_openvpn_form layout to six typed child fields plus its
 * LinearLayout root. inflate creates the views and calls bind. bind looks up certificate_password,
 * config, import_file, password, profile_name and username in that order, and stops at the first
 * one that is absent. When that happens, a NullPointerException naming that id is thrown instead
 * of a binding being returned. Callers use the fields after inflate or bind returns, and add
 * getRoot to the screen.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class ViewVpnClient3rdOpenvpnFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditableValueRowItemView certificatePassword;

  /**
   * A standard EditText, unlike the custom row views in the other fields, so it is read and edited
   * through the platform EditText API.
   */
  @NonNull
  public final EditText config;

  /**
   * Declared as ClickableRowItemView, so it is a clickable row rather than a text-entry row.
   */
  @NonNull
  public final ClickableRowItemView importFile;

  @NonNull
  public final EditableValueRowItemView password;

  @NonNull
  public final EditableValueRowItemView profileName;

  @NonNull
  public final EditableValueRowItemView username;

  /**
   * Private; bind is the only path that calls it, and only after all six lookups have returned
   * views.
   */
  private ViewVpnClient3rdOpenvpnFormBinding(@NonNull LinearLayout rootView,
      @NonNull EditableValueRowItemView certificatePassword, @NonNull EditText config,
      @NonNull ClickableRowItemView importFile, @NonNull EditableValueRowItemView password,
      @NonNull EditableValueRowItemView profileName, @NonNull EditableValueRowItemView username) {
    this.rootView = rootView;
    this.certificatePassword = certificatePassword;
    this.config = config;
    this.importFile = importFile;
    this.password = password;
    this.profileName = profileName;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVpnClient3rdOpenvpnFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVpnClient3rdOpenvpnFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment to the inflater is turned off so the returned view is the form root that bind
    // expects. The optional addView that follows needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_vpn_client_3rd_openvpn_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVpnClient3rdOpenvpnFormBinding bind(@NonNull View rootView) {
    // Each lookup writes its id here first, so the catch-all throw below can name the view that
    // failed.
    int id;
    missingId: {
      id = R.id.certificate_password;
      EditableValueRowItemView certificatePassword = ViewBindings.findChildViewById(rootView, id);
      if (certificatePassword == null) {
        break missingId;
      }

      id = R.id.config;
      // If the view under this id is some other type, the assignment fails with ClassCastException
      // rather than break, because only null leads to the error path.
      EditText config = ViewBindings.findChildViewById(rootView, id);
      if (config == null) {
        break missingId;
      }

      id = R.id.import_file;
      ClickableRowItemView importFile = ViewBindings.findChildViewById(rootView, id);
      if (importFile == null) {
        break missingId;
      }

      id = R.id.password;
      EditableValueRowItemView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.profile_name;
      EditableValueRowItemView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.username;
      EditableValueRowItemView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so replacing the form's top-level container with another
      // type breaks bind.
      return new ViewVpnClient3rdOpenvpnFormBinding((LinearLayout) rootView, certificatePassword,
          config, importFile, password, profileName, username);
    }
    // The resource name of the last id tried, e.g. the import_file entry when certificate_password
    // and config were found but import_file was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
