/*
 * Holds typed references to the dialog_essential_family_select_devices layout: the next and skip
 * buttons, a RecyclerView, an FWSmartRefreshLayout and a navigator include. The root LinearLayout
 * is exposed both by getRoot and as dialog. inflate builds the tree and passes its root to bind,
 * which checks each child in turn and constructs the binding only when all are present. No adapter
 * or listener is set here; bind only looks views up and stores them.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogEssentialFamilySelectDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge buttonNext;

  @NonNull
  public final TextView buttonSkip;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  private DialogEssentialFamilySelectDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonLarge buttonNext, @NonNull TextView buttonSkip, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull RecyclerView rv,
      @NonNull FWSmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonSkip = buttonSkip;
    this.dialog = dialog;
    this.navigator = navigator;
    this.rv = rv;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEssentialFamilySelectDevicesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so no attaching happens.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEssentialFamilySelectDevicesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching, if asked for, happens in the next
    // step.
    View root = inflater.inflate(R.layout.dialog_essential_family_select_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEssentialFamilySelectDevicesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_next;
      ButtonLarge buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_skip;
      TextView buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Once found non-null, the navigator view is wrapped as a NavigatorBasicBinding.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      // rv and swipe_refresh are searched separately under the root, so a list nested inside the
      // refresh layout is still found by its own id.
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new DialogEssentialFamilySelectDevicesBinding((LinearLayout) rootView, buttonNext,
          buttonSkip, dialog, binding_navigator, rv, swipeRefresh);
    }
    // Only a break reaches here. For example, with rv absent, id still equals R.id.rv and the
    // message ends in its resource name, ...:id/rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
