/*
 * Binds the dialog_vpn_client_profiles layout to typed fields. These are three section and
 * container pairs (cs, s2s and third party), a swipe refresh view, the navigator, and the root
 * LinearLayout, which is also dialog. The inflate methods create the view tree and call bind. bind
 * looks up each child in field order and calls the private constructor only after every lookup
 * succeeds. Any absent child stops bind with a NullPointerException naming its id, so callers can
 * rely on every public field being set.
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
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogVpnClientProfilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout csContainer;

  @NonNull
  public final LinearLayout csSection;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Nested binding for the navigator sub-layout, so its views are reached as fields of this
   * object.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout s2sContainer;

  @NonNull
  public final LinearLayout s2sSection;

  /**
   * Typed as FWSmartRefreshLayout, so the view under swipe_refresh must be that class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout thirdPartyContainer;

  @NonNull
  public final LinearLayout thirdPartySection;

  private DialogVpnClientProfilesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout csContainer, @NonNull LinearLayout csSection,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull LinearLayout s2sContainer, @NonNull LinearLayout s2sSection,
      @NonNull FWSmartRefreshLayout swipeRefresh, @NonNull LinearLayout thirdPartyContainer,
      @NonNull LinearLayout thirdPartySection) {
    this.rootView = rootView;
    this.csContainer = csContainer;
    this.csSection = csSection;
    this.dialog = dialog;
    this.navigator = navigator;
    this.s2sContainer = s2sContainer;
    this.s2sSection = s2sSection;
    this.swipeRefresh = swipeRefresh;
    this.thirdPartyContainer = thirdPartyContainer;
    this.thirdPartySection = thirdPartySection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClientProfilesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the result is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself. parent is passed
    // only so layout params can be created for it.
    View root = inflater.inflate(R.layout.dialog_vpn_client_profiles, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent makes this line throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientProfilesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported below.
    int id;
    // Each lookup records its id first, then breaks out on null. After the block ends early, id
    // holds the first missing child, and no later child is looked up.
    missingId: {
      id = R.id.cs_container;
      LinearLayout csContainer = ViewBindings.findChildViewById(rootView, R.id.cs_container);
      if (csContainer == null) {
        break missingId;
      }

      id = R.id.cs_section;
      LinearLayout csSection = ViewBindings.findChildViewById(rootView, R.id.cs_section);
      if (csSection == null) {
        break missingId;
      }

      // The root doubles as dialog. The cast happens after the two cs lookups, so a missing
      // cs_container is reported before any ClassCastException from a root of another type.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
      if (navigator == null) {
        break missingId;
      }
      // The navigator view is wrapped into a NavigatorBasicBinding, which is what the navigator
      // field exposes.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.s2s_container;
      LinearLayout s2sContainer = ViewBindings.findChildViewById(rootView, R.id.s2s_container);
      if (s2sContainer == null) {
        break missingId;
      }

      id = R.id.s2s_section;
      LinearLayout s2sSection = ViewBindings.findChildViewById(rootView, R.id.s2s_section);
      if (s2sSection == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, R.id.swipe_refresh);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.third_party_container;
      LinearLayout thirdPartyContainer = ViewBindings.findChildViewById(rootView, R.id.third_party_container);
      if (thirdPartyContainer == null) {
        break missingId;
      }

      id = R.id.third_party_section;
      LinearLayout thirdPartySection = ViewBindings.findChildViewById(rootView, R.id.third_party_section);
      if (thirdPartySection == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which matches the field order.
      // Swapping two same-typed LinearLayout arguments would still compile but store views in the
      // wrong fields.
      return new DialogVpnClientProfilesBinding((LinearLayout) rootView, csContainer, csSection,
          dialog, binding_navigator, s2sContainer, s2sSection, swipeRefresh, thirdPartyContainer,
          thirdPartySection);
    }
    // For example, if third_party_section is absent, all seven earlier lookups pass, id ends as
    // R.id.third_party_section, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
