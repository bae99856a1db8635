/*
 * Binds the view_flows_tab_page_flow_list layout to typed fields: a LoadingDataView and a
 * RecyclerView under a LinearLayout root. inflate builds the tree and passes its root to bind.
 * bind looks up the two children in order and throws a NullPointerException naming the first
 * absent one. Otherwise it returns a holder with both views in final public fields.
 */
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
import com.zentelor.chancellor.view.LoadingDataView;

public final class ViewFlowsTabPageFlowListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LoadingDataView noData;

    @NonNull
    public final RecyclerView rv;

    private ViewFlowsTabPageFlowListBinding(@NonNull LinearLayout rootView,
            @NonNull LoadingDataView noData, @NonNull RecyclerView rv) {
        this.rootView = rootView;
        this.noData = noData;
        this.rv = rv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewFlowsTabPageFlowListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewFlowsTabPageFlowListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so the parent's layout parameters apply, while bind
        // still receives the layout's root; the attach below is the only place the parent is
        // changed.
        View root = inflater.inflate(R.layout.view_flows_tab_page_flow_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewFlowsTabPageFlowListBinding bind(@NonNull View rootView) {
        // Shared by both lookups; whichever ID was assigned last before a break is the one named
        // in the error.
        int id;
        missingId: {
            id = R.id.no_data;
            LoadingDataView noData = ViewBindings.findChildViewById(rootView, id);
            if (noData == null) {
                break missingId;
            }

            id = R.id.rv;
            // The search covers the root's descendants and narrows to RecyclerView on assignment,
            // so a view with this ID of another class throws ClassCastException rather than
            // returning null.
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            // Both views were found; the root must also be a LinearLayout, or this cast throws
            // ClassCastException.
            return new ViewFlowsTabPageFlowListBinding((LinearLayout) rootView, noData, rv);
        }
        // Example: with no_data present and rv absent, id holds R.id.rv and the message ends with
        // that ID's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
