/*
 * Binds the view_lan_wifi_form layout to eleven typed final fields: clickable and switch rows,
 * several TextViews and an embedded WifiForm. Callers inflate the layout or hand an existing root
 * to bind, which looks up each child in field order. bind fails with a NullPointerException naming
 * the first ID it cannot find. After construction, the fields are fixed references that callers
 * read directly, while the root is reached only through getRoot.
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
import com.zentelor.chancellor.dialogs.network.views.WifiForm;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewLanWifiFormBinding implements ViewBinding {
  /**
   * Root of the hierarchy; bind casts the given root to LinearLayout before it reaches this field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView channel;

  @NonNull
  public final LinearLayout channelSection;

  @NonNull
  public final ClickableRowItemView channelSelection;

  @NonNull
  public final TextView channelTips;

  @NonNull
  public final ClickableRowItemView crowdedness;

  /**
   * Plain TextViews such as channelTips, disableTips and the two tips fields are required in the
   * same way as the interactive rows.
   */
  @NonNull
  public final TextView disableTips;

  /**
   * hideWifi and maxCompatible are switch rows here; ViewLanWifiViewBinding binds the same IDs as
   * ClickableRowItemView.
   */
  @NonNull
  public final ClickableRowItemSwitchView hideWifi;

  @NonNull
  public final ClickableRowItemSwitchView maxCompatible;

  /**
   * A WifiForm custom view bound like any other child; bind fails if ssid_password_form is missing
   * or not a WifiForm.
   */
  @NonNull
  public final WifiForm ssidPasswordForm;

  @NonNull
  public final TextView tipsHideWifi;

  @NonNull
  public final TextView tipsMaxCompatible;

  /**
   * Private; bind is the only path in, so every argument has already been checked for null.
   */
  private ViewLanWifiFormBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView channel, @NonNull LinearLayout channelSection,
      @NonNull ClickableRowItemView channelSelection, @NonNull TextView channelTips,
      @NonNull ClickableRowItemView crowdedness, @NonNull TextView disableTips,
      @NonNull ClickableRowItemSwitchView hideWifi,
      @NonNull ClickableRowItemSwitchView maxCompatible, @NonNull WifiForm ssidPasswordForm,
      @NonNull TextView tipsHideWifi, @NonNull TextView tipsMaxCompatible) {
    this.rootView = rootView;
    this.channel = channel;
    this.channelSection = channelSection;
    this.channelSelection = channelSelection;
    this.channelTips = channelTips;
    this.crowdedness = crowdedness;
    this.disableTips = disableTips;
    this.hideWifi = hideWifi;
    this.maxCompatible = maxCompatible;
    this.ssidPasswordForm = ssidPasswordForm;
    this.tipsHideWifi = tipsHideWifi;
    this.tipsMaxCompatible = tipsMaxCompatible;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root stays detached and gets no layout params from a container.
   */
  @NonNull
  public static ViewLanWifiFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLanWifiFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the inflated root itself, which bind needs; parent, if given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.view_lan_wifi_form, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every one of the eleven IDs must resolve beneath rootView, and rootView must be a
   * LinearLayout.
   */
  @NonNull
  public static ViewLanWifiFormBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, which reports its ID.
    int id;
    // id is reassigned before each lookup, so at a break it names the view that was null. Example:
    // if hide_wifi is absent, six lookups succeed, id is R.id.hide_wifi, and the later switch
    // rows, form and tips are never checked.
    missingId: {
      id = R.id.channel;
      ClickableRowItemView channel = ViewBindings.findChildViewById(rootView, id);
      if (channel == null) {
        break missingId;
      }

      id = R.id.channel_section;
      LinearLayout channelSection = ViewBindings.findChildViewById(rootView, id);
      if (channelSection == null) {
        break missingId;
      }

      id = R.id.channel_selection;
      ClickableRowItemView channelSelection = ViewBindings.findChildViewById(rootView, id);
      if (channelSelection == null) {
        break missingId;
      }

      id = R.id.channel_tips;
      TextView channelTips = ViewBindings.findChildViewById(rootView, id);
      if (channelTips == null) {
        break missingId;
      }

      id = R.id.crowdedness;
      ClickableRowItemView crowdedness = ViewBindings.findChildViewById(rootView, id);
      if (crowdedness == null) {
        break missingId;
      }

      id = R.id.disable_tips;
      TextView disableTips = ViewBindings.findChildViewById(rootView, id);
      if (disableTips == null) {
        break missingId;
      }

      id = R.id.hide_wifi;
      ClickableRowItemSwitchView hideWifi = ViewBindings.findChildViewById(rootView, id);
      if (hideWifi == null) {
        break missingId;
      }

      id = R.id.max_compatible;
      ClickableRowItemSwitchView maxCompatible = ViewBindings.findChildViewById(rootView, id);
      if (maxCompatible == null) {
        break missingId;
      }

      id = R.id.ssid_password_form;
      // The assignment casts the found view to WifiForm; a view of another class under this ID
      // throws ClassCastException instead of reaching the null check.
      WifiForm ssidPasswordForm = ViewBindings.findChildViewById(rootView, id);
      if (ssidPasswordForm == null) {
        break missingId;
      }

      id = R.id.tips_hide_wifi;
      TextView tipsHideWifi = ViewBindings.findChildViewById(rootView, id);
      if (tipsHideWifi == null) {
        break missingId;
      }

      id = R.id.tips_max_compatible;
      TextView tipsMaxCompatible = ViewBindings.findChildViewById(rootView, id);
      if (tipsMaxCompatible == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed; the root cast fails with ClassCastException if
      // the layout root is another type.
      return new ViewLanWifiFormBinding((LinearLayout) rootView, channel, channelSection,
          channelSelection, channelTips, crowdedness, disableTips, hideWifi, maxCompatible,
          ssidPasswordForm, tipsHideWifi, tipsMaxCompatible);
    }
    // The numeric ID from the failed lookup is converted to its package:id/entry resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means every field of a returned binding is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
