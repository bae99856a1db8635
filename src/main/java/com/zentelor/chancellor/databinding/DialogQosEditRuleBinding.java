/*
 * Binds the dialog_qos_edit_rule layout, the largest here at fifteen child views plus the root. It
 * covers rule settings rows, a multi-line notes editor, pause and resume controls with a warning
 * view, a created-time label, a delete button and an edit navigation bar. inflate produces the
 * tree and calls bind. bind resolves the children one by one in alphabetical field order and casts
 * the root as the dialog after the delete check. Unlike the other dialogs, the navbar here is a
 * single custom view, not a nested binding, so it is a direct field.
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

public final class DialogQosEditRuleBinding implements ViewBinding {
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
  public final ClickableRowItemView download;

  @NonNull
  public final ClickableRowItemView localPort;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final EditTextMultiView notes;

  @NonNull
  public final PauseResumeButtonView pauseResume;

  @NonNull
  public final PauseWarningView pauseWarningView;

  @NonNull
  public final ClickableRowItemView priority;

  @NonNull
  public final ClickableRowItemView schedule;

  @NonNull
  public final ClickableRowItemView target;

  @NonNull
  public final TextView targetTips;

  @NonNull
  public final ClickableRowItemView upload;

  private DialogQosEditRuleBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView applyTo, @NonNull TextView createdTime,
      @NonNull ButtonItemView delete, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemView download, @NonNull ClickableRowItemView localPort,
      @NonNull EditNavBar navbar, @NonNull EditTextMultiView notes,
      @NonNull PauseResumeButtonView pauseResume, @NonNull PauseWarningView pauseWarningView,
      @NonNull ClickableRowItemView priority, @NonNull ClickableRowItemView schedule,
      @NonNull ClickableRowItemView target, @NonNull TextView targetTips,
      @NonNull ClickableRowItemView upload) {
    this.rootView = rootView;
    this.applyTo = applyTo;
    this.createdTime = createdTime;
    this.delete = delete;
    this.dialog = dialog;
    this.download = download;
    this.localPort = localPort;
    this.navbar = navbar;
    this.notes = notes;
    this.pauseResume = pauseResume;
    this.pauseWarningView = pauseWarningView;
    this.priority = priority;
    this.schedule = schedule;
    this.target = target;
    this.targetTips = targetTips;
    this.upload = upload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQosEditRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQosEditRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false. A non-null parent still supplies layout params, and the
    // return value stays the layout root.
    View root = inflater.inflate(R.layout.dialog_qos_edit_rule, parent, false);
    if (attachToParent) {
      // Manual attach; attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQosEditRuleBinding bind(@NonNull View rootView) {
    int id;
    // Fifteen lookups run in sequence inside this labeled block, each setting id first. The first
    // null ends the block with id still set to it. For example, if apply_to, created_time, delete,
    // download and local_port are found but navbar is missing, the remaining nine lookups never
    // run and the exception names navbar.
    missingId: {
      id = R.id.apply_to;
      // The lookup's generic return is cast to the declared type on assignment, so a view of
      // another class under apply_to throws ClassCastException rather than the missing-ID
      // exception.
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

      // The root cast runs only after apply_to, created_time and delete are found, so those three
      // are reported as missing before a wrong root type is detected.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.download;
      ClickableRowItemView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.local_port;
      ClickableRowItemView localPort = ViewBindings.findChildViewById(rootView, id);
      if (localPort == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.notes;
      // The notes field uses EditTextMultiView, so this ID must be on that class in the layout.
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

      id = R.id.priority;
      ClickableRowItemView priority = ViewBindings.findChildViewById(rootView, id);
      if (priority == null) {
        break missingId;
      }

      id = R.id.schedule;
      ClickableRowItemView schedule = ViewBindings.findChildViewById(rootView, id);
      if (schedule == null) {
        break missingId;
      }

      id = R.id.target;
      ClickableRowItemView target = ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      id = R.id.target_tips;
      // Holds a TextView next to the target row; like every other child, bind requires it to be
      // present.
      TextView targetTips = ViewBindings.findChildViewById(rootView, id);
      if (targetTips == null) {
        break missingId;
      }

      id = R.id.upload;
      ClickableRowItemView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; several share the
      // ClickableRowItemView type, so swapping two of them would still compile but wire the wrong
      // fields.
      return new DialogQosEditRuleBinding((LinearLayout) rootView, applyTo, createdTime, delete,
          dialog, download, localPort, navbar, notes, pauseResume, pauseWarningView, priority,
          schedule, target, targetTips, upload);
    }
    // getResourceName yields the full package:type/entry name for the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException with that name, so no caller ever receives a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
