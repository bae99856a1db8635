/*
 * Binds the views of the dialog_wifi_speed_test layout to typed final fields. These include
 * several text views, two RoundLinearLayout chart areas, a WebView and a nested NavCloseBinding.
 * Callers get an instance from inflate, which creates the layout and forwards its root to bind, or
 * they call bind directly on a root they already hold. bind looks up the children in the order the
 * fields are declared and stops at the first absent one with a NullPointerException naming it. A
 * binding is built only after every lookup has succeeded. The root must be a LinearLayout and is
 * stored both as rootView and as dialog.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.HeadBlock;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogWifiSpeedTestBinding implements ViewBinding {
  /**
   * Returned by getRoot. The same object is also exposed as dialog.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout chartContainer;

  @NonNull
  public final RoundLinearLayout chartDownload;

  @NonNull
  public final RoundLinearLayout chartUpload;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ButtonItemView feedback;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final TextView maxY;

  /**
   * Holds the binding for the nav child rather than the view itself, so callers reach its inner
   * views through it.
   */
  @NonNull
  public final NavCloseBinding nav;

  @NonNull
  public final ButtonItemView testAgain;

  @NonNull
  public final TextView viewDeviceIp;

  @NonNull
  public final TextView viewDownload;

  @NonNull
  public final TextView viewJitter;

  @NonNull
  public final TextView viewLatency;

  @NonNull
  public final TextView viewServerIp;

  @NonNull
  public final TextView viewUpload;

  @NonNull
  public final WebView webView;

  /**
   * Many parameters share the type TextView, so the call in bind must keep their order. Swapping
   * two of them still compiles but points the fields at the wrong views.
   */
  private DialogWifiSpeedTestBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout chartContainer, @NonNull RoundLinearLayout chartDownload,
      @NonNull RoundLinearLayout chartUpload, @NonNull LinearLayout dialog,
      @NonNull ButtonItemView feedback, @NonNull HeadBlock headBlock,
      @NonNull RelativeLayout loadingContainer, @NonNull TextView maxY, @NonNull NavCloseBinding nav,
      @NonNull ButtonItemView testAgain, @NonNull TextView viewDeviceIp,
      @NonNull TextView viewDownload, @NonNull TextView viewJitter, @NonNull TextView viewLatency,
      @NonNull TextView viewServerIp, @NonNull TextView viewUpload, @NonNull WebView webView) {
    this.rootView = rootView;
    this.chartContainer = chartContainer;
    this.chartDownload = chartDownload;
    this.chartUpload = chartUpload;
    this.dialog = dialog;
    this.feedback = feedback;
    this.headBlock = headBlock;
    this.loadingContainer = loadingContainer;
    this.maxY = maxY;
    this.nav = nav;
    this.testAgain = testAgain;
    this.viewDeviceIp = viewDeviceIp;
    this.viewDownload = viewDownload;
    this.viewJitter = viewJitter;
    this.viewLatency = viewLatency;
    this.viewServerIp = viewServerIp;
    this.viewUpload = viewUpload;
    this.webView = webView;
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
  public static DialogWifiSpeedTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWifiSpeedTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Setting attach to false defers attaching to the addView below, while parent is still used
    // for layout parameters. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_wifi_speed_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWifiSpeedTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Example: on a layout lacking both max_y and web_view, the block breaks at max_y first, so
      // the message names only max_y.
      id = R.id.chart_container;
      RelativeLayout chartContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartContainer == null) {
        break missingId;
      }

      id = R.id.chart_download;
      RoundLinearLayout chartDownload = ViewBindings.findChildViewById(rootView, id);
      if (chartDownload == null) {
        break missingId;
      }

      id = R.id.chart_upload;
      RoundLinearLayout chartUpload = ViewBindings.findChildViewById(rootView, id);
      if (chartUpload == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so the root must be a LinearLayout. It runs only after the
      // three chart views were found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.feedback;
      ButtonItemView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.loading_container;
      RelativeLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.max_y;
      TextView maxY = ViewBindings.findChildViewById(rootView, id);
      if (maxY == null) {
        break missingId;
      }

      id = R.id.nav;
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      // Only the nav view itself is checked here. Views inside it are left to
      // NavCloseBinding.bind.
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      id = R.id.test_again;
      ButtonItemView testAgain = ViewBindings.findChildViewById(rootView, id);
      if (testAgain == null) {
        break missingId;
      }

      id = R.id.view_device_ip;
      TextView viewDeviceIp = ViewBindings.findChildViewById(rootView, id);
      if (viewDeviceIp == null) {
        break missingId;
      }

      id = R.id.view_download;
      TextView viewDownload = ViewBindings.findChildViewById(rootView, id);
      if (viewDownload == null) {
        break missingId;
      }

      id = R.id.view_jitter;
      TextView viewJitter = ViewBindings.findChildViewById(rootView, id);
      if (viewJitter == null) {
        break missingId;
      }

      id = R.id.view_latency;
      TextView viewLatency = ViewBindings.findChildViewById(rootView, id);
      if (viewLatency == null) {
        break missingId;
      }

      id = R.id.view_server_ip;
      TextView viewServerIp = ViewBindings.findChildViewById(rootView, id);
      if (viewServerIp == null) {
        break missingId;
      }

      id = R.id.view_upload;
      TextView viewUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewUpload == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the constructor below means every findChildViewById
      // above returned a view.
      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, with the cast root passed twice:
      // once as rootView and once as dialog.
      return new DialogWifiSpeedTestBinding((LinearLayout) rootView, chartContainer, chartDownload,
          chartUpload, dialog, feedback, headBlock, loadingContainer, maxY, binding_nav, testAgain,
          viewDeviceIp, viewDownload, viewJitter, viewLatency, viewServerIp, viewUpload, webView);
    }
    // The resource name has the form package:id/entry, for example
    // com.zentelor.chancellor:id/web_view.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break out of the labelled block. The return inside the block is the only
    // other way out of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
