/*
 * Binds the view_flow_time_picker layout to typed fields. Its root LinearLayout is exposed both as
 * getRoot and as container, and one text view, text1, is found by ID. If text1 is missing, binding
 * throws a NullPointerException that names that ID.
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

public final class ViewFlowTimePickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView text1;

    private ViewFlowTimePickerBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout container, @NonNull TextView text1) {
        this.rootView = rootView;
        this.container = container;
        this.text1 = text1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewFlowTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewFlowTimePickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent, if any, only supplies layout parameters; the next
        // step attaches it when asked, and bind receives the layout's root.
        View root = inflater.inflate(R.layout.view_flow_time_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewFlowTimePickerBinding bind(@NonNull View rootView) {
        // Cast before the lookup, so a root that is not a LinearLayout throws ClassCastException
        // even when text1 is present.
        LinearLayout container = (LinearLayout) rootView;

        int id = R.id.text1;
        // The search covers descendants of the root, so text1 must be an ID inside the layout, not
        // on the root itself.
        TextView text1 = ViewBindings.findChildViewById(rootView, id);
        if (text1 == null) {
            // With a single required child, no labeled block is needed; this branch reports
            // text1's full resource name.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new ViewFlowTimePickerBinding((LinearLayout) rootView, container, text1);
    }
}
