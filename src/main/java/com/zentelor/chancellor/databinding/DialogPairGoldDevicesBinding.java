/*
 * Gives typed access to the dialog_pair_gold_devices layout, a LinearLayout root holding a
 * container and an included close-navigation bar. inflate creates the views and hands the root to
 * bind. bind resolves the children, stores them in final fields, and throws with the missing
 * view's resource name if any child is absent.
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

public final class DialogPairGoldDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up with the id constant from the Material Components R class rather than the app's own
   * R, so the matching view must carry that id value.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavCloseBinding nav;

  private DialogPairGoldDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull LinearLayout dialog, @NonNull NavCloseBinding nav) {
    this.rootView = rootView;
    this.container = container;
    this.dialog = dialog;
    this.nav = nav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPairGoldDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPairGoldDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_pair_gold_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPairGoldDevicesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches only below rootView, so the root never matches this id even if
      // it carries it.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // dialog is the root itself, and no lookup is made for it.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.nav;
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      return new DialogPairGoldDevicesBinding((LinearLayout) rootView, container, dialog,
          binding_nav);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
