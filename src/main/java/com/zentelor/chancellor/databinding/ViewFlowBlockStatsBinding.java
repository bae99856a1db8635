/*
 * Binds the view_flow_block_stats layout to typed fields. inflate builds the tree and passes its
 * root to bind. bind resolves five required descendants in a fixed order: two text views, a
 * CircularProgressIndicator and two containers. The first that is missing aborts binding with a
 * NullPointerException naming its resource ID. The returned holder exposes each view through a
 * final public field, so callers update the counts and progress directly on those widgets.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.circularprogressindicator.CircularProgressIndicator;

public final class ViewFlowBlockStatsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView blockCount;

    @NonNull
    public final CircularProgressIndicator circularProgress;

    @NonNull
    public final RelativeLayout flowsBlocked;

    @NonNull
    public final LinearLayout flowsInLast24;

    @NonNull
    public final TextView totalCount;

    private ViewFlowBlockStatsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView blockCount,
            @NonNull CircularProgressIndicator circularProgress,
            @NonNull RelativeLayout flowsBlocked, @NonNull LinearLayout flowsInLast24,
            @NonNull TextView totalCount) {
        this.rootView = rootView;
        this.blockCount = blockCount;
        this.circularProgress = circularProgress;
        this.flowsBlocked = flowsBlocked;
        this.flowsInLast24 = flowsInLast24;
        this.totalCount = totalCount;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewFlowBlockStatsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewFlowBlockStatsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent contributes only layout parameters; when attachToParent is true the view is
        // added below, so bind always receives the inflated root.
        View root = inflater.inflate(R.layout.view_flow_block_stats, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewFlowBlockStatsBinding bind(@NonNull View rootView) {
        // Carries the ID of the lookup in progress; because each assignment precedes its lookup, a
        // break always leaves the failing ID here.
        int id;
        missingId: {
            id = R.id.block_count;
            // findChildViewById searches only the root's descendants. The generic result is
            // narrowed to the declared type on assignment, so a view with this ID of another class
            // throws ClassCastException instead of returning null.
            TextView blockCount = ViewBindings.findChildViewById(rootView, id);
            if (blockCount == null) {
                break missingId;
            }

            id = R.id.circular_progress;
            // The custom CircularProgressIndicator must be the class used in the layout for this
            // ID; an ordinary view with the same ID fails the assignment cast.
            CircularProgressIndicator circularProgress = ViewBindings.findChildViewById(rootView, id);
            if (circularProgress == null) {
                break missingId;
            }

            id = R.id.flows_blocked;
            // The declared RelativeLayout type must match the view in the layout, since this
            // lookup narrows on assignment like the others.
            RelativeLayout flowsBlocked = ViewBindings.findChildViewById(rootView, id);
            if (flowsBlocked == null) {
                break missingId;
            }

            id = R.id.flows_in_last24;
            LinearLayout flowsInLast24 = ViewBindings.findChildViewById(rootView, id);
            if (flowsInLast24 == null) {
                break missingId;
            }

            id = R.id.total_count;
            TextView totalCount = ViewBindings.findChildViewById(rootView, id);
            if (totalCount == null) {
                break missingId;
            }

            // Five lookups succeeded; the root must still be a LinearLayout, or this cast throws
            // ClassCastException.
            return new ViewFlowBlockStatsBinding((LinearLayout) rootView, blockCount,
                    circularProgress, flowsBlocked, flowsInLast24, totalCount);
        }
        // Example: if block_count and circular_progress exist but flows_blocked does not, id is
        // R.id.flows_blocked and the last two IDs are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
