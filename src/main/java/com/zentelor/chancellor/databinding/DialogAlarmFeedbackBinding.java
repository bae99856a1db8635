/*
 * Wraps the dialog_alarm_feedback layout in typed references: a content container, a rounded
 * dialog panel, an other section and the included nav_back header bound through
 * NavCloseBottomSheetBinding. inflate creates the tree and calls bind, which resolves each id in
 * turn and throws when one is missing. dialogShadow and getRoot return the same root FrameLayout.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogAlarmFeedbackBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Resolved with the Material library's container id, not an app id.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final RoundLinearLayout dialog;

    @NonNull
    public final FrameLayout dialogShadow;

    @NonNull
    public final NavCloseBottomSheetBinding navBack;

    @NonNull
    public final LinearLayout other;

    /**
     * container and other are both LinearLayout, so swapping them at the call in bind would
     * compile but bind each field to the other view.
     */
    private DialogAlarmFeedbackBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout container, @NonNull RoundLinearLayout dialog,
            @NonNull FrameLayout dialogShadow, @NonNull NavCloseBottomSheetBinding navBack,
            @NonNull LinearLayout other) {
        this.rootView = rootView;
        this.container = container;
        this.dialog = dialog;
        this.dialogShadow = dialogShadow;
        this.navBack = navBack;
        this.other = other;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAlarmFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAlarmFeedbackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach, so the returned view is the layout root rather
        // than the parent; parent still supplies the root's layout parameters.
        View root = inflater.inflate(R.layout.dialog_alarm_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Attaching happens first, so if bind throws, the root remains added to parent.
        return bind(root);
    }

    @NonNull
    public static DialogAlarmFeedbackBinding bind(@NonNull View rootView) {
        // Each missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // Checked first, so a tree missing both container and dialog reports container.
            id = com.google.android.material.R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.dialog;
            RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
            if (dialog == null) {
                break missingId;
            }

            // The root is the shadow frame and is cast rather than looked up; a non-FrameLayout
            // root throws ClassCastException here.
            FrameLayout dialogShadow = (FrameLayout) rootView;

            id = R.id.nav_back;
            View navBack = ViewBindings.findChildViewById(rootView, id);
            if (navBack == null) {
                break missingId;
            }
            // The nested bind validates the header's own children and may throw its own
            // missing-view error.
            NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

            id = R.id.other;
            LinearLayout other = ViewBindings.findChildViewById(rootView, id);
            if (other == null) {
                break missingId;
            }

            return new DialogAlarmFeedbackBinding((FrameLayout) rootView, container, dialog,
                    dialogShadow, binding_navBack, other);
        }
        // id holds the failed lookup, which getResourceName turns into a package-qualified name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
