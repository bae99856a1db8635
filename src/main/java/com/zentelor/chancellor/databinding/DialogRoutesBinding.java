/*
 * Gives typed access to the views of the dialog_routes layout: a LoadingDataView, a navigator
 * section wrapped in its own NavigatorBasicBinding, and a RecyclerView. Both inflate overloads
 * build the view tree and pass it to bind, which resolves each child by id and fails on the first
 * one it cannot find.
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

public final class DialogRoutesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same LinearLayout object as rootView, because bind casts the root instead of searching for
   * a child.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LoadingDataView listEmpty;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  private DialogRoutesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull LoadingDataView listEmpty, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.listEmpty = listEmpty;
    this.navigator = navigator;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoutesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent set to false even when attaching, so the parent only supplies
    // layout parameters; the addView below does the attaching, which means parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_routes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoutesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so breaking out of this block leaves id naming the first
    // missing view; lookups run in field order, so if list_empty and rv were both absent,
    // list_empty would be reported.
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.list_empty;
      LoadingDataView listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator child is found as a plain View and then wrapped, so its inner views are
      // reached through the navigator field.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogRoutesBinding((LinearLayout) rootView, dialog, listEmpty,
          binding_navigator, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
