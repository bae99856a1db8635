/*
 * Holds typed references to the views of the alarm_item layout so callers can reach them without
 * their own lookups. Both inflate methods build the tree from R.layout.alarm_item and pass its
 * root to bind. bind finds each required child by ID, binds the nested header through
 * AlarmItemHeaderBinding.bind, and builds the instance only when every lookup succeeds. A missing
 * child ends bind with a NullPointerException naming that child's resource ID.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class AlarmItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout alarmBody;

  /**
   * Binding for the nested header subtree; AlarmItemHeaderBinding.bind has already checked its
   * children before this object exists.
   */
  @NonNull
  public final AlarmItemHeaderBinding header;

  @NonNull
  public final LinearLayout mapContainer;

  @NonNull
  public final ImageView mapSnapshot;

  @NonNull
  public final RelativeLayout oldAlarmDivider;

  @NonNull
  public final TextView oldAlarmDividerText;

  @NonNull
  public final LinearLayout records;

  @NonNull
  public final LinearLayout topMargin;

  private AlarmItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout alarmBody,
      @NonNull AlarmItemHeaderBinding header, @NonNull LinearLayout mapContainer,
      @NonNull ImageView mapSnapshot, @NonNull RelativeLayout oldAlarmDivider,
      @NonNull TextView oldAlarmDividerText, @NonNull LinearLayout records,
      @NonNull LinearLayout topMargin) {
    this.rootView = rootView;
    this.alarmBody = alarmBody;
    this.header = header;
    this.mapContainer = mapContainer;
    this.mapSnapshot = mapSnapshot;
    this.oldAlarmDivider = oldAlarmDivider;
    this.oldAlarmDividerText = oldAlarmDividerText;
    this.records = records;
    this.topMargin = topMargin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false even when a parent is given: with true the inflater would
    // return the parent rather than the layout root, and bind would then search the wrong view.
    // The parent still lets the inflater build layout params for the root.
    View root = inflater.inflate(R.layout.alarm_item, parent, false);
    if (attachToParent) {
      // Attaching is done here, after inflation; a true flag with a null parent fails on this
      // call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Any failed lookup jumps to the error path below with id still holding the ID that was not
    // found. Lookups run in declaration order, so if both alarm_body and records are absent,
    // alarm_body is the one reported.
    missingId: {
      id = R.id.alarm_body;
      LinearLayout alarmBody = ViewBindings.findChildViewById(rootView, id);
      if (alarmBody == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // If a view inside the header is missing, this call throws with the header's own missing ID,
      // before the later lookups run.
      AlarmItemHeaderBinding binding_header = AlarmItemHeaderBinding.bind(header);

      id = R.id.map_container;
      LinearLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.mapSnapshot;
      ImageView mapSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (mapSnapshot == null) {
        break missingId;
      }

      id = R.id.old_alarm_divider;
      RelativeLayout oldAlarmDivider = ViewBindings.findChildViewById(rootView, id);
      if (oldAlarmDivider == null) {
        break missingId;
      }

      id = R.id.old_alarm_divider_text;
      TextView oldAlarmDividerText = ViewBindings.findChildViewById(rootView, id);
      if (oldAlarmDividerText == null) {
        break missingId;
      }

      id = R.id.records;
      LinearLayout records = ViewBindings.findChildViewById(rootView, id);
      if (records == null) {
        break missingId;
      }

      id = R.id.top_margin;
      LinearLayout topMargin = ViewBindings.findChildViewById(rootView, id);
      if (topMargin == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root is another type throws
      // ClassCastException here.
      return new AlarmItemBinding((LinearLayout) rootView, alarmBody, binding_header, mapContainer,
          mapSnapshot, oldAlarmDivider, oldAlarmDividerText, records, topMargin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
