/*
 * Holds typed references to every view of the dialog_edit_rule layout, whose LinearLayout root
 * doubles as the dialog field. The inflate overloads inflate that layout and hand its root to
 * bind. bind resolves twenty-six children by id in alphabetical field order and builds the
 * instance only after all of them were found. A missing child stops the sequence at the first gap
 * and raises a NullPointerException with that view's resource name, so a partly bound object is
 * never returned. Callers then read or configure the views through the public final fields; the
 * class keeps no other state.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.rules.views.RuleStatsView;
import com.zentelor.chancellor.view.AddToMainScreenButtonView;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditTextMultiView;
import com.zentelor.chancellor.view.PauseResumeButtonView;
import com.zentelor.chancellor.view.PauseWarningView;
import com.zentelor.chancellor.view.RuleDirectionSelectorView;
import com.zentelor.chancellor.view.StringListOptionsView;
import com.zentelor.chancellor.view.WarningBars;

public final class DialogEditRuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StringListOptionsView actions;

  @NonNull
  public final TextView allowDirectionTips;

  @NonNull
  public final ClickableRowItemView applyTo;

  @NonNull
  public final TextView createdTime;

  @NonNull
  public final ButtonItemView delete;

  /**
   * Same object as the root, because bind passes the root, cast to LinearLayout, for both
   * parameters.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * Typed as the custom selector view, so the view with this id in the layout must be of that
   * class, not just any container.
   */
  @NonNull
  public final RuleDirectionSelectorView directionContainer;

  @NonNull
  public final ClickableRowItemSwitchView dnsBlocking;

  @NonNull
  public final LinearLayout dnsBlockingContainer;

  @NonNull
  public final TextView dnsBlockingTips;

  @NonNull
  public final ScrollView formattedContainer;

  @NonNull
  public final RuleStatsView hitStats;

  @NonNull
  public final ClickableRowItemView localPort;

  @NonNull
  public final AddToMainScreenButtonView mainScreen;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final EditTextMultiView notes;

  @NonNull
  public final PauseResumeButtonView pauseResume;

  @NonNull
  public final PauseWarningView pauseWarningView;

  /**
   * bind only looks this RecyclerView up and attaches no adapter or layout manager, so the caller
   * has to supply both before it shows any items.
   */
  @NonNull
  public final RecyclerView rawRecycler;

  @NonNull
  public final ClickableRowItemView schedule;

  @NonNull
  public final TextView scheduleHeader;

  @NonNull
  public final ClickableRowItemView target;

  @NonNull
  public final ClickableRowItemView targetExtra;

  @NonNull
  public final TextView targetTips;

  @NonNull
  public final ClickableRowItemView timeLimit;

  @NonNull
  public final TextView tipsActions;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Private and reached only from bind, so each argument has passed its null check. The parameter
   * order must match the argument order at the return in bind, since several neighbouring
   * parameters share a type and a swap would still compile.
   */
  private DialogEditRuleBinding(@NonNull LinearLayout rootView,
      @NonNull StringListOptionsView actions, @NonNull TextView allowDirectionTips,
      @NonNull ClickableRowItemView applyTo, @NonNull TextView createdTime,
      @NonNull ButtonItemView delete, @NonNull LinearLayout dialog,
      @NonNull RuleDirectionSelectorView directionContainer,
      @NonNull ClickableRowItemSwitchView dnsBlocking,
      @NonNull LinearLayout dnsBlockingContainer, @NonNull TextView dnsBlockingTips,
      @NonNull ScrollView formattedContainer, @NonNull RuleStatsView hitStats,
      @NonNull ClickableRowItemView localPort, @NonNull AddToMainScreenButtonView mainScreen,
      @NonNull EditNavBar navbar, @NonNull EditTextMultiView notes,
      @NonNull PauseResumeButtonView pauseResume, @NonNull PauseWarningView pauseWarningView,
      @NonNull RecyclerView rawRecycler, @NonNull ClickableRowItemView schedule,
      @NonNull TextView scheduleHeader, @NonNull ClickableRowItemView target,
      @NonNull ClickableRowItemView targetExtra, @NonNull TextView targetTips,
      @NonNull ClickableRowItemView timeLimit, @NonNull TextView tipsActions,
      @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.actions = actions;
    this.allowDirectionTips = allowDirectionTips;
    this.applyTo = applyTo;
    this.createdTime = createdTime;
    this.delete = delete;
    this.dialog = dialog;
    this.directionContainer = directionContainer;
    this.dnsBlocking = dnsBlocking;
    this.dnsBlockingContainer = dnsBlockingContainer;
    this.dnsBlockingTips = dnsBlockingTips;
    this.formattedContainer = formattedContainer;
    this.hitStats = hitStats;
    this.localPort = localPort;
    this.mainScreen = mainScreen;
    this.navbar = navbar;
    this.notes = notes;
    this.pauseResume = pauseResume;
    this.pauseWarningView = pauseWarningView;
    this.rawRecycler = rawRecycler;
    this.schedule = schedule;
    this.scheduleHeader = scheduleHeader;
    this.target = target;
    this.targetExtra = targetExtra;
    this.targetTips = targetTips;
    this.timeLimit = timeLimit;
    this.tipsActions = tipsActions;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated detached and the layout params declared on its
    // root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; the explicit addView below is the only attach step, and it
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_edit_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditRuleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns each failed lookup into a break, and because id is assigned before
    // each lookup, the code after the block knows which one failed. Lookups run in field order, so
    // if both notes and navbar are missing, the error names navbar.
    missingId: {
      id = R.id.actions;
      // findChildViewById searches the root's descendants and returns null when none has this id;
      // the generic result is cast to the declared type on assignment.
      StringListOptionsView actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.allow_direction_tips;
      TextView allowDirectionTips = ViewBindings.findChildViewById(rootView, id);
      if (allowDirectionTips == null) {
        break missingId;
      }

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

      // The root needs no lookup, only a cast, and that cast throws ClassCastException when the
      // layout root is not a LinearLayout, before any later lookup runs.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.direction_container;
      RuleDirectionSelectorView directionContainer = ViewBindings.findChildViewById(rootView, id);
      if (directionContainer == null) {
        break missingId;
      }

      id = R.id.dns_blocking;
      // A view with this id but of another class fails here with ClassCastException, not with the
      // missing-view error.
      ClickableRowItemSwitchView dnsBlocking = ViewBindings.findChildViewById(rootView, id);
      if (dnsBlocking == null) {
        break missingId;
      }

      id = R.id.dns_blocking_container;
      LinearLayout dnsBlockingContainer = ViewBindings.findChildViewById(rootView, id);
      if (dnsBlockingContainer == null) {
        break missingId;
      }

      id = R.id.dns_blocking_tips;
      TextView dnsBlockingTips = ViewBindings.findChildViewById(rootView, id);
      if (dnsBlockingTips == null) {
        break missingId;
      }

      id = R.id.formatted_container;
      ScrollView formattedContainer = ViewBindings.findChildViewById(rootView, id);
      if (formattedContainer == null) {
        break missingId;
      }

      id = R.id.hit_stats;
      // RuleStatsView comes from the rules dialog package rather than the shared view package, but
      // it is found the same way as the other children.
      RuleStatsView hitStats = ViewBindings.findChildViewById(rootView, id);
      if (hitStats == null) {
        break missingId;
      }

      id = R.id.local_port;
      ClickableRowItemView localPort = ViewBindings.findChildViewById(rootView, id);
      if (localPort == null) {
        break missingId;
      }

      id = R.id.main_screen;
      AddToMainScreenButtonView mainScreen = ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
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

      id = R.id.raw_recycler;
      RecyclerView rawRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rawRecycler == null) {
        break missingId;
      }

      id = R.id.schedule;
      ClickableRowItemView schedule = ViewBindings.findChildViewById(rootView, id);
      if (schedule == null) {
        break missingId;
      }

      id = R.id.schedule_header;
      TextView scheduleHeader = ViewBindings.findChildViewById(rootView, id);
      if (scheduleHeader == null) {
        break missingId;
      }

      id = R.id.target;
      ClickableRowItemView target = ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      id = R.id.target_extra;
      ClickableRowItemView targetExtra = ViewBindings.findChildViewById(rootView, id);
      if (targetExtra == null) {
        break missingId;
      }

      id = R.id.target_tips;
      TextView targetTips = ViewBindings.findChildViewById(rootView, id);
      if (targetTips == null) {
        break missingId;
      }

      id = R.id.time_limit;
      ClickableRowItemView timeLimit = ViewBindings.findChildViewById(rootView, id);
      if (timeLimit == null) {
        break missingId;
      }

      id = R.id.tips_actions;
      TextView tipsActions = ViewBindings.findChildViewById(rootView, id);
      if (tipsActions == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      // This is the last check; reaching the return below means all twenty-six children were
      // found.
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as dialog, so both fields refer to the same
      // LinearLayout.
      return new DialogEditRuleBinding((LinearLayout) rootView, actions, allowDirectionTips,
          applyTo, createdTime, delete, (LinearLayout) rootView, directionContainer, dnsBlocking,
          dnsBlockingContainer, dnsBlockingTips, formattedContainer, hitStats, localPort,
          mainScreen, navbar, notes, pauseResume, pauseWarningView, rawRecycler, schedule,
          scheduleHeader, target, targetExtra, targetTips, timeLimit, tipsActions, warningBars);
    }
    // Only reached through a break; the message carries the resource name, for example one ending
    // in id/time_limit, rather than the integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
