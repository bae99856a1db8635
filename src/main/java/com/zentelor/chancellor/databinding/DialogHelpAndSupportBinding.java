/*
 * Maps the dialog_help_and_support layout onto a holder with a navigator include, three clickable
 * rows and an inner LinearLayout, all under a LinearLayout root. The inflate overloads create the
 * view tree and pass it to bind. bind checks the five required ids in sequence and throws on the
 * first absent one, naming it; otherwise it returns a holder whose fields are fixed for its
 * lifetime.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogHelpAndSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView; bind passes one cast root for both.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView rowFaq;

  @NonNull
  public final ClickableRowItemView rowOpenSupport;

  @NonNull
  public final ClickableRowItemView rowRemoteSupport;

  /**
   * An inner container found by id like the rows. It is a LinearLayout, so a view of another type
   * under this id fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout troubleshootingContainer;

  private DialogHelpAndSupportBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull ClickableRowItemView rowFaq,
      @NonNull ClickableRowItemView rowOpenSupport,
      @NonNull ClickableRowItemView rowRemoteSupport,
      @NonNull LinearLayout troubleshootingContainer) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.rowFaq = rowFaq;
    this.rowOpenSupport = rowOpenSupport;
    this.rowRemoteSupport = rowRemoteSupport;
    this.troubleshootingContainer = troubleshootingContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHelpAndSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHelpAndSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to shape layout params. Attaching happens explicitly below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_help_and_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHelpAndSupportBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Checks run navigator, row_faq, row_open_support, row_remote_support,
    // troubleshooting_container. For example, with both row_faq and troubleshooting_container
    // missing, row_faq is reported, because the block exits on the first null.
    missingId: {
      // Requires the root element to be a LinearLayout; otherwise this cast throws before any
      // lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator include is turned into its own binding as soon as its view is found.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.row_faq;
      // The three rows share one view class, so each is told apart only by its id.
      ClickableRowItemView rowFaq = ViewBindings.findChildViewById(rootView, id);
      if (rowFaq == null) {
        break missingId;
      }

      id = R.id.row_open_support;
      ClickableRowItemView rowOpenSupport = ViewBindings.findChildViewById(rootView, id);
      if (rowOpenSupport == null) {
        break missingId;
      }

      id = R.id.row_remote_support;
      ClickableRowItemView rowRemoteSupport = ViewBindings.findChildViewById(rootView, id);
      if (rowRemoteSupport == null) {
        break missingId;
      }

      id = R.id.troubleshooting_container;
      LinearLayout troubleshootingContainer = ViewBindings.findChildViewById(rootView, id);
      if (troubleshootingContainer == null) {
        break missingId;
      }

      return new DialogHelpAndSupportBinding((LinearLayout) rootView, dialog, binding_navigator,
          rowFaq, rowOpenSupport, rowRemoteSupport, troubleshootingContainer);
    }
    // Executed only after a break. The message carries the full resource name of the id stored at
    // that point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
