/*
 * Binds the views of the dialog_family layout to typed fields, so callers reach each row without
 * searching the view tree themselves. Both inflate overloads end in bind, and a caller may also
 * pass an already inflated root to bind directly. bind looks up all twelve required children below
 * the root and wraps the navigator child in its own NavigatorBasicBinding. It builds the instance
 * only when every lookup succeeds and otherwise throws. All fields are final and hold references
 * into the one inflated tree.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogFamilyBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind stores this same object in dialog as
   * well.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a separate child: bind fills it by casting the root, so it refers to the same LinearLayout
   * as rootView.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView familyProtect;

  @NonNull
  public final ClickableRowItemView familyProtectApplyTo;

  @NonNull
  public final ClickableRowItemView familyProtectMode;

  /**
   * Holds a nested binding built from the navigator child, not the child view itself, so that
   * layout's own views are reached through this object.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemSwitchView safeSearch;

  @NonNull
  public final ClickableRowItemView safeSearchApplyTo;

  @NonNull
  public final ClickableRowItemView safeSearchPlatforms;

  @NonNull
  public final ClickableRowItemSwitchView socialHour;

  @NonNull
  public final ClickableRowItemView socialHourTimer;

  @NonNull
  public final TextView tipsFamily;

  @NonNull
  public final TextView tipsSafeSearch;

  @NonNull
  public final TextView tipsSocial;

  /**
   * Private so that instances come only from bind, which has already checked every argument; the
   * constructor itself checks nothing.
   */
  private DialogFamilyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemSwitchView familyProtect,
      @NonNull ClickableRowItemView familyProtectApplyTo,
      @NonNull ClickableRowItemView familyProtectMode, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemSwitchView safeSearch,
      @NonNull ClickableRowItemView safeSearchApplyTo,
      @NonNull ClickableRowItemView safeSearchPlatforms,
      @NonNull ClickableRowItemSwitchView socialHour,
      @NonNull ClickableRowItemView socialHourTimer, @NonNull TextView tipsFamily,
      @NonNull TextView tipsSafeSearch, @NonNull TextView tipsSocial) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.familyProtect = familyProtect;
    this.familyProtectApplyTo = familyProtectApplyTo;
    this.familyProtectMode = familyProtectMode;
    this.navigator = navigator;
    this.safeSearch = safeSearch;
    this.safeSearchApplyTo = safeSearchApplyTo;
    this.safeSearchPlatforms = safeSearchPlatforms;
    this.socialHour = socialHour;
    this.socialHourTimer = socialHourTimer;
    this.tipsFamily = tipsFamily;
    this.tipsSafeSearch = tipsSafeSearch;
    this.tipsSocial = tipsSocial;
  }

  /**
   * Typed as LinearLayout rather than View because bind casts the root to LinearLayout before
   * storing it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached nowhere.
   */
  @NonNull
  public static DialogFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater with attachToRoot false, so the root's layout parameters come
   * from parent; attaching is then done by hand. With attachToParent true and a null parent,
   * addView throws a NullPointerException.
   */
  @NonNull
  public static DialogFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_family, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must itself be a LinearLayout, or the cast at the start of the block throws
   * ClassCastException before any child is checked. Each lookup searches below the root, not the
   * root itself.
   */
  @NonNull
  public static DialogFamilyBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and reaching the
    // throw with id still set to the ID just tried. If safe_search and tips_family were both
    // absent, the message names safe_search because it is checked first.
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.family_protect;
      ClickableRowItemSwitchView familyProtect = ViewBindings.findChildViewById(rootView, id);
      if (familyProtect == null) {
        break missingId;
      }

      id = R.id.family_protect_apply_to;
      ClickableRowItemView familyProtectApplyTo = ViewBindings.findChildViewById(rootView, id);
      if (familyProtectApplyTo == null) {
        break missingId;
      }

      id = R.id.family_protect_mode;
      ClickableRowItemView familyProtectMode = ViewBindings.findChildViewById(rootView, id);
      if (familyProtectMode == null) {
        break missingId;
      }

      // Found as a plain View because it is an included layout; it is bound with
      // NavigatorBasicBinding.bind only after the null check, so that call never receives null.
      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.safe_search;
      ClickableRowItemSwitchView safeSearch = ViewBindings.findChildViewById(rootView, id);
      if (safeSearch == null) {
        break missingId;
      }

      id = R.id.safe_search_apply_to;
      ClickableRowItemView safeSearchApplyTo = ViewBindings.findChildViewById(rootView, id);
      if (safeSearchApplyTo == null) {
        break missingId;
      }

      id = R.id.safe_search_platforms;
      ClickableRowItemView safeSearchPlatforms = ViewBindings.findChildViewById(rootView, id);
      if (safeSearchPlatforms == null) {
        break missingId;
      }

      id = R.id.social_hour;
      ClickableRowItemSwitchView socialHour = ViewBindings.findChildViewById(rootView, id);
      if (socialHour == null) {
        break missingId;
      }

      id = R.id.social_hour_timer;
      ClickableRowItemView socialHourTimer = ViewBindings.findChildViewById(rootView, id);
      if (socialHourTimer == null) {
        break missingId;
      }

      id = R.id.tips_family;
      TextView tipsFamily = ViewBindings.findChildViewById(rootView, id);
      if (tipsFamily == null) {
        break missingId;
      }

      id = R.id.tips_safe_search;
      TextView tipsSafeSearch = ViewBindings.findChildViewById(rootView, id);
      if (tipsSafeSearch == null) {
        break missingId;
      }

      id = R.id.tipsSocial;
      TextView tipsSocial = ViewBindings.findChildViewById(rootView, id);
      if (tipsSocial == null) {
        break missingId;
      }

      return new DialogFamilyBinding((LinearLayout) rootView, dialog, familyProtect,
          familyProtectApplyTo, familyProtectMode, binding_navigator, safeSearch,
          safeSearchApplyTo, safeSearchPlatforms, socialHour, socialHourTimer, tipsFamily,
          tipsSafeSearch, tipsSocial);
    }
    // getResourceName gives the full name in package:type/entry form, so the message ends with
    // something like id/family_protect rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
