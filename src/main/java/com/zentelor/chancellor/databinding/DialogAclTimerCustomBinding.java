/*
 * Binds the custom ACL pause dialog: a FrameLayout root that also serves as the shadow, with a
 * rounded dialog panel, a back header from an included layout, a title and a done text. It offers
 * two ways to set the pause: a number picker row for a duration, and a pause_until section with a
 * text row and a time picker. bind resolves each child by ID in a fixed order and builds the
 * binding only when all are found. The first missing ID is named in a NullPointerException.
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
import com.zentelor.chancellor.view.ClickableRowItemNumberPickerView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.TimePickerView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogAclTimerCustomBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RoundLinearLayout dialog;

    @NonNull
    public final FrameLayout dialogShadow;

    @NonNull
    public final TextView done;

    /**
     * Binding of the included back header, built from the nav_back view inside bind.
     */
    @NonNull
    public final NavBackBottomSheetBinding navBack;

    @NonNull
    public final TextView navTitle;

    @NonNull
    public final LinearLayout other;

    @NonNull
    public final ClickableRowItemNumberPickerView pauseFor;

    /**
     * Container for the until option; pauseUntilText and pauseUntilValue are separate fields, each
     * found by its own ID under the root rather than through this layout.
     */
    @NonNull
    public final LinearLayout pauseUntil;

    @NonNull
    public final ClickableRowItemView pauseUntilText;

    @NonNull
    public final TimePickerView pauseUntilValue;

    private DialogAclTimerCustomBinding(@NonNull FrameLayout rootView, @NonNull RoundLinearLayout dialog,
            @NonNull FrameLayout dialogShadow, @NonNull TextView done, @NonNull NavBackBottomSheetBinding navBack,
            @NonNull TextView navTitle, @NonNull LinearLayout other,
            @NonNull ClickableRowItemNumberPickerView pauseFor, @NonNull LinearLayout pauseUntil,
            @NonNull ClickableRowItemView pauseUntilText, @NonNull TimePickerView pauseUntilValue) {
        this.rootView = rootView;
        this.dialog = dialog;
        this.dialogShadow = dialogShadow;
        this.done = done;
        this.navBack = navBack;
        this.navTitle = navTitle;
        this.other = other;
        this.pauseFor = pauseFor;
        this.pauseUntil = pauseUntil;
        this.pauseUntilText = pauseUntilText;
        this.pauseUntilValue = pauseUntilValue;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAclTimerCustomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAclTimerCustomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params to the inflater; attaching happens through
        // addView, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_acl_timer_custom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAclTimerCustomBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing view can be reported by name.
        int id;
        // Search order is dialog, done, nav_back, nav_title, other, pause_for, pause_until,
        // pause_until_text, pause_until_value. With everything up to pause_until present and
        // pause_until_text absent, the message names pause_until_text and pause_until_value is
        // never looked up.
        missingId: {
            id = R.id.dialog;
            RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
            if (dialog == null) {
                break missingId;
            }

            // Cast instead of searched because findChildViewById looks only below the root. No id
            // is set since this step has no lookup to fail, and a root of the wrong type throws
            // ClassCastException.
            FrameLayout dialogShadow = (FrameLayout) rootView;

            id = R.id.done;
            TextView done = ViewBindings.findChildViewById(rootView, id);
            if (done == null) {
                break missingId;
            }

            id = R.id.nav_back;
            View navBack = ViewBindings.findChildViewById(rootView, id);
            if (navBack == null) {
                break missingId;
            }
            // Wraps the header only after the null check above; the new binding stores this
            // wrapped binding, not the raw view.
            NavBackBottomSheetBinding binding_navBack = NavBackBottomSheetBinding.bind(navBack);

            id = R.id.nav_title;
            TextView navTitle = ViewBindings.findChildViewById(rootView, id);
            if (navTitle == null) {
                break missingId;
            }

            id = R.id.other;
            LinearLayout other = ViewBindings.findChildViewById(rootView, id);
            if (other == null) {
                break missingId;
            }

            id = R.id.pause_for;
            ClickableRowItemNumberPickerView pauseFor = ViewBindings.findChildViewById(rootView, id);
            if (pauseFor == null) {
                break missingId;
            }

            id = R.id.pause_until;
            LinearLayout pauseUntil = ViewBindings.findChildViewById(rootView, id);
            if (pauseUntil == null) {
                break missingId;
            }

            id = R.id.pause_until_text;
            ClickableRowItemView pauseUntilText = ViewBindings.findChildViewById(rootView, id);
            if (pauseUntilText == null) {
                break missingId;
            }

            id = R.id.pause_until_value;
            TimePickerView pauseUntilValue = ViewBindings.findChildViewById(rootView, id);
            if (pauseUntilValue == null) {
                break missingId;
            }

            // Arguments must follow the constructor order. done and navTitle are both TextView,
            // and other and pauseUntil are both LinearLayout, so swapping either pair would still
            // compile.
            return new DialogAclTimerCustomBinding((FrameLayout) rootView, dialog, dialogShadow, done,
                    binding_navBack, navTitle, other, pauseFor, pauseUntil, pauseUntilText, pauseUntilValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
