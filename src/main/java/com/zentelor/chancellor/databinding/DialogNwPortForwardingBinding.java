/*
 * Binds the dialog_nw_port_forwarding layout: a LinearLayout root with a navigator section, a
 * LoadingDataView and a RecyclerView. Both inflate overloads create the view and call bind. bind
 * checks navigator, no_data and rv in that order. It returns a binding holding all of them, or
 * throws a NullPointerException naming the first missing id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LoadingDataView;

public final class DialogNwPortForwardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LoadingDataView noData;

  /**
   * The RecyclerView itself; bind only finds it and sets no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rv;

  private DialogNwPortForwardingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull LoadingDataView noData, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.noData = noData;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNwPortForwardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNwPortForwardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true makes addView run on parent, so parent cannot then be null.
    View root = inflater.inflate(R.layout.dialog_nw_port_forwarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNwPortForwardingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the dialog itself, so getRoot() and dialog return the same LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // NavigatorBasicBinding.bind gets the found navigator view and resolves that view's own
      // children.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.no_data;
      LoadingDataView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.rv;
      // Inferred cast: the view with this id must be a RecyclerView, or a ClassCastException is
      // thrown.
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogNwPortForwardingBinding((LinearLayout) rootView, dialog, binding_navigator,
          noData, rv);
    }
    // For example, if rv is absent, id equals R.id.rv here, and the exception message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
