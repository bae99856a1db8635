/*
 * Holds typed references to the views of the activity_main layout, whose root is a FrameLayout.
 * Both inflate overloads inflate the layout and hand its root to bind. bind looks up each required
 * child by id and wraps the four included sub-layouts in their own binding types. It then passes
 * everything to the private constructor, so every final field is set exactly once. A missing child
 * stops binding with a NullPointerException, so a field is never left null.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated tree returned by getRoot; it is the same object as rootContainer.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout aboutMulan;

  @NonNull
  public final TextView bonjourDebug;

  @NonNull
  public final TextView description;

  /**
   * A binding, not a view: bind builds it by passing the view found under R.id.input_email to
   * ViewMainEmailBinding.bind.
   */
  @NonNull
  public final ViewMainEmailBinding inputEmail;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ViewMainNavBinding navigator;

  /**
   * Not found by id: bind casts the root itself into this field, so rootContainer and getRoot()
   * are one view.
   */
  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final ViewMainSysNotifBinding sysNotif;

  @NonNull
  public final ViewMainSplashBinding welcome;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout aboutMulan,
      @NonNull TextView bonjourDebug, @NonNull TextView description,
      @NonNull ViewMainEmailBinding inputEmail, @NonNull ImageView logo,
      @NonNull ViewMainNavBinding navigator, @NonNull FrameLayout rootContainer,
      @NonNull RecyclerView rv, @NonNull FWSmartRefreshLayout swipeRefresh,
      @NonNull ViewMainSysNotifBinding sysNotif, @NonNull ViewMainSplashBinding welcome) {
    this.rootView = rootView;
    this.aboutMulan = aboutMulan;
    this.bonjourDebug = bonjourDebug;
    this.description = description;
    this.inputEmail = inputEmail;
    this.logo = logo;
    this.navigator = navigator;
    this.rootContainer = rootContainer;
    this.rv = rv;
    this.swipeRefresh = swipeRefresh;
    this.sysNotif = sysNotif;
    this.welcome = welcome;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, so the call returns the layout's own root rather than the parent;
    // parent only supplies layout params here, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    // Children are checked in listing order and the first absent one is reported: if both logo and
    // rv are missing, the message names logo.
    missingId: {
      id = R.id.about_mulan;
      // The result is cast by assignment, so a view of another type under this id throws
      // ClassCastException instead of the missing-view error.
      LinearLayout aboutMulan = ViewBindings.findChildViewById(rootView, id);
      if (aboutMulan == null) {
        break missingId;
      }

      id = R.id.bonjour_debug;
      TextView bonjourDebug = ViewBindings.findChildViewById(rootView, id);
      if (bonjourDebug == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.input_email;
      View inputEmail_ = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail_ == null) {
        break missingId;
      }
      // Wrapped only after the null check, so the nested bind is never handed a null view.
      ViewMainEmailBinding inputEmail = ViewMainEmailBinding.bind(inputEmail_);

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator_ = ViewBindings.findChildViewById(rootView, id);
      if (navigator_ == null) {
        break missingId;
      }
      ViewMainNavBinding navigator = ViewMainNavBinding.bind(navigator_);

      // A root that is not a FrameLayout fails here with ClassCastException, after the six earlier
      // lookups have already succeeded.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.sys_notif;
      View sysNotif_ = ViewBindings.findChildViewById(rootView, id);
      if (sysNotif_ == null) {
        break missingId;
      }
      ViewMainSysNotifBinding sysNotif = ViewMainSysNotifBinding.bind(sysNotif_);

      id = R.id.welcome;
      View welcome_ = ViewBindings.findChildViewById(rootView, id);
      if (welcome_ == null) {
        break missingId;
      }
      ViewMainSplashBinding welcome = ViewMainSplashBinding.bind(welcome_);

      return new ActivityMainBinding((FrameLayout) rootView, aboutMulan, bonjourDebug, description,
          inputEmail, logo, navigator, rootContainer, rv, swipeRefresh, sysNotif, welcome);
    }
    // Reached only through a break, with id still holding the failed lookup; getResourceName turns
    // it into a readable package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
