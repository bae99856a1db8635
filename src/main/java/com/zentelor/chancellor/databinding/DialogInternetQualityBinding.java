/*
 * Gives typed access to the views of the dialog_internet_quality layout through one object with a
 * public field per required child. Both inflate overloads end in bind, so the lookups are the same
 * whether the layout is inflated here or somewhere else. bind searches the root for each child id
 * in turn, stops at the first that is absent, and only calls the private constructor once all are
 * found. The root must be a LinearLayout; it is stored as getRoot's value and also as the public
 * dialog field, so both name the same view.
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
import androidx.viewpager2.widget.ViewPager2;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.TabsView;

public final class DialogInternetQualityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * A nested binding built from the view with id navigator, so that layout's own children are
   * reached through this object instead of by further id lookups.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView rvTitle;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final TabsView tabs;

  @NonNull
  public final ClickableRowItemView testSettings;

  @NonNull
  public final ClickableRowItemSwitchView testSwitch;

  /**
   * Called only from bind, after every lookup has returned non-null, so each field is set exactly
   * once and none holds null.
   */
  private DialogInternetQualityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull ViewPager2 pager, @NonNull TextView rvTitle,
      @NonNull FWSmartRefreshLayout swipeRefresh, @NonNull TabsView tabs,
      @NonNull ClickableRowItemView testSettings,
      @NonNull ClickableRowItemSwitchView testSwitch) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.pager = pager;
    this.rvTitle = rvTitle;
    this.swipeRefresh = swipeRefresh;
    this.tabs = tabs;
    this.testSettings = testSettings;
    this.testSwitch = testSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInternetQualityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout_ attributes take effect only once a caller adds it to a parent with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInternetQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so the root's layout attributes are resolved
    // against that parent's LayoutParams type; the attach itself is done by hand below.
    View root = inflater.inflate(R.layout.dialog_internet_quality, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInternetQualityBinding bind(@NonNull View rootView) {
    // Set just before each break so the error path knows which child was absent; every exit from
    // the block other than return is such a break, which satisfies Java's definite assignment.
    int id;
    missingId: {
      // Throws ClassCastException if the root is not a LinearLayout, before any child is looked
      // up.
      LinearLayout dialog = (LinearLayout) rootView;

      // Lookups run in the order written and the first null skips the rest, so if both pager and
      // tabs are absent the message names only pager.
      View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
      if (navigator == null) {
        id = R.id.navigator;
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always gets a real view.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      ViewPager2 pager = ViewBindings.findChildViewById(rootView, R.id.pager);
      if (pager == null) {
        id = R.id.pager;
        break missingId;
      }

      TextView rvTitle = ViewBindings.findChildViewById(rootView, R.id.rv_title);
      if (rvTitle == null) {
        id = R.id.rv_title;
        break missingId;
      }

      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, R.id.swipe_refresh);
      if (swipeRefresh == null) {
        id = R.id.swipe_refresh;
        break missingId;
      }

      TabsView tabs = ViewBindings.findChildViewById(rootView, R.id.tabs);
      if (tabs == null) {
        id = R.id.tabs;
        break missingId;
      }

      ClickableRowItemView testSettings = ViewBindings.findChildViewById(rootView, R.id.test_settings);
      if (testSettings == null) {
        id = R.id.test_settings;
        break missingId;
      }

      ClickableRowItemSwitchView testSwitch = ViewBindings.findChildViewById(rootView, R.id.test_switch);
      if (testSwitch == null) {
        id = R.id.test_switch;
        break missingId;
      }

      return new DialogInternetQualityBinding((LinearLayout) rootView, dialog, binding_navigator,
          pager, rvTitle, swipeRefresh, tabs, testSettings, testSwitch);
    }
    // getResourceName gives "package:type/entry", e.g. "com.zentelor.chancellor:id/pager".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
