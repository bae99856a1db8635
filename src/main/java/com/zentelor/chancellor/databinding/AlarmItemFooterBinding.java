/*
 * Binds the alarm_item_footer layout. inflate builds the tree and hands its root to bind, which
 * looks up the action container, the release-quarantine include and the divide line. bind then
 * binds the include through AlarmActionButtonReleaseQuarantineBinding.bind and returns an instance
 * holding them. operationSection is the root view itself, so it needs no lookup, and the first
 * child not found is reported by resource name in a NullPointerException.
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

public final class AlarmItemFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout alarmActionContainer;

  @NonNull
  public final AlarmActionButtonReleaseQuarantineBinding buttonReleaseQuarantineContainer;

  @NonNull
  public final LinearLayout footerDivideLine;

  /**
   * Same object as rootView; both names refer to the footer's root LinearLayout.
   */
  @NonNull
  public final LinearLayout operationSection;

  private AlarmItemFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout alarmActionContainer,
      @NonNull AlarmActionButtonReleaseQuarantineBinding buttonReleaseQuarantineContainer,
      @NonNull LinearLayout footerDivideLine, @NonNull LinearLayout operationSection) {
    this.rootView = rootView;
    this.alarmActionContainer = alarmActionContainer;
    this.buttonReleaseQuarantineContainer = buttonReleaseQuarantineContainer;
    this.footerDivideLine = footerDivideLine;
    this.operationSection = operationSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmItemFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmItemFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root, which bind requires; the
    // optional parent only supplies layout params.
    View root = inflater.inflate(R.layout.alarm_item_footer, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmItemFooterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // id is updated before each lookup, so the path after the block reports exactly the ID that
    // failed.
    missingId: {
      id = R.id.alarm_action_container;
      LinearLayout alarmActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (alarmActionContainer == null) {
        break missingId;
      }

      id = R.id.button_release_quarantine_container;
      View buttonReleaseQuarantineContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonReleaseQuarantineContainer == null) {
        break missingId;
      }
      // The include gets its own binding; a child missing inside it throws from this call with
      // that child's ID.
      AlarmActionButtonReleaseQuarantineBinding binding_buttonReleaseQuarantineContainer = AlarmActionButtonReleaseQuarantineBinding.bind(buttonReleaseQuarantineContainer);

      id = R.id.footer_divide_line;
      LinearLayout footerDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (footerDivideLine == null) {
        break missingId;
      }

      // The root is the operationSection view, so a cast is enough; the lookups above search only
      // beneath the root and would not match it.
      LinearLayout operationSection = (LinearLayout) rootView;

      return new AlarmItemFooterBinding((LinearLayout) rootView, alarmActionContainer,
          binding_buttonReleaseQuarantineContainer, footerDivideLine, operationSection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
