/*
 * Inflates or binds the view_pause_rule layout, a LinearLayout root holding six ButtonItemView
 * children. The one-argument inflate delegates to the three-argument one, which inflates and then
 * calls bind. bind finds each button by ID in a fixed order and builds the binding only when all
 * six exist; otherwise it throws with the resource name of the first missing ID.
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

public final class ViewPauseRuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonItemView lastPauseCustom;

  @NonNull
  public final ButtonItemView pause1Hour;

  @NonNull
  public final ButtonItemView pause30Minutes;

  @NonNull
  public final ButtonItemView pauseAlways;

  @NonNull
  public final ButtonItemView pauseFor;

  @NonNull
  public final ButtonItemView pauseUntil;

  /**
   * All six children share the ButtonItemView type, so only the argument order maps each found
   * view to its field; swapping two arguments in bind would still compile but wire the wrong
   * buttons.
   */
  private ViewPauseRuleBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonItemView lastPauseCustom, @NonNull ButtonItemView pause1Hour,
      @NonNull ButtonItemView pause30Minutes, @NonNull ButtonItemView pauseAlways,
      @NonNull ButtonItemView pauseFor, @NonNull ButtonItemView pauseUntil) {
    this.rootView = rootView;
    this.lastPauseCustom = lastPauseCustom;
    this.pause1Hour = pause1Hour;
    this.pause30Minutes = pause30Minutes;
    this.pauseAlways = pauseAlways;
    this.pauseFor = pauseFor;
    this.pauseUntil = pauseUntil;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPauseRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's XML layout attributes are not applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPauseRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, then attaches with addView when asked; parent must be non-null
    // in that case.
    View root = inflater.inflate(R.layout.view_pause_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPauseRuleBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // IDs are checked in the order last_pause_custom, pause_1_hour, pause_30_minutes,
    // pause_always, pause_for, pause_until, and checking stops at the first miss.
    missingId: {
      id = R.id.last_pause_custom;
      ButtonItemView lastPauseCustom = ViewBindings.findChildViewById(rootView, id);
      if (lastPauseCustom == null) {
        break missingId;
      }

      id = R.id.pause_1_hour;
      ButtonItemView pause1Hour = ViewBindings.findChildViewById(rootView, id);
      if (pause1Hour == null) {
        break missingId;
      }

      id = R.id.pause_30_minutes;
      ButtonItemView pause30Minutes = ViewBindings.findChildViewById(rootView, id);
      if (pause30Minutes == null) {
        break missingId;
      }

      id = R.id.pause_always;
      ButtonItemView pauseAlways = ViewBindings.findChildViewById(rootView, id);
      if (pauseAlways == null) {
        break missingId;
      }

      id = R.id.pause_for;
      ButtonItemView pauseFor = ViewBindings.findChildViewById(rootView, id);
      if (pauseFor == null) {
        break missingId;
      }

      id = R.id.pause_until;
      ButtonItemView pauseUntil = ViewBindings.findChildViewById(rootView, id);
      if (pauseUntil == null) {
        break missingId;
      }

      // Returned only when all six were found; a root that is not a LinearLayout throws
      // ClassCastException.
      return new ViewPauseRuleBinding((LinearLayout) rootView, lastPauseCustom, pause1Hour,
          pause30Minutes, pauseAlways, pauseFor, pauseUntil);
    }
    // For instance, a missing pause_30_minutes gives "Missing required view with ID:
    // com.zentelor.chancellor:id/pause_30_minutes".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
