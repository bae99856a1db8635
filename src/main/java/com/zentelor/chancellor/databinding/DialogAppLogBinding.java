/*
 * Holds typed references to the views of the dialog_app_log layout, so callers reach the
 * clear-logs button, the send-email row and the nested navigator without repeated lookups. Both
 * inflate overloads inflate the layout and hand its root to bind. bind resolves each required
 * child and builds the instance, or throws naming the first ID it cannot find. The root is a
 * LinearLayout that also fills the dialog field.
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

public final class DialogAppLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonItemView clearLogs;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Binding for the included navigator layout, built from the child with the navigator ID rather
   * than kept as a plain View.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView sendEmail;

  private DialogAppLogBinding(@NonNull LinearLayout rootView, @NonNull ButtonItemView clearLogs,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView sendEmail) {
    this.rootView = rootView;
    this.clearLogs = clearLogs;
    this.dialog = dialog;
    this.navigator = navigator;
    this.sendEmail = sendEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so the parent only supplies layout params;
    // a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_app_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppLogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it naming the view that failed.
      id = R.id.clear_logs;
      ButtonItemView clearLogs = ViewBindings.findChildViewById(rootView, id);
      if (clearLogs == null) {
        break missingId;
      }

      id = R.id.dialog;
      // The root itself carries the dialog ID, and findChildViewById searches only below the root,
      // so the root is cast instead; a root that is not a LinearLayout throws ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.send_email;
      ClickableRowItemView sendEmail = ViewBindings.findChildViewById(rootView, id);
      if (sendEmail == null) {
        break missingId;
      }

      return new DialogAppLogBinding((LinearLayout) rootView, clearLogs, dialog,
          binding_navigator, sendEmail);
    }
    // Example: with no send_email view, id still holds R.id.send_email here, getResourceName
    // yields a name of the form package:id/send_email, and the message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
