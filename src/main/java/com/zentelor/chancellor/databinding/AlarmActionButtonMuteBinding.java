/*
 * Binds the alarm_action_button_mute layout: a LinearLayout root that serves as the button,
 * holding an icon and a text child. bind casts the root into the button field, then looks up
 * ignore_icon and ignore_text in that order. The private constructor only stores the results, so
 * the fields are fixed once built. A missing child ends binding with a NullPointerException naming
 * its id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class AlarmActionButtonMuteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself, the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout button;

  @NonNull
  public final ImageView ignoreIcon;

  @NonNull
  public final TextView ignoreText;

  private AlarmActionButtonMuteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout button, @NonNull ImageView ignoreIcon, @NonNull TextView ignoreText) {
    this.rootView = rootView;
    this.button = button;
    this.ignoreIcon = ignoreIcon;
    this.ignoreText = ignoreText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmActionButtonMuteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static AlarmActionButtonMuteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the layout root; a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.alarm_action_button_mute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmActionButtonMuteBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      // This cast precedes the lookups, so a root of another type throws ClassCastException and no
      // id is reported.
      LinearLayout button = (LinearLayout) rootView;

      // If both children are absent only ignore_icon is named, because the block stops at the
      // first failed lookup.
      id = R.id.ignore_icon;
      ImageView ignoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (ignoreIcon == null) {
        break missingId;
      }

      id = R.id.ignore_text;
      TextView ignoreText = ViewBindings.findChildViewById(rootView, id);
      if (ignoreText == null) {
        break missingId;
      }

      return new AlarmActionButtonMuteBinding((LinearLayout) rootView, button, ignoreIcon,
          ignoreText);
    }
    // id holds the failed lookup; getResourceName gives the readable name put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
