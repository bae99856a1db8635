/*
 * Inflates the wan_dns_form layout and holds its root LinearLayout with two editable value rows,
 * dns1 and dns2. bind finds both rows by ID and throws a NullPointerException naming the first one
 * missing, so a returned instance always has both.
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
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class WanDnsFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditableValueRowItemView dns1;

  @NonNull
  public final EditableValueRowItemView dns2;

  private WanDnsFormBinding(@NonNull LinearLayout rootView, @NonNull EditableValueRowItemView dns1,
      @NonNull EditableValueRowItemView dns2) {
    this.rootView = rootView;
    this.dns1 = dns1;
    this.dns2 = dns2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WanDnsFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WanDnsFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false during inflation, so parent only informs LayoutParams. The addView
    // below does the attaching and requires parent to be non-null.
    View root = inflater.inflate(R.layout.wan_dns_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WanDnsFormBinding bind(@NonNull View rootView) {
    int id;
    // dns1 is checked before dns2, so if both are absent the message names only dns1.
    missingId: {
      id = R.id.dns1;
      EditableValueRowItemView dns1 = ViewBindings.findChildViewById(rootView, id);
      if (dns1 == null) {
        break missingId;
      }

      id = R.id.dns2;
      EditableValueRowItemView dns2 = ViewBindings.findChildViewById(rootView, id);
      if (dns2 == null) {
        break missingId;
      }

      // Construction is reached only after both lookups have returned non-null views.
      return new WanDnsFormBinding((LinearLayout) rootView, dns1, dns2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
