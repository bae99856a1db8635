/*
 * Wraps the dialog_vpn_client_profile layout. inflate builds the view tree and passes its root to
 * bind. bind looks up twenty-five required child views by id, in a fixed order, and also takes the
 * root itself. It stops at the first id it cannot find and throws, naming that id, so a binding is
 * only ever created with every final field filled. The navigator view is wrapped in its own
 * NavigatorBasicBinding. Callers reach the views through the public fields and the whole tree
 * through getRoot.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.WarningBars;

/**
 * The constructor is private and fields are final, so instances come only from bind and the views
 * they hold never change afterwards.
 */
public final class DialogVpnClientProfileBinding implements ViewBinding {
  /**
   * Holds the same object as dialog, since bind passes the cast root for both; it stays private
   * and is exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clientContainer;

  @NonNull
  public final TextView clientHeader;

  @NonNull
  public final ClickableRowItemSwitchView connected;

  @NonNull
  public final ButtonItemView deleteProfile;

  /**
   * Not looked up by id: bind casts the root view itself into this field.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ScrollView formattedContainer;

  /**
   * A nested binding rather than a View, because bind hands the found navigator view to
   * NavigatorBasicBinding.bind.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout outboundPolicyContainer;

  @NonNull
  public final RecyclerView rawRecycler;

  @NonNull
  public final ClickableRowItemSwitchView routerDns;

  @NonNull
  public final ClickableRowItemView rowLog;

  @NonNull
  public final LinearLayout sectionClientSide;

  @NonNull
  public final LinearLayout sectionConfig;

  @NonNull
  public final LinearLayout sectionOutboundPolicy;

  @NonNull
  public final LinearLayout sectionServerSide;

  @NonNull
  public final LinearLayout sectionStats;

  @NonNull
  public final LinearLayout sectionStrictVpn;

  @NonNull
  public final LinearLayout sectionVpnOptions;

  @NonNull
  public final LinearLayout serverContainer;

  @NonNull
  public final TextView serverSideHeader;

  @NonNull
  public final LinearLayout statsContainer;

  @NonNull
  public final ClickableRowItemSwitchView strictVpn;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final EditText viewConfig;

  @NonNull
  public final ClickableRowItemView vpnProtocol;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Only copies references and checks nothing, relying on bind to have found each view first.
   */
  private DialogVpnClientProfileBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clientContainer, @NonNull TextView clientHeader,
      @NonNull ClickableRowItemSwitchView connected, @NonNull ButtonItemView deleteProfile,
      @NonNull LinearLayout dialog, @NonNull ScrollView formattedContainer,
      @NonNull NavigatorBasicBinding navigator, @NonNull LinearLayout outboundPolicyContainer,
      @NonNull RecyclerView rawRecycler, @NonNull ClickableRowItemSwitchView routerDns,
      @NonNull ClickableRowItemView rowLog, @NonNull LinearLayout sectionClientSide,
      @NonNull LinearLayout sectionConfig, @NonNull LinearLayout sectionOutboundPolicy,
      @NonNull LinearLayout sectionServerSide, @NonNull LinearLayout sectionStats,
      @NonNull LinearLayout sectionStrictVpn, @NonNull LinearLayout sectionVpnOptions,
      @NonNull LinearLayout serverContainer, @NonNull TextView serverSideHeader,
      @NonNull LinearLayout statsContainer, @NonNull ClickableRowItemSwitchView strictVpn,
      @NonNull FWSmartRefreshLayout swipeRefresh, @NonNull EditText viewConfig,
      @NonNull ClickableRowItemView vpnProtocol, @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.clientContainer = clientContainer;
    this.clientHeader = clientHeader;
    this.connected = connected;
    this.deleteProfile = deleteProfile;
    this.dialog = dialog;
    this.formattedContainer = formattedContainer;
    this.navigator = navigator;
    this.outboundPolicyContainer = outboundPolicyContainer;
    this.rawRecycler = rawRecycler;
    this.routerDns = routerDns;
    this.rowLog = rowLog;
    this.sectionClientSide = sectionClientSide;
    this.sectionConfig = sectionConfig;
    this.sectionOutboundPolicy = sectionOutboundPolicy;
    this.sectionServerSide = sectionServerSide;
    this.sectionStats = sectionStats;
    this.sectionStrictVpn = sectionStrictVpn;
    this.sectionVpnOptions = sectionVpnOptions;
    this.serverContainer = serverContainer;
    this.serverSideHeader = serverSideHeader;
    this.statsContainer = statsContainer;
    this.strictVpn = strictVpn;
    this.swipeRefresh = swipeRefresh;
    this.viewConfig = viewConfig;
    this.vpnProtocol = vpnProtocol;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClientProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so LayoutInflater can build LayoutParams for the root. attachToRoot is
    // always false here, so the call returns the inflated root and not parent. Attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.dialog_vpn_client_profile, parent, false);
    // A true attachToParent with a null parent fails at addView with a NullPointerException, so
    // that combination needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientProfileBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with id still holding the missing view's id.
    int id;
    // The block ends in a return, so the throw after it is reached only through a break.
    missingId: {
      // Because lookups run in this order, only the first missing view is named when several are
      // absent. For example, if client_container and row_log are both missing, the message names
      // client_container.
      id = R.id.client_container;
      LinearLayout clientContainer = ViewBindings.findChildViewById(rootView, id);
      if (clientContainer == null) {
        break missingId;
      }

      id = R.id.client_header;
      TextView clientHeader = ViewBindings.findChildViewById(rootView, id);
      if (clientHeader == null) {
        break missingId;
      }

      id = R.id.connected;
      ClickableRowItemSwitchView connected = ViewBindings.findChildViewById(rootView, id);
      if (connected == null) {
        break missingId;
      }

      id = R.id.delete_profile;
      ButtonItemView deleteProfile = ViewBindings.findChildViewById(rootView, id);
      if (deleteProfile == null) {
        break missingId;
      }

      // The root is cast here and not looked up. A root that is not a LinearLayout throws
      // ClassCastException, but only once the four lookups above have succeeded; if one of them
      // fails, the missing-view exception wins.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.formatted_container;
      ScrollView formattedContainer = ViewBindings.findChildViewById(rootView, id);
      if (formattedContainer == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Found as a plain View, because only the nested binding needs its concrete layout.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the remaining lookups.
      // Anything it throws therefore surfaces before a later missing id could be reported.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.outbound_policy_container;
      LinearLayout outboundPolicyContainer = ViewBindings.findChildViewById(rootView, id);
      if (outboundPolicyContainer == null) {
        break missingId;
      }

      id = R.id.raw_recycler;
      RecyclerView rawRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rawRecycler == null) {
        break missingId;
      }

      id = R.id.router_dns;
      ClickableRowItemSwitchView routerDns = ViewBindings.findChildViewById(rootView, id);
      if (routerDns == null) {
        break missingId;
      }

      id = R.id.row_log;
      ClickableRowItemView rowLog = ViewBindings.findChildViewById(rootView, id);
      if (rowLog == null) {
        break missingId;
      }

      id = R.id.section_client_side;
      LinearLayout sectionClientSide = ViewBindings.findChildViewById(rootView, id);
      if (sectionClientSide == null) {
        break missingId;
      }

      id = R.id.section_config;
      LinearLayout sectionConfig = ViewBindings.findChildViewById(rootView, id);
      if (sectionConfig == null) {
        break missingId;
      }

      id = R.id.section_outbound_policy;
      LinearLayout sectionOutboundPolicy = ViewBindings.findChildViewById(rootView, id);
      if (sectionOutboundPolicy == null) {
        break missingId;
      }

      id = R.id.section_server_side;
      LinearLayout sectionServerSide = ViewBindings.findChildViewById(rootView, id);
      if (sectionServerSide == null) {
        break missingId;
      }

      id = R.id.section_stats;
      LinearLayout sectionStats = ViewBindings.findChildViewById(rootView, id);
      if (sectionStats == null) {
        break missingId;
      }

      id = R.id.section_strict_vpn;
      LinearLayout sectionStrictVpn = ViewBindings.findChildViewById(rootView, id);
      if (sectionStrictVpn == null) {
        break missingId;
      }

      id = R.id.section_vpn_options;
      LinearLayout sectionVpnOptions = ViewBindings.findChildViewById(rootView, id);
      if (sectionVpnOptions == null) {
        break missingId;
      }

      id = R.id.server_container;
      LinearLayout serverContainer = ViewBindings.findChildViewById(rootView, id);
      if (serverContainer == null) {
        break missingId;
      }

      id = R.id.server_side_header;
      TextView serverSideHeader = ViewBindings.findChildViewById(rootView, id);
      if (serverSideHeader == null) {
        break missingId;
      }

      id = R.id.stats_container;
      LinearLayout statsContainer = ViewBindings.findChildViewById(rootView, id);
      if (statsContainer == null) {
        break missingId;
      }

      id = R.id.strict_vpn;
      ClickableRowItemSwitchView strictVpn = ViewBindings.findChildViewById(rootView, id);
      if (strictVpn == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.view_config;
      EditText viewConfig = ViewBindings.findChildViewById(rootView, id);
      if (viewConfig == null) {
        break missingId;
      }

      id = R.id.vpn_protocol;
      ClickableRowItemView vpnProtocol = ViewBindings.findChildViewById(rootView, id);
      if (vpnProtocol == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and dialog hold the same object. Many
      // adjacent parameters share the LinearLayout type, so the argument order must match the
      // constructor exactly; a swapped pair would still compile.
      return new DialogVpnClientProfileBinding((LinearLayout) rootView, clientContainer,
          clientHeader, connected, deleteProfile, dialog, formattedContainer, binding_navigator,
          outboundPolicyContainer, rawRecycler, routerDns, rowLog, sectionClientSide, sectionConfig,
          sectionOutboundPolicy, sectionServerSide, sectionStats, sectionStrictVpn,
          sectionVpnOptions, serverContainer, serverSideHeader, statsContainer, strictVpn,
          swipeRefresh, viewConfig, vpnProtocol, warningBars);
    }
    // id holds the last value assigned before the break. getResourceName turns it into a
    // package:type/entry string such as com.zentelor.chancellor:id/row_log.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
