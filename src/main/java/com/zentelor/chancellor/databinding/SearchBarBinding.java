/*
 * Binds the search_bar layout and exposes its root together with four descendant views. inflate
 * creates the layout and calls bind, which resolves the children by id in order and throws naming
 * the first one missing. The root itself is exposed twice, as getRoot and as searchBar.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class SearchBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cancelSearch;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final RelativeLayout searchContainer;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView textCancel;

  private SearchBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cancelSearch,
      @NonNull LinearLayout searchBar, @NonNull RelativeLayout searchContainer,
      @NonNull EditText searchInput, @NonNull TextView textCancel) {
    this.rootView = rootView;
    this.cancelSearch = cancelSearch;
    this.searchBar = searchBar;
    this.searchContainer = searchContainer;
    this.searchInput = searchInput;
    this.textCancel = textCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root; when attachToParent is
    // true the root is added to parent, which then must be non-null.
    View root = inflater.inflate(R.layout.search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancel_search;
      LinearLayout cancelSearch = ViewBindings.findChildViewById(rootView, id);
      if (cancelSearch == null) {
        break missingId;
      }

      // The search bar view is the root, not a child: findChildViewById only searches beneath the
      // root, so the root is cast instead of looked up, and searchBar is the same object getRoot
      // returns. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout searchBar = (LinearLayout) rootView;

      id = R.id.search_container;
      RelativeLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.text_cancel;
      TextView textCancel = ViewBindings.findChildViewById(rootView, id);
      if (textCancel == null) {
        break missingId;
      }

      return new SearchBarBinding((LinearLayout) rootView, cancelSearch, searchBar, searchContainer,
          searchInput, textCancel);
    }
    // id still holds the constant of the lookup that failed, so the message names it, for example
    // ending in id/search_input when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
