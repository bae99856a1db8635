/*
 * Gives typed access to the views of the dialog_rule_diagnostics layout: two LinearLayout sections
 * with blocked_by ids plus a TextView for content, a ButtonLarge with a LoadingIconView, read-only
 * and editable text fields, a HeadBlock, empty and loading containers, a navigator section wrapped
 * in NavigatorBasicBinding, and a group of rules containers and texts. The inflate overloads build
 * the tree and pass it to bind. bind looks up each of the 17 required children by id in a fixed
 * order, and on the first miss it throws with that id's resource name. Callers then read the
 * public fields and use getRoot as the content.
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
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.EditTextReadonlyView;
import com.zentelor.chancellor.view.EditTextView;
import com.zentelor.chancellor.view.HeadBlock;
import com.zentelor.chancellor.view.LoadingIconView;

public final class DialogRuleDiagnosticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout blockedByZentelor;

  @NonNull
  public final TextView blockedByZentelorContent;

  @NonNull
  public final LinearLayout blockedByIngressFirewall;

  @NonNull
  public final ButtonLarge button;

  @NonNull
  public final LoadingIconView buttonLoading;

  @NonNull
  public final EditTextReadonlyView deviceName;

  /**
   * Holds the root LinearLayout itself, so it is always the same object as rootView rather than a
   * separate child.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditTextView domainName;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final LinearLayout listEmpty;

  @NonNull
  public final LinearLayout loading;

  /**
   * A nested binding rather than a View, so the navigator's own children are reached through this
   * field.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout rulesContainer;

  @NonNull
  public final LinearLayout rulesSection;

  @NonNull
  public final TextView rulesTitle;

  @NonNull
  public final TextView showInRules;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textEmpty2;

  /**
   * Private, so instances come only from bind, which guarantees that every argument has been found
   * and is non-null.
   */
  private DialogRuleDiagnosticsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout blockedByZentelor, @NonNull TextView blockedByZentelorContent,
      @NonNull LinearLayout blockedByIngressFirewall, @NonNull ButtonLarge button,
      @NonNull LoadingIconView buttonLoading, @NonNull EditTextReadonlyView deviceName,
      @NonNull LinearLayout dialog, @NonNull EditTextView domainName,
      @NonNull HeadBlock headBlock, @NonNull LinearLayout listEmpty,
      @NonNull LinearLayout loading, @NonNull NavigatorBasicBinding navigator,
      @NonNull LinearLayout rulesContainer, @NonNull LinearLayout rulesSection,
      @NonNull TextView rulesTitle, @NonNull TextView showInRules, @NonNull TextView textEmpty,
      @NonNull TextView textEmpty2) {
    this.rootView = rootView;
    this.blockedByZentelor = blockedByZentelor;
    this.blockedByZentelorContent = blockedByZentelorContent;
    this.blockedByIngressFirewall = blockedByIngressFirewall;
    this.button = button;
    this.buttonLoading = buttonLoading;
    this.deviceName = deviceName;
    this.dialog = dialog;
    this.domainName = domainName;
    this.headBlock = headBlock;
    this.listEmpty = listEmpty;
    this.loading = loading;
    this.navigator = navigator;
    this.rulesContainer = rulesContainer;
    this.rulesSection = rulesSection;
    this.rulesTitle = rulesTitle;
    this.showInRules = showInRules;
    this.textEmpty = textEmpty;
    this.textEmpty2 = textEmpty2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRuleDiagnosticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRuleDiagnosticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout parameters for the root;
    // attaching happens in addView below, which throws if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.dialog_rule_diagnostics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRuleDiagnosticsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id before searching, so when a break leaves this block, id names the
    // first view that was not found; for example, if head_block and text_empty are both absent,
    // head_block is reported because it is searched first.
    missingId: {
      id = R.id.blocked_by_zentelor;
      // ViewBindings.findChildViewById searches the root's descendants, and the result is cast to
      // the declared field type, so a view found under the right id but of another class throws
      // ClassCastException instead of breaking.
      LinearLayout blockedByZentelor = ViewBindings.findChildViewById(rootView, id);
      if (blockedByZentelor == null) {
        break missingId;
      }

      id = R.id.blocked_by_zentelor_content;
      TextView blockedByZentelorContent = ViewBindings.findChildViewById(rootView, id);
      if (blockedByZentelorContent == null) {
        break missingId;
      }

      id = R.id.blocked_by_ingress_firewall;
      LinearLayout blockedByIngressFirewall = ViewBindings.findChildViewById(rootView, id);
      if (blockedByIngressFirewall == null) {
        break missingId;
      }

      id = R.id.button;
      ButtonLarge button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button_loading;
      LoadingIconView buttonLoading = ViewBindings.findChildViewById(rootView, id);
      if (buttonLoading == null) {
        break missingId;
      }

      id = R.id.device_name;
      EditTextReadonlyView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      // The root cast does not change id, because the root is always present; it still throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.domain_name;
      EditTextView domainName = ViewBindings.findChildViewById(rootView, id);
      if (domainName == null) {
        break missingId;
      }

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.list_empty;
      LinearLayout listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.loading;
      LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Found as a plain View, because the next line passes it to NavigatorBasicBinding.bind to
      // resolve the navigator's own inner views.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rules_container;
      LinearLayout rulesContainer = ViewBindings.findChildViewById(rootView, id);
      if (rulesContainer == null) {
        break missingId;
      }

      id = R.id.rules_section;
      LinearLayout rulesSection = ViewBindings.findChildViewById(rootView, id);
      if (rulesSection == null) {
        break missingId;
      }

      id = R.id.rules_title;
      TextView rulesTitle = ViewBindings.findChildViewById(rootView, id);
      if (rulesTitle == null) {
        break missingId;
      }

      id = R.id.show_in_rules;
      TextView showInRules = ViewBindings.findChildViewById(rootView, id);
      if (showInRules == null) {
        break missingId;
      }

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      // The last required lookup; only when all 17 children are found does control reach the
      // return below.
      id = R.id.text_empty2;
      TextView textEmpty2 = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty2 == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as dialog, so both fields refer to the
      // same LinearLayout.
      return new DialogRuleDiagnosticsBinding((LinearLayout) rootView, blockedByZentelor,
          blockedByZentelorContent, blockedByIngressFirewall, button, buttonLoading, deviceName,
          dialog, domainName, headBlock, listEmpty, loading, binding_navigator, rulesContainer,
          rulesSection, rulesTitle, showInRules, textEmpty, textEmpty2);
    }
    // getResourceName returns "package:type/entry", e.g. "com.zentelor.chancellor:id/text_empty2"
    // when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though the cause is a missing view, so callers that
    // catch by type should catch this one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
