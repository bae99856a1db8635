/*
 * Binds a RelativeLayout item whose content is seven TextViews, giving each a final field. inflate
 * builds the tree from the layout resource and delegates to bind. bind looks the seven ids up in
 * alphabetical field order and constructs the binding only when every one resolves.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class CommandRecordItemBinding implements ViewBinding {
  /**
   * Root of this item; getRoot narrows the ViewBinding return type to RelativeLayout, so callers
   * need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView channel;

  @NonNull
  public final TextView cmd;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView item;

  @NonNull
  public final TextView result;

  @NonNull
  public final TextView seq;

  @NonNull
  public final TextView time;

  private CommandRecordItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView channel,
      @NonNull TextView cmd, @NonNull TextView duration, @NonNull TextView item,
      @NonNull TextView result, @NonNull TextView seq, @NonNull TextView time) {
    this.rootView = rootView;
    this.channel = channel;
    this.cmd = cmd;
    this.duration = duration;
    this.item = item;
    this.result = result;
    this.seq = seq;
    this.time = time;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommandRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommandRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for the root's layout params here; attachment, when requested, is done
    // by the addView call, which fails on a null parent.
    View root = inflater.inflate(R.layout.command_record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommandRecordItemBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block skips the constructor and falls through to the throw below.
    // id still holds the last id searched for, which is the one that came back null.
    missingId: {
      id = R.id.channel;
      TextView channel = ViewBindings.findChildViewById(rootView, id);
      if (channel == null) {
        break missingId;
      }

      id = R.id.cmd;
      TextView cmd = ViewBindings.findChildViewById(rootView, id);
      if (cmd == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.item;
      TextView item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.result;
      TextView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.id.seq;
      TextView seq = ViewBindings.findChildViewById(rootView, id);
      if (seq == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Unreachable unless all seven TextViews were found; the cast fails if the root is not a
      // RelativeLayout.
      return new CommandRecordItemBinding((RelativeLayout) rootView, channel, cmd, duration, item,
          result, seq, time);
    }
    // Example: a missing seq view produces "Missing required view with ID: <package>:id/seq".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
