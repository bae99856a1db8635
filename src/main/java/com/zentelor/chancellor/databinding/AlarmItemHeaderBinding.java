/*
 * Binds the alarm_item_header layout, whose RelativeLayout root holds five required child views.
 * inflate produces the tree, and bind fills the fields after checking each child by ID. The first
 * absent child ends the call with a NullPointerException naming it. AlarmItemBinding.bind also
 * calls bind directly on a header view that has already been inflated.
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

public final class AlarmItemHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView aid;

  @NonNull
  public final TextView alarmCategory;

  @NonNull
  public final ImageView alarmIcon;

  @NonNull
  public final LinearLayout moreOps;

  @NonNull
  public final TextView timeDescription;

  private AlarmItemHeaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView aid,
      @NonNull TextView alarmCategory, @NonNull ImageView alarmIcon,
      @NonNull LinearLayout moreOps, @NonNull TextView timeDescription) {
    this.rootView = rootView;
    this.aid = aid;
    this.alarmCategory = alarmCategory;
    this.alarmIcon = alarmIcon;
    this.moreOps = moreOps;
    this.timeDescription = timeDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives the layout root; if attachment is requested
    // it follows via addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.alarm_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmItemHeaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out with id set to the ID just tried, so the error names the first
    // absent child in this order.
    missingId: {
      id = R.id.aid;
      TextView aid = ViewBindings.findChildViewById(rootView, id);
      if (aid == null) {
        break missingId;
      }

      id = R.id.alarm_category;
      TextView alarmCategory = ViewBindings.findChildViewById(rootView, id);
      if (alarmCategory == null) {
        break missingId;
      }

      id = R.id.alarm_icon;
      ImageView alarmIcon = ViewBindings.findChildViewById(rootView, id);
      if (alarmIcon == null) {
        break missingId;
      }

      id = R.id.more_ops;
      LinearLayout moreOps = ViewBindings.findChildViewById(rootView, id);
      if (moreOps == null) {
        break missingId;
      }

      id = R.id.time_description;
      TextView timeDescription = ViewBindings.findChildViewById(rootView, id);
      if (timeDescription == null) {
        break missingId;
      }

      // The root cast expects a RelativeLayout; any other root type throws ClassCastException.
      return new AlarmItemHeaderBinding((RelativeLayout) rootView, aid, alarmCategory, alarmIcon,
          moreOps, timeDescription);
    }
    // getResourceName turns the integer ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
