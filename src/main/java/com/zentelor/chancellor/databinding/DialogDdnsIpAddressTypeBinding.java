/*
 * Binds R.layout.dialog_ddns_ip_address_type. inflate creates the view tree, and bind casts the
 * root LinearLayout to dialog, then looks up three children by id in order: navbar, a
 * RecyclerView, then tips. A missing child ends the lookup with a NullPointerException naming its
 * id; otherwise all views land in final fields through the private constructor.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogDdnsIpAddressTypeBinding implements ViewBinding {
  /**
   * Same object as dialog, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tips;

  private DialogDdnsIpAddressTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditNavBar navbar, @NonNull RecyclerView rv,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.rv = rv;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDdnsIpAddressTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root that gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDdnsIpAddressTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done by the explicit addView below,
    // which throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_ddns_ip_address_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDdnsIpAddressTypeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Cast, not looked up, because the root is the dialog view; a non-LinearLayout root throws
      // ClassCastException before any id is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new DialogDdnsIpAddressTypeBinding((LinearLayout) rootView, dialog, navbar, rv, tips);
    }
    // For example, with navbar present and the RecyclerView missing, id is R.id.rv when the break
    // happens, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
