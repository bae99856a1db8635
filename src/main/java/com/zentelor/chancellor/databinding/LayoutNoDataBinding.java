/*
 * Binds the layout_no_data layout, a RelativeLayout holding an icon container, a LoadingIconView
 * and a text view. bind looks up icon_container, then loading_icon, then a text ID from the
 * com.drake.brv R class. It throws a NullPointerException that names the first one missing.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LoadingIconView;

public final class LayoutNoDataBinding implements ViewBinding {
@NonNull
private final RelativeLayout rootView;

@NonNull
public final LinearLayout iconContainer;

@NonNull
public final LoadingIconView loadingIcon;

@NonNull
public final TextView text;

private LayoutNoDataBinding(@NonNull RelativeLayout rootView,
    @NonNull LinearLayout iconContainer, @NonNull LoadingIconView loadingIcon,
    @NonNull TextView text) {
  this.rootView = rootView;
  this.iconContainer = iconContainer;
  this.loadingIcon = loadingIcon;
  this.text = text;
}

@Override
@NonNull
public RelativeLayout getRoot() {
  return rootView;
}

@NonNull
public static LayoutNoDataBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static LayoutNoDataBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The view is created unattached so bind sees the layout's own root. The explicit addView then
  // attaches it, which needs parent to be non-null when attachToParent is true.
  View root = inflater.inflate(R.layout.layout_no_data, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static LayoutNoDataBinding bind(@NonNull View rootView) {
  // Breaks out of the block with the ID of the first missing view.
  int id;
  missingId: {
    id = R.id.icon_container;
    LinearLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
    if (iconContainer == null) {
      break missingId;
    }

    id = R.id.loading_icon;
    LoadingIconView loadingIcon = ViewBindings.findChildViewById(rootView, id);
    if (loadingIcon == null) {
      break missingId;
    }

    // Unlike the two IDs above, this one comes from the com.drake.brv R class, so the layout's
    // text view must carry that ID for the lookup to succeed.
    id = com.drake.brv.R.id.text;
    TextView text = ViewBindings.findChildViewById(rootView, id);
    if (text == null) {
      break missingId;
    }

    return new LayoutNoDataBinding((RelativeLayout) rootView, iconContainer, loadingIcon, text);
  }
  // For example, with icon_container present but loading_icon absent, id is R.id.loading_icon here
  // and the message ends with its resource name.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
