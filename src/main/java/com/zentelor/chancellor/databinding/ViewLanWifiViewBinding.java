/*
 * Binds the view_lan_wifi_view layout, the read-only counterpart of the Wi-Fi form, to ten typed
 * final fields. Here ssid and password are separate clickable rows instead of an embedded
 * WifiForm, hideWifi and maxCompatible are clickable rather than switch rows, and there is no
 * disableTips or tipsHideWifi. inflate builds the hierarchy and passes it to bind. bind checks
 * each child in field order and throws on the first missing ID before the private constructor
 * stores the views.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewLanWifiViewBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; it reaches this field only after bind casts it to LinearLayout.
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
   * Same ID as the switch row in ViewLanWifiFormBinding, but bound as a plain
   * ClickableRowItemView, so the view under this ID must be that class or assignable to it.
   */
  @NonNull
  public final ClickableRowItemView hideWifi;

  @NonNull
  public final ClickableRowItemView maxCompatible;

  /**
   * password and ssid take the place of the WifiForm used by the editable layout, one row each.
   */
  @NonNull
  public final ClickableRowItemView password;

  @NonNull
  public final ClickableRowItemView ssid;

  @NonNull
  public final TextView tipsMaxCompatible;

  /**
   * Private; only bind constructs instances, after all ten views have been found.
   */
  private ViewLanWifiViewBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView channel, @NonNull LinearLayout channelSection,
      @NonNull ClickableRowItemView channelSelection, @NonNull TextView channelTips,
      @NonNull ClickableRowItemView crowdedness, @NonNull ClickableRowItemView hideWifi,
      @NonNull ClickableRowItemView maxCompatible, @NonNull ClickableRowItemView password,
      @NonNull ClickableRowItemView ssid, @NonNull TextView tipsMaxCompatible) {
    this.rootView = rootView;
    this.channel = channel;
    this.channelSection = channelSection;
    this.channelSelection = channelSelection;
    this.channelTips = channelTips;
    this.crowdedness = crowdedness;
    this.hideWifi = hideWifi;
    this.maxCompatible = maxCompatible;
    this.password = password;
    this.ssid = ssid;
    this.tipsMaxCompatible = tipsMaxCompatible;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the returned root is detached and the caller must place getRoot() in a
   * view tree.
   */
  @NonNull
  public static ViewLanWifiViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLanWifiViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root instead of parent; attaching is handled
    // separately below.
    View root = inflater.inflate(R.layout.view_lan_wifi_view, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must contain all ten IDs beneath it and be a LinearLayout itself.
   */
  @NonNull
  public static ViewLanWifiViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, which reports its ID.
    int id;
    // Only the first missing view is reported. Example: if both password and ssid are absent,
    // seven lookups succeed, the eighth breaks with id set to R.id.password, and ssid is never
    // looked up.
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

      id = R.id.hide_wifi;
      ClickableRowItemView hideWifi = ViewBindings.findChildViewById(rootView, id);
      if (hideWifi == null) {
        break missingId;
      }

      id = R.id.max_compatible;
      ClickableRowItemView maxCompatible = ViewBindings.findChildViewById(rootView, id);
      if (maxCompatible == null) {
        break missingId;
      }

      id = R.id.password;
      ClickableRowItemView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.ssid;
      ClickableRowItemView ssid = ViewBindings.findChildViewById(rootView, id);
      if (ssid == null) {
        break missingId;
      }

      id = R.id.tips_max_compatible;
      TextView tipsMaxCompatible = ViewBindings.findChildViewById(rootView, id);
      if (tipsMaxCompatible == null) {
        break missingId;
      }

      // Reached only with all ten children found; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ViewLanWifiViewBinding((LinearLayout) rootView, channel, channelSection,
          channelSelection, channelTips, crowdedness, hideWifi, maxCompatible, password, ssid,
          tipsMaxCompatible);
    }
    // Converts the ID from the failed lookup into its resource name so the message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception keeps callers from ever receiving a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
