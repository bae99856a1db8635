/*
 * Wraps the SNAT rule edit dialog layout in a binding object with typed fields for its target and
 * ip rows, created-time text, delete button, edit nav bar, multi-line notes, pause/resume button
 * and pause warning view. Unlike the navigator-based dialogs, it has no nested binding: navbar is
 * a single view. inflate passes the new tree to bind, which checks the children one by one and
 * throws a NullPointerException naming the first missing id, so a returned binding always has
 * every field set.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditTextMultiView;
import com.zentelor.chancellor.view.PauseResumeButtonView;
import com.zentelor.chancellor.view.PauseWarningView;

@SuppressWarnings("rawtypes")
public final class DialogSnatRuleEditBinding implements ViewBinding {
  /**
   * Root of the layout; dialog is the same object cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView applyTo;

  @NonNull
  public final TextView createdTime;

  @NonNull
  public final ButtonItemView delete;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView ip;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final EditTextMultiView notes;

  @NonNull
  public final PauseResumeButtonView pauseResume;

  @NonNull
  public final PauseWarningView pauseWarningView;

  /**
   * Only bind calls this, after each lookup has succeeded.
   */
  private DialogSnatRuleEditBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView applyTo, @NonNull TextView createdTime,
      @NonNull ButtonItemView delete, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemView ip, @NonNull EditNavBar navbar,
      @NonNull EditTextMultiView notes, @NonNull PauseResumeButtonView pauseResume,
      @NonNull PauseWarningView pauseWarningView) {
    this.rootView = rootView;
    this.applyTo = applyTo;
    this.createdTime = createdTime;
    this.delete = delete;
    this.dialog = dialog;
    this.ip = ip;
    this.navbar = navbar;
    this.notes = notes;
    this.pauseResume = pauseResume;
    this.pauseWarningView = pauseWarningView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSnatRuleEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container supplies layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSnatRuleEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; if attachToParent is true, the addView call below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_snat_rule_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSnatRuleEditBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // Lookups follow the order of the ids: apply_to, created_time, delete, then ip, navbar,
      // notes, pause_resume, pause_warning_view. If apply_to and notes are both missing, the error
      // names apply_to.
      id = R.id.apply_to;
      ClickableRowItemView applyTo = ViewBindings.findChildViewById(rootView, id);
      if (applyTo == null) {
        break missingId;
      }

      id = R.id.created_time;
      TextView createdTime = ViewBindings.findChildViewById(rootView, id);
      if (createdTime == null) {
        break missingId;
      }

      id = R.id.delete;
      ButtonItemView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      // This cast comes after three lookups, so with a root that is not a LinearLayout, a missing
      // apply_to, created_time or delete is reported first as a NullPointerException; only if
      // those three are found does the cast throw ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.ip;
      ClickableRowItemView ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.notes;
      EditTextMultiView notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      id = R.id.pause_resume;
      PauseResumeButtonView pauseResume = ViewBindings.findChildViewById(rootView, id);
      if (pauseResume == null) {
        break missingId;
      }

      id = R.id.pause_warning_view;
      PauseWarningView pauseWarningView = ViewBindings.findChildViewById(rootView, id);
      if (pauseWarningView == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts yield the same view.
      return new DialogSnatRuleEditBinding((LinearLayout) rootView, applyTo, createdTime, delete,
          dialog, ip, navbar, notes, pauseResume, pauseWarningView);
    }
    // Turns the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
