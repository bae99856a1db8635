/*
 * Holds typed references to the views of the dialog_dhcpv6_lease_info layout so callers can reach
 * them without repeated id lookups. Callers get an instance from inflate, which builds the layout
 * and passes its root to bind, or they call bind themselves on a root that is already inflated.
 * bind resolves each required child in a fixed order and wraps the included navigator in its own
 * binding. It then either returns an instance whose final fields are all non-null or throws an
 * exception naming the first id it could not find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogDhcpv6LeaseInfoBinding implements ViewBinding {
  /**
   * The layout's outermost view; bind casts it to LinearLayout, so the layout root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView: bind assigns the cast root to both fields, so this reference
   * cannot be missing.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView expire;

  @NonNull
  public final ScrollView formattedContainer;

  /**
   * The binding for the included navigator layout, built by NavigatorBasicBinding.bind rather than
   * kept as a raw View, so its own children are typed too.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView obtained;

  @NonNull
  public final ClickableRowItemView prefixLifetime;

  @NonNull
  public final RecyclerView rawRecycler;

  @NonNull
  public final ButtonItemView renew;

  @NonNull
  public final ClickableRowItemView server;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final ClickableRowItemView validLifetime;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private DialogDhcpv6LeaseInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemView expire,
      @NonNull ScrollView formattedContainer, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView obtained, @NonNull ClickableRowItemView prefixLifetime,
      @NonNull RecyclerView rawRecycler, @NonNull ButtonItemView renew,
      @NonNull ClickableRowItemView server, @NonNull FWSmartRefreshLayout swipeRefresh,
      @NonNull ClickableRowItemView validLifetime) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.expire = expire;
    this.formattedContainer = formattedContainer;
    this.navigator = navigator;
    this.obtained = obtained;
    this.prefixLifetime = prefixLifetime;
    this.rawRecycler = rawRecycler;
    this.renew = renew;
    this.server = server;
    this.swipeRefresh = swipeRefresh;
    this.validLifetime = validLifetime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDhcpv6LeaseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so layout_ attributes
    // on the root are not applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDhcpv6LeaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size layout params from parent while attachment
    // is left to the explicit addView; attachToParent true with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_dhcpv6_lease_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDhcpv6LeaseInfoBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view; id then names it.
    int id;
    missingId: {
      // The root itself is the dialog view; a root of another type fails here with
      // ClassCastException before any lookup runs.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.expire;
      // The generic result is cast to the variable's type, so a view with this id but another
      // class fails with ClassCastException instead of reaching the break.
      ClickableRowItemView expire = ViewBindings.findChildViewById(rootView, id);
      if (expire == null) {
        break missingId;
      }

      id = R.id.formatted_container;
      ScrollView formattedContainer = ViewBindings.findChildViewById(rootView, id);
      if (formattedContainer == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Reached only when navigator is non-null, so the nested bind always receives a real view.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.obtained;
      ClickableRowItemView obtained = ViewBindings.findChildViewById(rootView, id);
      if (obtained == null) {
        break missingId;
      }

      id = R.id.prefix_lifetime;
      ClickableRowItemView prefixLifetime = ViewBindings.findChildViewById(rootView, id);
      if (prefixLifetime == null) {
        break missingId;
      }

      id = R.id.raw_recycler;
      RecyclerView rawRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rawRecycler == null) {
        break missingId;
      }

      id = R.id.renew;
      ButtonItemView renew = ViewBindings.findChildViewById(rootView, id);
      if (renew == null) {
        break missingId;
      }

      id = R.id.server;
      ClickableRowItemView server = ViewBindings.findChildViewById(rootView, id);
      if (server == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.valid_lifetime;
      ClickableRowItemView validLifetime = ViewBindings.findChildViewById(rootView, id);
      if (validLifetime == null) {
        break missingId;
      }

      return new DialogDhcpv6LeaseInfoBinding((LinearLayout) rootView, dialog, expire,
          formattedContainer, binding_navigator, obtained, prefixLifetime, rawRecycler, renew,
          server, swipeRefresh, validLifetime);
    }
    // Reached only through a break, while id still holds the lookup that failed: if expire and
    // formatted_container are found but navigator is not, id is R.id.navigator and the message
    // ends with that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
