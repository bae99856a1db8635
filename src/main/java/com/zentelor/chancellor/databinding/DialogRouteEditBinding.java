/*
 * Holds typed references to the eighteen public views of the dialog_route_edit layout. The inflate
 * overloads inflate that layout and pass its root to bind. bind looks up each child by id in
 * alphabetical order of id, casts the root for dialog, and throws on the first absent child. Only
 * a complete set of views ever reaches the constructor.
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
import com.zentelor.chancellor.view.SwitchButtonsView;

public final class DialogRouteEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView applyTo;

  @NonNull
  public final TextView applyToTips;

  @NonNull
  public final TextView createdTime;

  @NonNull
  public final ButtonItemView delete;

  /**
   * Same object as rootView. bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final TextView interfaceTips;

  /**
   * Found directly by id as an EditNavBar, unlike the navigator fields of the other bindings here,
   * which wrap an included layout.
   */
  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView nextHop;

  @NonNull
  public final LinearLayout nextHopContainer;

  @NonNull
  public final EditTextMultiView notes;

  @NonNull
  public final PauseResumeButtonView pauseResume;

  @NonNull
  public final PauseWarningView pauseWarningView;

  @NonNull
  public final SwitchButtonsView routeType;

  @NonNull
  public final LinearLayout routeTypeContainer;

  @NonNull
  public final TextView routeTypeTips;

  @NonNull
  public final ClickableRowItemView selectInterface;

  @NonNull
  public final ClickableRowItemView target;

  @NonNull
  public final TextView targetTips;

  /**
   * Parameters follow field order, and bind passes arguments by position. Several parameters share
   * a type, such as applyToTips and createdTime (both TextView). Swapping two of those still
   * compiles but binds each field to the other's view.
   */
  private DialogRouteEditBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView applyTo, @NonNull TextView applyToTips,
      @NonNull TextView createdTime, @NonNull ButtonItemView delete,
      @NonNull LinearLayout dialog, @NonNull TextView interfaceTips,
      @NonNull EditNavBar navbar, @NonNull ClickableRowItemView nextHop,
      @NonNull LinearLayout nextHopContainer, @NonNull EditTextMultiView notes,
      @NonNull PauseResumeButtonView pauseResume, @NonNull PauseWarningView pauseWarningView,
      @NonNull SwitchButtonsView routeType, @NonNull LinearLayout routeTypeContainer,
      @NonNull TextView routeTypeTips, @NonNull ClickableRowItemView selectInterface,
      @NonNull ClickableRowItemView target, @NonNull TextView targetTips) {
    // Each assignment only stores the reference. The binding makes no checks of its own and relies
    // on bind having rejected nulls.
    this.rootView = rootView;
    this.applyTo = applyTo;
    this.applyToTips = applyToTips;
    this.createdTime = createdTime;
    this.delete = delete;
    this.dialog = dialog;
    this.interfaceTips = interfaceTips;
    this.navbar = navbar;
    this.nextHop = nextHop;
    this.nextHopContainer = nextHopContainer;
    this.notes = notes;
    this.pauseResume = pauseResume;
    this.pauseWarningView = pauseWarningView;
    this.routeType = routeType;
    this.routeTypeContainer = routeTypeContainer;
    this.routeTypeTips = routeTypeTips;
    this.selectInterface = selectInterface;
    this.target = target;
    this.targetTips = targetTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRouteEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params from XML stay unapplied until it is added to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRouteEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the layout root. attachToParent true needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.dialog_route_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRouteEditBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // Before every lookup id is set to that view's id, so a break leaves id at the first missing
    // one. The checks stop there, and later views are not searched.
    missingId: {
      id = R.id.apply_to;
      ClickableRowItemView applyTo = ViewBindings.findChildViewById(rootView, id);
      if (applyTo == null) {
        break missingId;
      }

      id = R.id.apply_to_tips;
      TextView applyToTips = ViewBindings.findChildViewById(rootView, id);
      if (applyToTips == null) {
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

      // The root cast to LinearLayout. A root of another type throws ClassCastException instead of
      // the missing-id exception below.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.interface_tips;
      TextView interfaceTips = ViewBindings.findChildViewById(rootView, id);
      if (interfaceTips == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.next_hop;
      ClickableRowItemView nextHop = ViewBindings.findChildViewById(rootView, id);
      if (nextHop == null) {
        break missingId;
      }

      id = R.id.next_hop_container;
      LinearLayout nextHopContainer = ViewBindings.findChildViewById(rootView, id);
      if (nextHopContainer == null) {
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

      id = R.id.route_type;
      SwitchButtonsView routeType = ViewBindings.findChildViewById(rootView, id);
      if (routeType == null) {
        break missingId;
      }

      id = R.id.route_type_container;
      LinearLayout routeTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (routeTypeContainer == null) {
        break missingId;
      }

      id = R.id.route_type_tips;
      TextView routeTypeTips = ViewBindings.findChildViewById(rootView, id);
      if (routeTypeTips == null) {
        break missingId;
      }

      id = R.id.select_interface;
      ClickableRowItemView selectInterface = ViewBindings.findChildViewById(rootView, id);
      if (selectInterface == null) {
        break missingId;
      }

      id = R.id.target;
      ClickableRowItemView target = ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      id = R.id.target_tips;
      TextView targetTips = ViewBindings.findChildViewById(rootView, id);
      if (targetTips == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order exactly. Several neighbours
      // share a type, so the compiler cannot catch a swap.
      return new DialogRouteEditBinding((LinearLayout) rootView, applyTo, applyToTips, createdTime,
          delete, dialog, interfaceTips, navbar, nextHop, nextHopContainer, notes, pauseResume,
          pauseWarningView, routeType, routeTypeContainer, routeTypeTips, selectInterface, target,
          targetTips);
    }
    // For instance, if only notes is absent, the first eight lookups succeed and the message names
    // id/notes.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so callers catching by type see a null error
    // rather than a resource error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
