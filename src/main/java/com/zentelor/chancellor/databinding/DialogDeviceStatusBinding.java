/*
 * Binds the dialog_device_status layout to typed fields: two ClickableRowItemSwitchView rows, a
 * ButtonItemView, two inner LinearLayout containers, the root and a nested NavigatorBasicBinding.
 * inflate creates the tree from that layout and passes it to bind. bind verifies every required
 * child and returns an immutable instance, or throws a NullPointerException naming the first
 * missing id. Unlike the lookups, the root cast happens before any search.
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
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;

public final class DialogDeviceStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemSwitchView notifOffline;

  @NonNull
  public final ClickableRowItemSwitchView notifPresence;

  @NonNull
  public final LinearLayout statusContainer;

  @NonNull
  public final ButtonItemView wakeUp;

  /**
   * Found by id among the root's descendants, so it is a different container from the root and
   * from statusContainer.
   */
  @NonNull
  public final LinearLayout wakeUpSection;

  private DialogDeviceStatusBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemSwitchView notifOffline,
      @NonNull ClickableRowItemSwitchView notifPresence,
      @NonNull LinearLayout statusContainer, @NonNull ButtonItemView wakeUp,
      @NonNull LinearLayout wakeUpSection) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.notifOffline = notifOffline;
    this.notifPresence = notifPresence;
    this.statusContainer = statusContainer;
    this.wakeUp = wakeUp;
    this.wakeUpSection = wakeUpSection;
  }

  /**
   * Returns the same LinearLayout held in dialog.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_device_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first in this layout. A root of the wrong type therefore fails with
      // ClassCastException before any child is looked up.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Resolved in two steps: first the navigator view must exist, then
      // NavigatorBasicBinding.bind checks that view's own children. Either step can stop
      // construction.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.notif_offline;
      ClickableRowItemSwitchView notifOffline = ViewBindings.findChildViewById(rootView, id);
      if (notifOffline == null) {
        break missingId;
      }

      id = R.id.notif_presence;
      ClickableRowItemSwitchView notifPresence = ViewBindings.findChildViewById(rootView, id);
      if (notifPresence == null) {
        break missingId;
      }

      // findChildViewById searches below the root and never matches the root itself, so this id
      // must belong to a nested container.
      id = R.id.status_container;
      LinearLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.wake_up;
      ButtonItemView wakeUp = ViewBindings.findChildViewById(rootView, id);
      if (wakeUp == null) {
        break missingId;
      }

      id = R.id.wake_up_section;
      LinearLayout wakeUpSection = ViewBindings.findChildViewById(rootView, id);
      if (wakeUpSection == null) {
        break missingId;
      }

      return new DialogDeviceStatusBinding((LinearLayout) rootView, dialog, binding_navigator,
          notifOffline, notifPresence, statusContainer, wakeUp, wakeUpSection);
    }
    // Reached only by a break. id still holds the last id searched, which getResourceName converts
    // into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
