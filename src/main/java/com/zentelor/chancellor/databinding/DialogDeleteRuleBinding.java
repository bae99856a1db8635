/*
 * Binds R.layout.dialog_delete_rule, whose root is a FrameLayout rather than a LinearLayout. bind
 * looks up eight children by id in a fixed order, cancel first and title last, and builds the
 * binding only when every one exists. Otherwise it throws NullPointerException naming the first
 * absent id. The root doubles as dialogShadow, while dialog is a separate RoundLinearLayout found
 * under it, so those two fields refer to different views.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogDeleteRuleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout cancel;

  @NonNull
  public final TextView createTime;

  @NonNull
  public final LinearLayout deleteSection;

  @NonNull
  public final TextView description;

  /**
   * A child found by R.id.dialog, distinct from the root.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * Never looked up: bind assigns the root view itself here.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final ImageView ruleIcon;

  @NonNull
  public final TextView title;

  private DialogDeleteRuleBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout cancel,
      @NonNull TextView createTime, @NonNull LinearLayout deleteSection,
      @NonNull TextView description, @NonNull RoundLinearLayout dialog,
      @NonNull FrameLayout dialogShadow, @NonNull LinearLayout other, @NonNull ImageView ruleIcon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.createTime = createTime;
    this.deleteSection = deleteSection;
    this.description = description;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.other = other;
    this.ruleIcon = ruleIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root that gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root, with parent, if given, supplying
    // layout params; the addView below throws NullPointerException when attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.dialog_delete_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteRuleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancel;
      LinearLayout cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.create_time;
      TextView createTime = ViewBindings.findChildViewById(rootView, id);
      if (createTime == null) {
        break missingId;
      }

      id = R.id.delete_section;
      LinearLayout deleteSection = ViewBindings.findChildViewById(rootView, id);
      if (deleteSection == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.dialog;
      // The generic lookup casts to RoundLinearLayout, so a view with this id of another type
      // fails with ClassCastException at this assignment.
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root itself, cast rather than searched; since this cast sits between lookups, a wrong
      // root type is only detected after cancel through dialog were found.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.rule_icon;
      ImageView ruleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ruleIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogDeleteRuleBinding((FrameLayout) rootView, cancel, createTime, deleteSection,
          description, dialog, dialogShadow, other, ruleIcon, title);
    }
    // For example, if every view up to other is found but rule_icon is absent, id is
    // R.id.rule_icon, title is never checked, and the message names rule_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
