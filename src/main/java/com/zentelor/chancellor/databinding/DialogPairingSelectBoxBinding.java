/*
 * Binds the dialog_pairing_select_box layout, which holds a loading view, a RecyclerView and an
 * included navigator bar under a LinearLayout root. bind is the one place where views are
 * resolved, and both inflate overloads end there. The resulting object holds final references that
 * stay fixed for the life of the binding.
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
import com.zentelor.chancellor.view.LoadingIconView;

public final class DialogPairingSelectBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LoadingIconView loading;

  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * Only the RecyclerView itself is bound; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView recycler;

  private DialogPairingSelectBoxBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull LoadingIconView loading,
      @NonNull NavigatorBasicBinding navigator, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.loading = loading;
    this.navigator = navigator;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPairingSelectBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPairingSelectBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent gives only layout parameters. The manual
    // addView below requires a non-null parent when attaching.
    View root = inflater.inflate(R.layout.dialog_pairing_select_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPairingSelectBoxBinding bind(@NonNull View rootView) {
    // The cast comes before the lookups, so a wrong root type throws ClassCastException before any
    // missing-view check.
    LinearLayout dialog = (LinearLayout) rootView;

    int id;
    // The lookups run in the order loading, navigator, recycler. id is set before each one, so the
    // first null result decides the reported id.
    missingId: {
      id = R.id.loading;
      LoadingIconView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Wraps the found navigator view in its own binding; the outer object keeps only that
      // binding.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new DialogPairingSelectBoxBinding((LinearLayout) rootView, dialog, loading,
          binding_navigator, recycler);
    }
    // Reached only through a break; converts the failing id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
