/*
 * Binds the view_flows_no_data_placeholder layout to typed fields. inflate builds the tree and
 * passes its root to bind. bind finds two required descendants, a loading placeholder container
 * and a LoadingDataView, checking them in that order. The first one absent stops binding with a
 * NullPointerException naming its ID; otherwise both are held in final public fields next to the
 * root.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LoadingDataView;

public final class ViewFlowsNoDataPlaceholderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout loadingPlaceholder;

    @NonNull
    public final LoadingDataView noData;

    private ViewFlowsNoDataPlaceholderBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout loadingPlaceholder, @NonNull LoadingDataView noData) {
        this.rootView = rootView;
        this.loadingPlaceholder = loadingPlaceholder;
        this.noData = noData;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewFlowsNoDataPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewFlowsNoDataPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters here; when attachToParent is true the root
        // is added in the next step.
        View root = inflater.inflate(R.layout.view_flows_no_data_placeholder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewFlowsNoDataPlaceholderBinding bind(@NonNull View rootView) {
        // Tracks the ID being searched so that the message after the labeled block names the view
        // that was not found.
        int id;
        missingId: {
            id = R.id.loading_placeholder;
            LinearLayout loadingPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (loadingPlaceholder == null) {
                break missingId;
            }

            id = R.id.no_data;
            // The result is narrowed to LoadingDataView on assignment, so a no_data view of
            // another class throws ClassCastException rather than breaking out.
            LoadingDataView noData = ViewBindings.findChildViewById(rootView, id);
            if (noData == null) {
                break missingId;
            }

            // Both children exist here; the root must also be a LinearLayout, or this cast throws
            // ClassCastException.
            return new ViewFlowsNoDataPlaceholderBinding((LinearLayout) rootView,
                    loadingPlaceholder, noData);
        }
        // Example: if loading_placeholder is missing, id is still R.id.loading_placeholder, and
        // no_data is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
