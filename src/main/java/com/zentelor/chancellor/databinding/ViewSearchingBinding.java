/*
 * Binds the searching layout to typed fields: a LinearLayout with a LoadingIconView and a
 * TextView. The inflate overloads create the tree from view_searching and call bind. bind requires
 * both children and a LinearLayout root before constructing the binding.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LoadingIconView;

public final class ViewSearchingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingIconView loadingIcon;

  /**
   * Looked up by com.drake.brv.R.id.text, an ID referenced through the brv library's R class
   * rather than this app's R.
   */
  @NonNull
  public final TextView text;

  private ViewSearchingBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingIconView loadingIcon, @NonNull TextView text) {
    this.rootView = rootView;
    this.loadingIcon = loadingIcon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, supplies layout parameters; any attaching happens only through the
    // addView call below.
    View root = inflater.inflate(R.layout.view_searching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchingBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one's ID is reported.
    int id;
    missingId: {
      LoadingIconView loadingIcon = ViewBindings.findChildViewById(rootView, R.id.loading_icon);
      if (loadingIcon == null) {
        id = R.id.loading_icon;
        break missingId;
      }

      // A missing text view is reported under this library ID's resource name.
      TextView text = ViewBindings.findChildViewById(rootView, com.drake.brv.R.id.text);
      if (text == null) {
        id = com.drake.brv.R.id.text;
        break missingId;
      }

      return new ViewSearchingBinding((LinearLayout) rootView, loadingIcon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
