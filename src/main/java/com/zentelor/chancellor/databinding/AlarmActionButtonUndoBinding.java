/*
 * Binds the alarm_action_button_undo layout, a LinearLayout root that acts as the button and
 * contains a result text. bind looks up alarm_result_text, then casts the root into the button
 * field and passes both to the private constructor. If the text is absent, binding throws a
 * NullPointerException naming that id.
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

public final class AlarmActionButtonUndoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The TextView found by id under the root; it is required, so binding never leaves it null.
   */
  @NonNull
  public final TextView alarmResultText;

  /**
   * The root itself, the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout button;

  private AlarmActionButtonUndoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alarmResultText, @NonNull LinearLayout button) {
    this.rootView = rootView;
    this.alarmResultText = alarmResultText;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmActionButtonUndoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static AlarmActionButtonUndoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.alarm_action_button_undo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmActionButtonUndoBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The lookup comes before the root cast, so a missing text is reported even if the root is
      // also of the wrong type.
      id = R.id.alarm_result_text;
      TextView alarmResultText = ViewBindings.findChildViewById(rootView, id);
      if (alarmResultText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      LinearLayout button = (LinearLayout) rootView;

      return new AlarmActionButtonUndoBinding((LinearLayout) rootView, alarmResultText, button);
    }
    // Reached only by the break above, so id is always alarm_result_text here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
