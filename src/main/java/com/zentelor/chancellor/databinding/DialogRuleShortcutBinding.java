/*
 * Wraps one inflated shortcut dialog. Its frame root holds a rounded panel with block, pause,
 * resume, unblock and manage-rules sections, their ButtonItemView rows, two tip texts, a
 * navigation row and an included pause form. Instances come only from bind, either called directly
 * or reached through the inflate methods, which load the layout first. bind resolves twenty
 * children in a fixed order and creates the binding only when all are found. The first missing one
 * ends the lookup and raises an exception naming its id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.IconTwoRowItemNavigationView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogRuleShortcutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonItemView block1Hour;

  @NonNull
  public final ButtonItemView block30Minutes;

  @NonNull
  public final ButtonItemView blockAlways;

  @NonNull
  public final ButtonItemView blockFor;

  @NonNull
  public final LinearLayout blockSection;

  @NonNull
  public final ButtonItemView blockUntil;

  /**
   * Found by id below the root, unlike dialogShadow, which is the root itself.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final ButtonItemView manageRules;

  @NonNull
  public final LinearLayout manageRulesSection;

  /**
   * A custom view looked up directly, unlike the nested navigator bindings used by other dialogs
   * in this package.
   */
  @NonNull
  public final IconTwoRowItemNavigationView navigator;

  @NonNull
  public final LinearLayout other;

  /**
   * Holds the binding for the included pause form, not the raw included view.
   */
  @NonNull
  public final ViewPauseRuleBinding pauseForm;

  @NonNull
  public final LinearLayout pauseSection;

  @NonNull
  public final ButtonItemView resume;

  @NonNull
  public final LinearLayout resumeSection;

  @NonNull
  public final ButtonItemView timeLimit;

  @NonNull
  public final TextView tipsManageRules;

  @NonNull
  public final TextView tipsResume;

  @NonNull
  public final ButtonItemView unblock;

  @NonNull
  public final LinearLayout unblockSection;

  private DialogRuleShortcutBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonItemView block1Hour, @NonNull ButtonItemView block30Minutes,
      @NonNull ButtonItemView blockAlways, @NonNull ButtonItemView blockFor,
      @NonNull LinearLayout blockSection, @NonNull ButtonItemView blockUntil,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull ButtonItemView manageRules, @NonNull LinearLayout manageRulesSection,
      @NonNull IconTwoRowItemNavigationView navigator, @NonNull LinearLayout other,
      @NonNull ViewPauseRuleBinding pauseForm, @NonNull LinearLayout pauseSection,
      @NonNull ButtonItemView resume, @NonNull LinearLayout resumeSection,
      @NonNull ButtonItemView timeLimit, @NonNull TextView tipsManageRules,
      @NonNull TextView tipsResume, @NonNull ButtonItemView unblock,
      @NonNull LinearLayout unblockSection) {
    this.rootView = rootView;
    this.block1Hour = block1Hour;
    this.block30Minutes = block30Minutes;
    this.blockAlways = blockAlways;
    this.blockFor = blockFor;
    this.blockSection = blockSection;
    this.blockUntil = blockUntil;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.manageRules = manageRules;
    this.manageRulesSection = manageRulesSection;
    this.navigator = navigator;
    this.other = other;
    this.pauseForm = pauseForm;
    this.pauseSection = pauseSection;
    this.resume = resume;
    this.resumeSection = resumeSection;
    this.timeLimit = timeLimit;
    this.tipsManageRules = tipsManageRules;
    this.tipsResume = tipsResume;
    this.unblock = unblock;
    this.unblockSection = unblockSection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRuleShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root stays detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRuleShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of the flag, so only the explicit addView below attaches
    // the root. With attachToParent true, a null parent makes that call throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_rule_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRuleShortcutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label lets any failed lookup jump past the constructor to the error path below, with id
    // still holding the id that was just searched for.
    missingId: {
      id = R.id.block_1_hour;
      ButtonItemView block1Hour = ViewBindings.findChildViewById(rootView, id);
      if (block1Hour == null) {
        break missingId;
      }

      id = R.id.block_30_minutes;
      ButtonItemView block30Minutes = ViewBindings.findChildViewById(rootView, id);
      if (block30Minutes == null) {
        break missingId;
      }

      id = R.id.block_always;
      ButtonItemView blockAlways = ViewBindings.findChildViewById(rootView, id);
      if (blockAlways == null) {
        break missingId;
      }

      id = R.id.block_for;
      ButtonItemView blockFor = ViewBindings.findChildViewById(rootView, id);
      if (blockFor == null) {
        break missingId;
      }

      id = R.id.block_section;
      LinearLayout blockSection = ViewBindings.findChildViewById(rootView, id);
      if (blockSection == null) {
        break missingId;
      }

      id = R.id.block_until;
      ButtonItemView blockUntil = ViewBindings.findChildViewById(rootView, id);
      if (blockUntil == null) {
        break missingId;
      }

      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root is cast only after seven lookups have succeeded. A root that is not a FrameLayout
      // therefore fails with ClassCastException rather than the missing-view message, and a
      // missing earlier child is reported first.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.manage_rules;
      ButtonItemView manageRules = ViewBindings.findChildViewById(rootView, id);
      if (manageRules == null) {
        break missingId;
      }

      id = R.id.manage_rules_section;
      LinearLayout manageRulesSection = ViewBindings.findChildViewById(rootView, id);
      if (manageRulesSection == null) {
        break missingId;
      }

      id = R.id.navigator;
      IconTwoRowItemNavigationView navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.pause_form;
      View pauseForm = ViewBindings.findChildViewById(rootView, id);
      if (pauseForm == null) {
        break missingId;
      }
      // The nested binding resolves the pause form's own children. It runs before the remaining
      // lookups below, so it can fail before any later id is checked.
      ViewPauseRuleBinding binding_pauseForm = ViewPauseRuleBinding.bind(pauseForm);

      id = R.id.pause_section;
      LinearLayout pauseSection = ViewBindings.findChildViewById(rootView, id);
      if (pauseSection == null) {
        break missingId;
      }

      id = R.id.resume;
      ButtonItemView resume = ViewBindings.findChildViewById(rootView, id);
      if (resume == null) {
        break missingId;
      }

      id = R.id.resume_section;
      LinearLayout resumeSection = ViewBindings.findChildViewById(rootView, id);
      if (resumeSection == null) {
        break missingId;
      }

      id = R.id.time_limit;
      ButtonItemView timeLimit = ViewBindings.findChildViewById(rootView, id);
      if (timeLimit == null) {
        break missingId;
      }

      id = R.id.tips_manage_rules;
      TextView tipsManageRules = ViewBindings.findChildViewById(rootView, id);
      if (tipsManageRules == null) {
        break missingId;
      }

      id = R.id.tips_resume;
      TextView tipsResume = ViewBindings.findChildViewById(rootView, id);
      if (tipsResume == null) {
        break missingId;
      }

      id = R.id.unblock;
      ButtonItemView unblock = ViewBindings.findChildViewById(rootView, id);
      if (unblock == null) {
        break missingId;
      }

      id = R.id.unblock_section;
      LinearLayout unblockSection = ViewBindings.findChildViewById(rootView, id);
      if (unblockSection == null) {
        break missingId;
      }

      // Argument order matches the constructor's parameter order. The root reaches the instance
      // twice: once as rootView and once as dialogShadow.
      return new DialogRuleShortcutBinding((FrameLayout) rootView, block1Hour, block30Minutes,
          blockAlways, blockFor, blockSection, blockUntil, dialog, dialogShadow, manageRules,
          manageRulesSection, navigator, other, binding_pauseForm, pauseSection, resume,
          resumeSection, timeLimit, tipsManageRules, tipsResume, unblock, unblockSection);
    }
    // Example: if every view is present except tips_resume, lookups through tips_manage_rules
    // succeed and the break leaves id at R.id.tips_resume. The thrown message then ends with that
    // id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
