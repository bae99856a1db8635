/*
 * Binds the dialog_notifications layout: a LinearLayout root with a navigator section, a complex
 * switch row, a container and a switch row. inflate creates the view and passes it on to bind.
 * bind takes the root as dialog, wraps the navigator in a NavigatorBasicBinding, and looks up the
 * other three children. Any missing id ends in a NullPointerException carrying that id's resource
 * name.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchComplexView;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;

public final class DialogNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Child binding, not a view; bind builds it from the view carrying R.id.navigator.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemSwitchComplexView notificationsAll;

  /**
   * A container looked up by id like the other children; bind does not read or change its
   * contents.
   */
  @NonNull
  public final LinearLayout settingsContainer;

  @NonNull
  public final ClickableRowItemSwitchView showBoxName;

  private DialogNotificationsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemSwitchComplexView notificationsAll,
      @NonNull LinearLayout settingsContainer, @NonNull ClickableRowItemSwitchView showBoxName) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.notificationsAll = notificationsAll;
    this.settingsContainer = settingsContainer;
    this.showBoxName = showBoxName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true means addView on parent, which then must be non-null.
    View root = inflater.inflate(R.layout.dialog_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNotificationsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root serves as dialog with no lookup. id stays unassigned here, which compiles because
      // every break below comes after an assignment.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Done right after its null check and before the remaining lookups, so it still runs if a
      // later child turns out to be missing.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.notifications_all;
      // The variable type fixes the expected class: a view with this id of another type throws
      // ClassCastException.
      ClickableRowItemSwitchComplexView notificationsAll = ViewBindings.findChildViewById(rootView, id);
      if (notificationsAll == null) {
        break missingId;
      }

      id = R.id.settings_container;
      LinearLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      id = R.id.show_box_name;
      ClickableRowItemSwitchView showBoxName = ViewBindings.findChildViewById(rootView, id);
      if (showBoxName == null) {
        break missingId;
      }

      return new DialogNotificationsBinding((LinearLayout) rootView, dialog, binding_navigator,
          notificationsAll, settingsContainer, showBoxName);
    }
    // id holds whichever lookup failed last. For example, a missing show_box_name row gives the
    // message that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
