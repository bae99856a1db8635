/*
 * Binds the nearby-box detail dialog: a basic-info container, rows for the console password and
 * showing box logs, buttons to clean up logs and reset the box, and a nested navigator bar.
 * inflate builds the tree from dialog_nearby_box_detail and passes it to bind. bind checks each
 * required child in field order, wraps the navigator in its own binding, and throws naming the
 * first absent view.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogNearbyBoxDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout basicInfoContainer;

  @NonNull
  public final ButtonItemView cleanupBoxLogs;

  @NonNull
  public final ClickableRowItemView consolePassword;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ButtonItemView resetBox;

  @NonNull
  public final ClickableRowItemView showBoxLogs;

  /**
   * Parameters follow field order, and bind passes them in that same order. Any reordering here
   * must be matched at the constructor call.
   */
  private DialogNearbyBoxDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout basicInfoContainer, @NonNull ButtonItemView cleanupBoxLogs,
      @NonNull ClickableRowItemView consolePassword, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull ButtonItemView resetBox,
      @NonNull ClickableRowItemView showBoxLogs) {
    this.rootView = rootView;
    this.basicInfoContainer = basicInfoContainer;
    this.cleanupBoxLogs = cleanupBoxLogs;
    this.consolePassword = consolePassword;
    this.dialog = dialog;
    this.navigator = navigator;
    this.resetBox = resetBox;
    this.showBoxLogs = showBoxLogs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNearbyBoxDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNearbyBoxDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root proper layout params while deferring attachment. The
    // manual addView that follows needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_nearby_box_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNearbyBoxDetailBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id just before searching, so breaking out leaves id pointing at the
    // view that was not found.
    missingId: {
      id = R.id.basic_info_container;
      LinearLayout basicInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (basicInfoContainer == null) {
        break missingId;
      }

      id = R.id.cleanup_box_logs;
      ButtonItemView cleanupBoxLogs = ViewBindings.findChildViewById(rootView, id);
      if (cleanupBoxLogs == null) {
        break missingId;
      }

      id = R.id.console_password;
      ClickableRowItemView consolePassword = ViewBindings.findChildViewById(rootView, id);
      if (consolePassword == null) {
        break missingId;
      }

      // The cast comes after three successful lookups. A root of the wrong type therefore fails
      // only once those children exist, and then with ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      // The navigator is found as a generic View and then bound by NavigatorBasicBinding. If its
      // inner views are absent, that nested bind throws, not this method.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.reset_box;
      ButtonItemView resetBox = ViewBindings.findChildViewById(rootView, id);
      if (resetBox == null) {
        break missingId;
      }

      id = R.id.show_box_logs;
      ClickableRowItemView showBoxLogs = ViewBindings.findChildViewById(rootView, id);
      if (showBoxLogs == null) {
        break missingId;
      }

      return new DialogNearbyBoxDetailBinding((LinearLayout) rootView, basicInfoContainer,
          cleanupBoxLogs, consolePassword, dialog, binding_navigator, resetBox, showBoxLogs);
    }
    // For example, if reset_box is missing, id was last set to R.id.reset_box, so the exception
    // names reset_box and show_box_logs is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
