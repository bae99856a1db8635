/*
 * Gives typed access to the target-list dialog. Its FrameLayout root serves as dialogShadow around
 * a rounded dialog holding a refreshable RecyclerView, an empty-state view and other views. bind
 * looks up dialog, list_empty, nav_back, other, swipe_refresh and user_list in that order,
 * wrapping nav_back in its own NavBackBottomSheetBinding. The first id not found stops the process
 * with a NullPointerException naming it, so a returned object has every reference set.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.LoadingDataView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogSelectTargetListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * Same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final LoadingDataView listEmpty;

  @NonNull
  public final NavBackBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView userList;

  private DialogSelectTargetListBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull LoadingDataView listEmpty, @NonNull NavBackBottomSheetBinding navBack,
      @NonNull LinearLayout other, @NonNull FWSmartRefreshLayout swipeRefresh,
      @NonNull RecyclerView userList) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.listEmpty = listEmpty;
    this.navBack = navBack;
    this.other = other;
    this.swipeRefresh = swipeRefresh;
    this.userList = userList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectTargetListBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned unattached, and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectTargetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params here, and attaching happens afterwards through addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_target_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectTargetListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // dialog is checked before the root is cast, so its absence is reported even for a root of
      // the wrong type.
      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // If the root is not a FrameLayout, this throws ClassCastException once dialog has been
      // found.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.list_empty;
      LoadingDataView listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.nav_back;
      // Only presence is checked, and the nested binding below supplies the typed view.
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // Created only after nav_back was found, so the nested bind gets a non-null view.
      NavBackBottomSheetBinding binding_navBack = NavBackBottomSheetBinding.bind(navBack);

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.user_list;
      RecyclerView userList = ViewBindings.findChildViewById(rootView, id);
      if (userList == null) {
        break missingId;
      }

      return new DialogSelectTargetListBinding((FrameLayout) rootView, dialog, dialogShadow,
          listEmpty, binding_navBack, other, swipeRefresh, userList);
    }
    // Names the earliest failing id. For example, with swipe_refresh and user_list both absent,
    // only swipe_refresh appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
