/*
 * Holds typed references to the nine named child views of one inflated row layout, so callers
 * reach them without further lookups. Both inflate methods build the view tree from the layout
 * resource and pass its root to bind. bind resolves every id in a fixed order and only then calls
 * the private constructor, so an instance never holds a missing view. References are final and set
 * once.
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
import com.kyleduo.switchbutton.SwitchButton;

public final class ClickableRowItemSwitchComplexBinding implements ViewBinding {
  /**
   * Root of the tree given to bind, returned by getRoot so the row can be added to a container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout body;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView headIcon;

  @NonNull
  public final LinearLayout leftPart;

  @NonNull
  public final LinearLayout rightPart;

  @NonNull
  public final TextView settingKey;

  /**
   * Declared as the library SwitchButton, so the element with this id must be that class or a
   * subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final SwitchButton settingSwitch;

  @NonNull
  public final TextView settingValue;

  @NonNull
  public final LinearLayout textRow;

  private ClickableRowItemSwitchComplexBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout body, @NonNull LinearLayout bottomLine, @NonNull ImageView headIcon,
      @NonNull LinearLayout leftPart, @NonNull LinearLayout rightPart,
      @NonNull TextView settingKey, @NonNull SwitchButton settingSwitch,
      @NonNull TextView settingValue, @NonNull LinearLayout textRow) {
    this.rootView = rootView;
    this.body = body;
    this.bottomLine = bottomLine;
    this.headIcon = headIcon;
    this.leftPart = leftPart;
    this.rightPart = rightPart;
    this.settingKey = settingKey;
    this.settingSwitch = settingSwitch;
    this.settingValue = settingValue;
    this.textRow = textRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableRowItemSwitchComplexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableRowItemSwitchComplexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params for that container, while
    // false leaves attaching to the next step. With attachToParent true, parent must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.clickable_row_item_switch_complex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableRowItemSwitchComplexBinding bind(@NonNull View rootView) {
    int id;
    // Single exit for every failed lookup: each step stores its id before searching, so a break
    // leaves id naming the first view not found. If head_icon and setting_key were both absent,
    // only head_icon would be reported.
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

      id = R.id.setting_switch;
      SwitchButton settingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingSwitch == null) {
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

      // Reached only after all nine lookups returned views; the cast requires the layout root to
      // be a LinearLayout.
      return new ClickableRowItemSwitchComplexBinding((LinearLayout) rootView, body, bottomLine,
          headIcon, leftPart, rightPart, settingKey, settingSwitch, settingValue, textRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
