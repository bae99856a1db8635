package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.LoadingDataView;

/**
 * View binding for the {@code dialog_add_rule_block_device_list.xml} layout. It contains
 * references to the views of the layout: a navigation bar row, a list and an empty-list view.
 */
public final class DialogAddRuleBlockDeviceListBinding implements ViewBinding {
  /**
   * The root view of the dialog, which contains all other views of the layout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root LinearLayout of the dialog, the same view as the root view.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * The view shown in place of an empty list.
   */
  @NonNull
  public final LoadingDataView listEmpty;

  /**
   * The row that holds the navigation bar.
   */
  @NonNull
  public final LinearLayout navBarRow;

  /**
   * The navigation bar of the dialog.
   */
  @NonNull
  public final EditNavBar navigator;

  /**
   * The recycler view of the dialog's list.
   */
  @NonNull
  public final RecyclerView rv;

  /**
   * Only bind creates instances, after checking every view, so every field is non-null.
   */
  private DialogAddRuleBlockDeviceListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull LoadingDataView listEmpty,
      @NonNull LinearLayout navBarRow, @NonNull EditNavBar navigator, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.listEmpty = listEmpty;
    this.navBarRow = navBarRow;
    this.navigator = navigator;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate returns an instance of DialogAddRuleBlockDeviceListBinding that has been
   * inflated from the layout file dialog_add_rule_block_device_list.xml without a parent.
   * 
   * @param inflater A LayoutInflater instance used to inflate the layout file.
   * @return An instance of DialogAddRuleBlockDeviceListBinding that has been inflated from
   *     the layout file dialog_add_rule_block_device_list.xml.
   */
  @NonNull
  public static DialogAddRuleBlockDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate returns a new instance of DialogAddRuleBlockDeviceListBinding. The attachToParent
   * parameter indicates whether the root view should be added to the parent view group.
   * 
   * @param inflater The LayoutInflater used to inflate the layout file
   * @param parent The parent view group that the root view should be attached to, or null if
   *     it should not be attached
   * @param attachToParent Whether or not the root view should be attached to the parent view
   *     group
   * 
   * @return A new instance of DialogAddRuleBlockDeviceListBinding
   */
  @NonNull
  public static DialogAddRuleBlockDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params. The inflater is told not to attach, and attaching happens
    // below if requested.
    View root = inflater.inflate(R.layout.dialog_add_rule_block_device_list, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the views of the layout R.layout.dialog_add_rule_block_device_list under the given
   * root view to a new instance of DialogAddRuleBlockDeviceListBinding.
   * 
   * @param rootView The root view of the layout file.
   * 
   * @return The bound instance of DialogAddRuleBlockDeviceListBinding.
   */
  @NonNull
  public static DialogAddRuleBlockDeviceListBinding bind(@NonNull View rootView) {
    // Every break follows an assignment, so id always names the lookup that failed.
    int id;
    missingId: {
      // The cast comes before any lookup. A root of the wrong type throws ClassCastException
      // before any missing view can be reported.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.list_empty;
      LoadingDataView listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.nav_bar_row;
      LinearLayout navBarRow = ViewBindings.findChildViewById(rootView, id);
      if (navBarRow == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Looked up directly as an EditNavBar, not as an included layout with its own binding.
      EditNavBar navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogAddRuleBlockDeviceListBinding((LinearLayout) rootView, dialog, listEmpty,
          navBarRow, navigator, rv);
    }
    // Gives the failed ID's full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
