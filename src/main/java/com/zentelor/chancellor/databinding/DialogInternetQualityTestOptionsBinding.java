/*
 * Binds the dialog_internet_quality_test_options layout: a LinearLayout root, a navigator nested
 * binding and a RecyclerView. Inflating and binding both end in bind, which checks the navigator
 * first and then rv, throwing NullPointerException for the first one absent. The root is kept
 * twice, as getRoot's value and as dialog.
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

public final class DialogInternetQualityTestOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * A nested binding wrapping the view with id navigator; its children are reached through it.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * The list view with id rv; adapter and layout manager are not set here.
   */
  @NonNull
  public final RecyclerView rv;

  /**
   * Reached only from bind once both children are found.
   */
  private DialogInternetQualityTestOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInternetQualityTestOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInternetQualityTestOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies LayoutParams; attaching happens in the branch below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_internet_quality_test_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInternetQualityTestOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Throws ClassCastException before any lookup if the root is not a LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
      if (navigator == null) {
        id = R.id.navigator;
        break missingId;
      }
      // The nested bind runs only after the navigator view is known to exist.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      RecyclerView rv = ViewBindings.findChildViewById(rootView, R.id.rv);
      if (rv == null) {
        id = R.id.rv;
        break missingId;
      }

      return new DialogInternetQualityTestOptionsBinding((LinearLayout) rootView, dialog,
          binding_navigator, rv);
    }
    // The message names the first missing id, e.g. "com.zentelor.chancellor:id/rv".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
