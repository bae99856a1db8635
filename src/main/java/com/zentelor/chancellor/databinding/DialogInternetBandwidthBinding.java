/*
 * Binds the dialog_internet_bandwidth layout to typed fields: a LinearLayout root with an edit
 * navigation bar, a scroll view, and download and upload rows that each hold a value with a unit.
 * bind finds each child by ID and builds the binding only when all are present. Otherwise it
 * throws NullPointerException naming the first one missing.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueUnitRowItemView;

public final class DialogInternetBandwidthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the private root: bind fills it by casting the root, with no ID lookup.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditableValueUnitRowItemView download;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditableValueUnitRowItemView upload;

  private DialogInternetBandwidthBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditableValueUnitRowItemView download,
      @NonNull EditNavBar navbar, @NonNull ScrollView scrollView,
      @NonNull EditableValueUnitRowItemView upload) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.download = download;
    this.navbar = navbar;
    this.scrollView = scrollView;
    this.upload = upload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInternetBandwidthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInternetBandwidthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent is used only for the root's layout parameters. The
    // addView below attaches only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_internet_bandwidth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInternetBandwidthBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes first, so a root that is not a LinearLayout throws ClassCastException
      // before any child lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.download;
      EditableValueUnitRowItemView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.upload;
      EditableValueUnitRowItemView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view. The root is passed both as the private
      // root and as dialog.
      return new DialogInternetBandwidthBinding((LinearLayout) rootView, dialog, download, navbar,
          scrollView, upload);
    }
    // The ID left by the failed lookup is turned into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
