/*
 * Gives typed access to the root and eleven child views of the dialog_open_support_ticket layout,
 * so callers need no repeated lookups or casts. Both inflate overloads build the view tree and
 * pass its root to bind, and a caller that already has an inflated root can call bind directly.
 * bind looks up each required ID in a fixed order and either returns a binding whose fields are
 * all non-null or throws naming the first absent ID. The root LinearLayout is also exposed as the
 * dialog field.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditTextView;

public final class DialogOpenSupportTicketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView addAttachment;

  @NonNull
  public final ClickableRowItemSwitchView attachLogs;

  @NonNull
  public final LinearLayout attachLogsContainer;

  @NonNull
  public final LinearLayout attachmentsContainer;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditText editDescription;

  @NonNull
  public final EditTextView editEmail;

  @NonNull
  public final EditTextView editRouter;

  @NonNull
  public final EditTextView editSubject;

  @NonNull
  public final LinearLayout guideLinks;

  @NonNull
  public final LinearLayout guideLinksContainer;

  @NonNull
  public final EditNavBar navbar;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private DialogOpenSupportTicketBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView addAttachment,
      @NonNull ClickableRowItemSwitchView attachLogs,
      @NonNull LinearLayout attachLogsContainer,
      @NonNull LinearLayout attachmentsContainer, @NonNull LinearLayout dialog,
      @NonNull EditText editDescription, @NonNull EditTextView editEmail,
      @NonNull EditTextView editRouter, @NonNull EditTextView editSubject,
      @NonNull LinearLayout guideLinks, @NonNull LinearLayout guideLinksContainer,
      @NonNull EditNavBar navbar) {
    this.rootView = rootView;
    this.addAttachment = addAttachment;
    this.attachLogs = attachLogs;
    this.attachLogsContainer = attachLogsContainer;
    this.attachmentsContainer = attachmentsContainer;
    this.dialog = dialog;
    this.editDescription = editDescription;
    this.editEmail = editEmail;
    this.editRouter = editRouter;
    this.editSubject = editSubject;
    this.guideLinks = guideLinks;
    this.guideLinksContainer = guideLinksContainer;
    this.navbar = navbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOpenSupportTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent there is no container to resolve the root's layout_ attributes against,
    // so they are dropped and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOpenSupportTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed because parent only supplies layout params here. Attaching by hand
    // keeps the returned view as the layout's own root, whereas passing true would make the
    // inflater return the parent.
    View root = inflater.inflate(R.layout.dialog_open_support_ticket, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; the one-argument overload always passes
      // false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOpenSupportTicketBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the ID that failed,
    // so the code after the block can name it; a full pass returns from inside and never reaches
    // the throw.
    missingId: {
      // Each ID is stored just before its lookup and the lookups run in this order, so when
      // several views are missing only the first in this sequence is reported.
      id = R.id.add_attachment;
      ClickableRowItemView addAttachment = ViewBindings.findChildViewById(rootView, id);
      if (addAttachment == null) {
        break missingId;
      }

      id = R.id.attach_logs;
      ClickableRowItemSwitchView attachLogs = ViewBindings.findChildViewById(rootView, id);
      if (attachLogs == null) {
        break missingId;
      }

      id = R.id.attach_logs_container;
      LinearLayout attachLogsContainer = ViewBindings.findChildViewById(rootView, id);
      if (attachLogsContainer == null) {
        break missingId;
      }

      id = R.id.attachments_container;
      LinearLayout attachmentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsContainer == null) {
        break missingId;
      }

      // The root is the dialog container itself, and findChildViewById searches only beneath the
      // root, so the root is cast instead of looked up. A root that is not a LinearLayout fails
      // here with ClassCastException, but only after the four lookups above have passed.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.edit_description;
      EditText editDescription = ViewBindings.findChildViewById(rootView, id);
      if (editDescription == null) {
        break missingId;
      }

      id = R.id.edit_email;
      EditTextView editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.edit_router;
      EditTextView editRouter = ViewBindings.findChildViewById(rootView, id);
      if (editRouter == null) {
        break missingId;
      }

      id = R.id.edit_subject;
      EditTextView editSubject = ViewBindings.findChildViewById(rootView, id);
      if (editSubject == null) {
        break missingId;
      }

      id = R.id.guide_links;
      LinearLayout guideLinks = ViewBindings.findChildViewById(rootView, id);
      if (guideLinks == null) {
        break missingId;
      }

      id = R.id.guide_links_container;
      LinearLayout guideLinksContainer = ViewBindings.findChildViewById(rootView, id);
      if (guideLinksContainer == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      return new DialogOpenSupportTicketBinding((LinearLayout) rootView, addAttachment,
          attachLogs, attachLogsContainer, attachmentsContainer, dialog, editDescription,
          editEmail, editRouter, editSubject, guideLinks, guideLinksContainer, navbar);
    }
    // Example: if edit_email is absent, the five lookups before it succeed and id holds
    // R.id.edit_email at the break. The message then ends with its resource name in
    // package:id/edit_email form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
