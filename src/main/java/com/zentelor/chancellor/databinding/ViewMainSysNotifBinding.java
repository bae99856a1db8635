/*
 * Binds the view_main_sys_notif layout, a RelativeLayout root with one required Button child.
 * Inflation feeds bind, which looks that button up by id and builds the binding, or throws naming
 * the missing id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ViewMainSysNotifBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Button found under sys_notif_create; it is non-null once bind returns.
   */
  @NonNull
  public final Button sysNotifCreate;

  private ViewMainSysNotifBinding(@NonNull RelativeLayout rootView,
      @NonNull Button sysNotifCreate) {
    this.rootView = rootView;
    this.sysNotifCreate = sysNotifCreate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainSysNotifBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainSysNotifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_main_sys_notif, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainSysNotifBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the labeled block only routes to the shared failure path below. A
    // break means no view under the root carries the sys_notif_create id.
    missingId: {
      id = R.id.sys_notif_create;
      Button sysNotifCreate = ViewBindings.findChildViewById(rootView, id);
      if (sysNotifCreate == null) {
        break missingId;
      }

      return new ViewMainSysNotifBinding((RelativeLayout) rootView, sysNotifCreate);
    }
    // The numeric id is turned into its resource name, so the message says which layout entry is
    // missing rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
