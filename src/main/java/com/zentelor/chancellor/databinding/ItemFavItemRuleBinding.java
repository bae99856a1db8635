/*
 * Wraps the item_fav_item_rule layout, whose LinearLayout root also serves as the container field.
 * Five more children are found by id: an ImageView, a SwitchButton and three TextViews. bind looks
 * these up in order and throws with the first missing id's resource name. inflate always inflates
 * detached and attaches the root itself when asked.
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
import com.kyleduo.switchbutton.SwitchButton;

public final class ItemFavItemRuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView headIcon;

  @NonNull
  public final SwitchButton settingSwitch;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView subtitle2;

  @NonNull
  public final TextView title;

  /**
   * container and rootView receive the same object from bind, so binding.container ==
   * binding.getRoot().
   */
  private ItemFavItemRuleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull ImageView headIcon, @NonNull SwitchButton settingSwitch,
      @NonNull TextView subtitle, @NonNull TextView subtitle2, @NonNull TextView title) {
    this.rootView = rootView;
    this.container = container;
    this.headIcon = headIcon;
    this.settingSwitch = settingSwitch;
    this.subtitle = subtitle;
    this.subtitle2 = subtitle2;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavItemRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavItemRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated root as the value passed to bind; parent must be
    // non-null when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_fav_item_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavItemRuleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // container is not looked up by id: it is the root cast to LinearLayout, so it cannot be
      // missing, and a root of another type throws ClassCastException here before any id is
      // checked.
      LinearLayout container = (LinearLayout) rootView;

      // Lookups start here; the first absent id in this sequence is the one named in the
      // exception.
      id = R.id.head_icon;
      ImageView headIcon = ViewBindings.findChildViewById(rootView, id);
      if (headIcon == null) {
        break missingId;
      }

      id = R.id.setting_switch;
      // The generic lookup result is cast to SwitchButton on assignment, so a view with this id of
      // another type throws ClassCastException.
      SwitchButton settingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingSwitch == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.subtitle2;
      TextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle2 == null) {
        break missingId;
      }

      // The id constant for title is taken from the com.drake.brv library's R class, not the
      // app's.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; this root cast repeats the one already done
      // for container.
      return new ItemFavItemRuleBinding((LinearLayout) rootView, container, headIcon, settingSwitch,
          subtitle, subtitle2, title);
    }
    // id holds the failing lookup's id, which getResourceName turns into a "package:type/entry"
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
