/*
 * Resolves the ten named child views of one inflated option-row layout into final typed fields.
 * The inflate methods create the tree from the layout resource and always finish in bind, so every
 * binding built through this class has every reference filled. bind checks the views one by one
 * and throws on the first that is absent, leaving no partly built instance.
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

public final class ClickableRowItemWifiOptionBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot; its type is fixed by the cast in bind, so a
   * layout whose root is not a LinearLayout fails there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout body;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final LinearLayout endIconContainer;

  @NonNull
  public final ImageView headIcon;

  @NonNull
  public final LinearLayout leftPart;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout rightPart;

  @NonNull
  public final TextView settingKey;

  @NonNull
  public final TextView settingValue;

  @NonNull
  public final LinearLayout textRow;

  private ClickableRowItemWifiOptionBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout body, @NonNull LinearLayout bottomLine,
      @NonNull LinearLayout endIconContainer, @NonNull ImageView headIcon,
      @NonNull LinearLayout leftPart, @NonNull TextView message, @NonNull LinearLayout rightPart,
      @NonNull TextView settingKey, @NonNull TextView settingValue,
      @NonNull LinearLayout textRow) {
    this.rootView = rootView;
    this.body = body;
    this.bottomLine = bottomLine;
    this.endIconContainer = endIconContainer;
    this.headIcon = headIcon;
    this.leftPart = leftPart;
    this.message = message;
    this.rightPart = rightPart;
    this.settingKey = settingKey;
    this.settingValue = settingValue;
    this.textRow = textRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableRowItemWifiOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the inflater has no container to derive root layout params from,
    // and the caller adds getRoot to a view hierarchy later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableRowItemWifiOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the tree itself; attaching, if asked, happens through addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.clickable_row_item_wifi_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableRowItemWifiOptionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so breaking out of this block leaves id at the view
    // that failed. The checks run in declaration order, so with end_icon_container and message
    // both gone, the error names end_icon_container.
    missingId: {
      id = R.id.body;
      RelativeLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.end_icon_container;
      LinearLayout endIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (endIconContainer == null) {
        break missingId;
      }

      id = R.id.head_icon;
      ImageView headIcon = ViewBindings.findChildViewById(rootView, id);
      if (headIcon == null) {
        break missingId;
      }

      id = R.id.left_part;
      LinearLayout leftPart = ViewBindings.findChildViewById(rootView, id);
      if (leftPart == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.right_part;
      LinearLayout rightPart = ViewBindings.findChildViewById(rootView, id);
      if (rightPart == null) {
        break missingId;
      }

      id = R.id.setting_key;
      TextView settingKey = ViewBindings.findChildViewById(rootView, id);
      if (settingKey == null) {
        break missingId;
      }

      id = R.id.setting_value;
      TextView settingValue = ViewBindings.findChildViewById(rootView, id);
      if (settingValue == null) {
        break missingId;
      }

      id = R.id.text_row;
      LinearLayout textRow = ViewBindings.findChildViewById(rootView, id);
      if (textRow == null) {
        break missingId;
      }

      // All ten views were found, so none of the constructor arguments can be null here.
      return new ClickableRowItemWifiOptionBinding((LinearLayout) rootView, body, bottomLine,
          endIconContainer, headIcon, leftPart, message, rightPart, settingKey, settingValue,
          textRow);
    }
    // getResourceName maps the int id to a "<package>:type/entry" name such as
    // "<package>:id/message". That name is appended to the NullPointerException text so the
    // missing view can be identified from a log.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
