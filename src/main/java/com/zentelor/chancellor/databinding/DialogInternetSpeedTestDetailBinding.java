/*
 * Holds typed references to the views of the speed-test detail dialog layout, built either by
 * inflating that layout or by binding a root that is already inflated. Both inflate overloads end
 * in bind, which looks up each child by id in a fixed order. It either returns a binding with
 * every field filled or throws, naming the first id it could not find. The LinearLayout root also
 * serves as the dialog field, and the navigator field is a nested NavigatorBasicBinding over the
 * child with the navigator id. Every field is final and set once in the private constructor, so a
 * binding never holds a null view.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.HeadBlock;
import com.zentelor.chancellor.view.LoadingDataView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogInternetSpeedTestDetailBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind casts the given root to LinearLayout,
   * so a root of any other type fails with ClassCastException.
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
  public final LinearLayout dataContainer;

  /**
   * Same object as rootView: bind assigns it from the root instead of searching for it among the
   * children.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ButtonItemView feedback;

  @NonNull
  public final ScrollView formattedContainer;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final LinearLayout listEmpty;

  @NonNull
  public final LoadingDataView loadingView;

  @NonNull
  public final TextView maxY;

  /**
   * A nested NavigatorBasicBinding built by bind from the child with the navigator id, not the raw
   * view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rawRecycler;

  @NonNull
  public final ButtonItemView testAgain;

  @NonNull
  public final TextView viewDownload;

  @NonNull
  public final TextView viewIsp;

  @NonNull
  public final TextView viewJitter;

  @NonNull
  public final TextView viewLatency;

  @NonNull
  public final TextView viewPublicIp;

  @NonNull
  public final ClickableRowItemView viewServer;

  @NonNull
  public final TextView viewUpload;

  @NonNull
  public final ClickableRowItemView wan;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each argument is non-null;
   * the argument order must match the call in bind.
   */
  private DialogInternetSpeedTestDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout chartContainer, @NonNull RoundLinearLayout chartDownload,
      @NonNull RoundLinearLayout chartUpload, @NonNull LinearLayout dataContainer,
      @NonNull LinearLayout dialog, @NonNull ButtonItemView feedback,
      @NonNull ScrollView formattedContainer, @NonNull HeadBlock headBlock,
      @NonNull LinearLayout listEmpty, @NonNull LoadingDataView loadingView,
      @NonNull TextView maxY, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView rawRecycler, @NonNull ButtonItemView testAgain,
      @NonNull TextView viewDownload, @NonNull TextView viewIsp, @NonNull TextView viewJitter,
      @NonNull TextView viewLatency, @NonNull TextView viewPublicIp,
      @NonNull ClickableRowItemView viewServer, @NonNull TextView viewUpload,
      @NonNull ClickableRowItemView wan) {
    this.rootView = rootView;
    this.chartContainer = chartContainer;
    this.chartDownload = chartDownload;
    this.chartUpload = chartUpload;
    this.dataContainer = dataContainer;
    this.dialog = dialog;
    this.feedback = feedback;
    this.formattedContainer = formattedContainer;
    this.headBlock = headBlock;
    this.listEmpty = listEmpty;
    this.loadingView = loadingView;
    this.maxY = maxY;
    this.navigator = navigator;
    this.rawRecycler = rawRecycler;
    this.testAgain = testAgain;
    this.viewDownload = viewDownload;
    this.viewIsp = viewIsp;
    this.viewJitter = viewJitter;
    this.viewLatency = viewLatency;
    this.viewPublicIp = viewPublicIp;
    this.viewServer = viewServer;
    this.viewUpload = viewUpload;
    this.wan = wan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static DialogInternetSpeedTestDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInternetSpeedTestDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attachToRoot as false even when attaching is requested, so the returned view is the
    // layout's own root and not the parent; parent still supplies layout params, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.dialog_internet_speed_test_detail, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and stops at the first one missing; id always
   * holds the id of the last lookup tried, which is the one reported if the block is left early.
   */
  @NonNull
  public static DialogInternetSpeedTestDetailBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Reaching the return at the end of the block means every lookup succeeded; each break skips
    // that return and falls through to the error below.
    missingId: {
      id = R.id.chart_container;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when no view has the id; the result type is inferred, so a view of the wrong class fails
      // here with ClassCastException.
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

      id = R.id.data_container;
      LinearLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      // The root itself is the dialog view, so it is taken by a cast rather than a lookup and can
      // never be reported missing; id keeps its previous value here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.feedback;
      ButtonItemView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.formatted_container;
      ScrollView formattedContainer = ViewBindings.findChildViewById(rootView, id);
      if (formattedContainer == null) {
        break missingId;
      }

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.list_empty;
      LinearLayout listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingDataView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.max_y;
      TextView maxY = ViewBindings.findChildViewById(rootView, id);
      if (maxY == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Kept as a plain View, because the included layout is wrapped in its own binding on the
      // next step.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Only this wrapping binding is stored; the raw navigator view is not kept in any field.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.raw_recycler;
      RecyclerView rawRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rawRecycler == null) {
        break missingId;
      }

      id = R.id.test_again;
      ButtonItemView testAgain = ViewBindings.findChildViewById(rootView, id);
      if (testAgain == null) {
        break missingId;
      }

      id = R.id.view_download;
      TextView viewDownload = ViewBindings.findChildViewById(rootView, id);
      if (viewDownload == null) {
        break missingId;
      }

      id = R.id.view_isp;
      TextView viewIsp = ViewBindings.findChildViewById(rootView, id);
      if (viewIsp == null) {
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

      id = R.id.view_public_ip;
      TextView viewPublicIp = ViewBindings.findChildViewById(rootView, id);
      if (viewPublicIp == null) {
        break missingId;
      }

      id = R.id.view_server;
      ClickableRowItemView viewServer = ViewBindings.findChildViewById(rootView, id);
      if (viewServer == null) {
        break missingId;
      }

      id = R.id.view_upload;
      TextView viewUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewUpload == null) {
        break missingId;
      }

      id = R.id.wan;
      ClickableRowItemView wan = ViewBindings.findChildViewById(rootView, id);
      if (wan == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as dialog, so getRoot() and dialog return the
      // same object.
      return new DialogInternetSpeedTestDetailBinding((LinearLayout) rootView, chartContainer,
          chartDownload, chartUpload, dataContainer, dialog, feedback, formattedContainer,
          headBlock, listEmpty, loadingView, maxY, binding_navigator, rawRecycler, testAgain,
          viewDownload, viewIsp, viewJitter, viewLatency, viewPublicIp, viewServer, viewUpload,
          wan);
    }
    // getResourceName turns the numeric id into its package:type/entry name. If the view_isp
    // lookup returned null, for example, the message ends in :id/view_isp. An id that has no
    // resource name makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of bind and inflate see a layout that lacks a required id as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
