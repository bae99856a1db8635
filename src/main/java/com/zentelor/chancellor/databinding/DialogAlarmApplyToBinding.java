/*
 * Wraps the dialog_alarm_apply_to layout in typed view references. inflate builds the tree from
 * the layout and hands its root to bind, which looks up each required child by id, turns the
 * included nav_back layout into its own binding, and passes everything to the private constructor.
 * getRoot and dialogShadow return the same root FrameLayout.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogAlarmApplyToBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RoundLinearLayout dialog;

    @NonNull
    public final FrameLayout dialogShadow;

    @NonNull
    public final NavBackBottomSheetBinding navBack;

    @NonNull
    public final TextView navTitle;

    @NonNull
    public final LinearLayout optionsContainer;

    @NonNull
    public final LinearLayout other;

    /**
     * Only bind calls this, and only after every lookup has returned a view, so no field of a
     * built binding is null.
     */
    private DialogAlarmApplyToBinding(@NonNull FrameLayout rootView, @NonNull RoundLinearLayout dialog,
            @NonNull FrameLayout dialogShadow, @NonNull NavBackBottomSheetBinding navBack,
            @NonNull TextView navTitle, @NonNull LinearLayout optionsContainer,
            @NonNull LinearLayout other) {
        this.rootView = rootView;
        this.dialog = dialog;
        this.dialogShadow = dialogShadow;
        this.navBack = navBack;
        this.navTitle = navTitle;
        this.optionsContainer = optionsContainer;
        this.other = other;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAlarmApplyToBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAlarmApplyToBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach, because with attach true it would return the
        // parent instead of the new root; parent is still passed so the root gets layout
        // parameters from it. If attachToParent is true and parent is null, addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.dialog_alarm_apply_to, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAlarmApplyToBinding bind(@NonNull View rootView) {
        // Each missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            id = R.id.dialog;
            // findChildViewById searches the subtrees of the root's children, not the root itself,
            // and returns the first match; a match of another type fails this assignment with
            // ClassCastException.
            RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
            if (dialog == null) {
                break missingId;
            }

            // The root itself is the shadow frame, so it is taken by cast instead of a lookup.
            FrameLayout dialogShadow = (FrameLayout) rootView;

            id = R.id.nav_back;
            View navBack = ViewBindings.findChildViewById(rootView, id);
            if (navBack == null) {
                break missingId;
            }
            // The nested bind checks the included layout's own children and throws its own
            // missing-view error if one is absent.
            NavBackBottomSheetBinding binding_navBack = NavBackBottomSheetBinding.bind(navBack);

            id = R.id.nav_title;
            TextView navTitle = ViewBindings.findChildViewById(rootView, id);
            if (navTitle == null) {
                break missingId;
            }

            id = R.id.options_container;
            LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
            if (optionsContainer == null) {
                break missingId;
            }

            id = R.id.other;
            LinearLayout other = ViewBindings.findChildViewById(rootView, id);
            if (other == null) {
                break missingId;
            }

            return new DialogAlarmApplyToBinding((FrameLayout) rootView, dialog, dialogShadow,
                    binding_navBack, navTitle, optionsContainer, other);
        }
        // id still holds the last id tried, so the message names the first missing view: a tree
        // with dialog and nav_back but no nav_title reports nav_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
