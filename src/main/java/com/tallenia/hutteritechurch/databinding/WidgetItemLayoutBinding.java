/*
 * Binds the widget_item_layout views, two text views and a play image button, to final fields.
 * inflate creates the tree and passes its root to bind, which requires each child by ID. The
 * binding is built only when all three are found; otherwise a NullPointerException names the first
 * missing ID. The root must be a LinearLayout.
 */
package com.tallenia.hutteritechurch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallenia.hutteritechurch.R;

/**
 * A view binding class for the layout: {@code widget_item_layout}.
 */
public final class WidgetItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private so that every instance comes from bind, after each of the three lookups has succeeded.
   */
  private WidgetItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView descriptionTextView, @NonNull ImageButton playButton,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.descriptionTextView = descriptionTextView;
    this.playButton = playButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters while still returning
    // the layout root itself. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.widget_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends the lookup with an error.
    int id;
    missingId: {
      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The LinearLayout cast of the root runs only after all three lookups, so a root of another
      // type throws a ClassCastException at this point.
      return new WidgetItemLayoutBinding((LinearLayout) rootView, descriptionTextView, playButton,
          titleTextView);
    }
    // Example: a tree with descriptionTextView but no playButton reports playButton, since lookups
    // stop at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
