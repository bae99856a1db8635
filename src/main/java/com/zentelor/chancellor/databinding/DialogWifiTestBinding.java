/*
 * Binds the views of the dialog_wifi_test layout to typed final fields. These are text views for
 * ssid, bssid, deviceIp, serverIp and the ping, jitter, download and upload readings, the layouts
 * grouping them, two ButtonItemView buttons, an AAChartView, an ImageView and a nested
 * NavigatorBasicBinding. inflate creates the layout and forwards its root to bind. bind looks up
 * each required child in the order the fields are declared and aborts at the first absent one with
 * a NullPointerException naming it; otherwise it passes every view to the private constructor. The
 * root must be a LinearLayout and is stored as both rootView and dialog, and instances hold no
 * other state.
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
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.HeadBlock;
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView;

public final class DialogWifiTestBinding implements ViewBinding {
  /**
   * Returned by getRoot and also exposed as dialog. bind sets both from the same cast root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bssid;

  @NonNull
  public final ButtonItemView button;

  /**
   * An AAChartView from the AAChartModel library. bind only requires it to exist and configures
   * nothing on it.
   */
  @NonNull
  public final AAChartView chart;

  @NonNull
  public final LinearLayout chartContainer;

  @NonNull
  public final TextView deviceIp;

  @NonNull
  public final LinearLayout dialog;

  /**
   * disabledSection and enabledSection are separate required children. bind checks only that both
   * exist, not which one is shown.
   */
  @NonNull
  public final LinearLayout disabledSection;

  @NonNull
  public final LinearLayout download;

  /**
   * The download, ping and upload readings each have a paused, a unit and a value text view.
   * Jitter has only a unit and a value view, and bind requires every one of them.
   */
  @NonNull
  public final TextView downloadPaused;

  @NonNull
  public final TextView downloadUnit;

  @NonNull
  public final TextView downloadValue;

  @NonNull
  public final LinearLayout enabledSection;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * Found using an id from com.drake.brv.R rather than the app's R class; see bind.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView jitterUnit;

  @NonNull
  public final TextView jitterValue;

  @NonNull
  public final ButtonItemView mockButton;

  /**
   * A binding, not a view: bind finds the navigator view and wraps it with
   * NavigatorBasicBinding.bind.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final TextView needPermissionTips;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final LinearLayout pingLatency;

  @NonNull
  public final TextView pingPaused;

  @NonNull
  public final TextView pingUnit;

  @NonNull
  public final TextView pingValue;

  @NonNull
  public final TextView serverIp;

  @NonNull
  public final TextView ssid;

  @NonNull
  public final LinearLayout ssidSection;

  @NonNull
  public final LinearLayout upload;

  @NonNull
  public final TextView uploadPaused;

  @NonNull
  public final TextView uploadUnit;

  @NonNull
  public final TextView uploadValue;

  /**
   * The constructor takes thirty-two parameters, many of type TextView or LinearLayout, so only
   * their order ties each one to its field. The call in bind must list them in exactly this order,
   * because swapping two of the same type still compiles.
   */
  private DialogWifiTestBinding(@NonNull LinearLayout rootView, @NonNull TextView bssid,
      @NonNull ButtonItemView button, @NonNull AAChartView chart,
      @NonNull LinearLayout chartContainer, @NonNull TextView deviceIp,
      @NonNull LinearLayout dialog, @NonNull LinearLayout disabledSection,
      @NonNull LinearLayout download, @NonNull TextView downloadPaused,
      @NonNull TextView downloadUnit, @NonNull TextView downloadValue,
      @NonNull LinearLayout enabledSection, @NonNull HeadBlock headBlock, @NonNull ImageView image,
      @NonNull TextView jitterUnit, @NonNull TextView jitterValue, @NonNull ButtonItemView mockButton,
      @NonNull NavigatorBasicBinding navigator, @NonNull TextView needPermissionTips,
      @NonNull LinearLayout optionsContainer, @NonNull LinearLayout pingLatency,
      @NonNull TextView pingPaused, @NonNull TextView pingUnit, @NonNull TextView pingValue,
      @NonNull TextView serverIp, @NonNull TextView ssid, @NonNull LinearLayout ssidSection,
      @NonNull LinearLayout upload, @NonNull TextView uploadPaused, @NonNull TextView uploadUnit,
      @NonNull TextView uploadValue) {
    this.rootView = rootView;
    this.bssid = bssid;
    this.button = button;
    this.chart = chart;
    this.chartContainer = chartContainer;
    this.deviceIp = deviceIp;
    this.dialog = dialog;
    this.disabledSection = disabledSection;
    this.download = download;
    this.downloadPaused = downloadPaused;
    this.downloadUnit = downloadUnit;
    this.downloadValue = downloadValue;
    this.enabledSection = enabledSection;
    this.headBlock = headBlock;
    this.image = image;
    this.jitterUnit = jitterUnit;
    this.jitterValue = jitterValue;
    this.mockButton = mockButton;
    this.navigator = navigator;
    this.needPermissionTips = needPermissionTips;
    this.optionsContainer = optionsContainer;
    this.pingLatency = pingLatency;
    this.pingPaused = pingPaused;
    this.pingUnit = pingUnit;
    this.pingValue = pingValue;
    this.serverIp = serverIp;
    this.ssid = ssid;
    this.ssidSection = ssidSection;
    this.upload = upload;
    this.uploadPaused = uploadPaused;
    this.uploadUnit = uploadUnit;
    this.uploadValue = uploadValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build layout parameters from. The root's own
   * layout attributes therefore go unresolved until the root is added to a parent.
   */
  @NonNull
  public static DialogWifiTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWifiTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Setting attach to false defers attaching to the addView below, while parent still supplies
    // layout parameters. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_wifi_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWifiTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The checks follow field order, so a layout missing several ids reports only the first one
      // checked. For example, if both ping_unit and ssid are missing, the message names ping_unit.
      id = R.id.bssid;
      TextView bssid = ViewBindings.findChildViewById(rootView, id);
      if (bssid == null) {
        break missingId;
      }

      id = R.id.button;
      ButtonItemView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.chart;
      AAChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      // chart and chartContainer are each searched from the root. Neither lookup depends on the
      // chart being nested inside the container.
      id = R.id.chart_container;
      LinearLayout chartContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartContainer == null) {
        break missingId;
      }

      id = R.id.device_ip;
      TextView deviceIp = ViewBindings.findChildViewById(rootView, id);
      if (deviceIp == null) {
        break missingId;
      }

      // The root is cast, not searched. This runs after five lookups, so a wrong root type throws
      // ClassCastException only if bssid through device_ip were all found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.disabled_section;
      LinearLayout disabledSection = ViewBindings.findChildViewById(rootView, id);
      if (disabledSection == null) {
        break missingId;
      }

      id = R.id.download;
      LinearLayout download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.download_paused;
      TextView downloadPaused = ViewBindings.findChildViewById(rootView, id);
      if (downloadPaused == null) {
        break missingId;
      }

      id = R.id.download_unit;
      TextView downloadUnit = ViewBindings.findChildViewById(rootView, id);
      if (downloadUnit == null) {
        break missingId;
      }

      id = R.id.download_value;
      TextView downloadValue = ViewBindings.findChildViewById(rootView, id);
      if (downloadValue == null) {
        break missingId;
      }

      id = R.id.enabled_section;
      LinearLayout enabledSection = ViewBindings.findChildViewById(rootView, id);
      if (enabledSection == null) {
        break missingId;
      }

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      // The id is taken from com.drake.brv.R instead of the app's R class. The lookup succeeds
      // only if the layout's image view carries that id value.
      id = com.drake.brv.R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.jitter_unit;
      TextView jitterUnit = ViewBindings.findChildViewById(rootView, id);
      if (jitterUnit == null) {
        break missingId;
      }

      id = R.id.jitter_value;
      TextView jitterValue = ViewBindings.findChildViewById(rootView, id);
      if (jitterValue == null) {
        break missingId;
      }

      id = R.id.mock_button;
      ButtonItemView mockButton = ViewBindings.findChildViewById(rootView, id);
      if (mockButton == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Only the navigator view is checked here. Views inside it are left to
      // NavigatorBasicBinding.bind.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.need_permission_tips;
      TextView needPermissionTips = ViewBindings.findChildViewById(rootView, id);
      if (needPermissionTips == null) {
        break missingId;
      }

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.ping_latency;
      LinearLayout pingLatency = ViewBindings.findChildViewById(rootView, id);
      if (pingLatency == null) {
        break missingId;
      }

      id = R.id.ping_paused;
      TextView pingPaused = ViewBindings.findChildViewById(rootView, id);
      if (pingPaused == null) {
        break missingId;
      }

      id = R.id.ping_unit;
      TextView pingUnit = ViewBindings.findChildViewById(rootView, id);
      if (pingUnit == null) {
        break missingId;
      }

      id = R.id.ping_value;
      TextView pingValue = ViewBindings.findChildViewById(rootView, id);
      if (pingValue == null) {
        break missingId;
      }

      id = R.id.server_ip;
      TextView serverIp = ViewBindings.findChildViewById(rootView, id);
      if (serverIp == null) {
        break missingId;
      }

      id = R.id.ssid;
      TextView ssid = ViewBindings.findChildViewById(rootView, id);
      if (ssid == null) {
        break missingId;
      }

      id = R.id.ssid_section;
      LinearLayout ssidSection = ViewBindings.findChildViewById(rootView, id);
      if (ssidSection == null) {
        break missingId;
      }

      id = R.id.upload;
      LinearLayout upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      id = R.id.upload_paused;
      TextView uploadPaused = ViewBindings.findChildViewById(rootView, id);
      if (uploadPaused == null) {
        break missingId;
      }

      id = R.id.upload_unit;
      TextView uploadUnit = ViewBindings.findChildViewById(rootView, id);
      if (uploadUnit == null) {
        break missingId;
      }

      id = R.id.upload_value;
      TextView uploadValue = ViewBindings.findChildViewById(rootView, id);
      if (uploadValue == null) {
        break missingId;
      }

      // The arguments mirror the constructor's order. The cast root appears twice: first as
      // rootView and again in the dialog slot.
      return new DialogWifiTestBinding((LinearLayout) rootView, bssid, button, chart, chartContainer,
          deviceIp, dialog, disabledSection, download, downloadPaused, downloadUnit, downloadValue,
          enabledSection, headBlock, image, jitterUnit, jitterValue, mockButton, binding_navigator,
          needPermissionTips, optionsContainer, pingLatency, pingPaused, pingUnit, pingValue,
          serverIp, ssid, ssidSection, upload, uploadPaused, uploadUnit, uploadValue);
    }
    // The resource name has the form package:id/entry, for example
    // com.zentelor.chancellor:id/upload_value.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break out of the block. The message carries the full resource name of the
    // single id whose lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
