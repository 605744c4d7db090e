/*
 * Binds the home_widget layout's views to final fields. inflate builds the tree and passes its
 * root to bind, which looks up five required children by ID in a fixed order. The binding is built
 * only if all five exist; otherwise a NullPointerException names the first missing one. The root
 * is a LinearLayout reached through getRoot and is not repeated in any public field.
 */
package com.tallenia.hutteritechurch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallenia.hutteritechurch.R;

/**
 * A view binding class for the layout: {@code home_widget}.
 */
public final class HomeWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final TextView textViewEvents;

  @NonNull
  public final TextView textViewLisentersCount;

  @NonNull
  public final TextView textViewStatus;

  /**
   * Private: bind is the only caller, and it passes views already checked to be non-null.
   */
  private HomeWidgetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemContainer,
      @NonNull Button refreshButton, @NonNull TextView textViewEvents,
      @NonNull TextView textViewLisentersCount, @NonNull TextView textViewStatus) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.refreshButton = refreshButton;
    this.textViewEvents = textViewEvents;
    this.textViewLisentersCount = textViewLisentersCount;
    this.textViewStatus = textViewStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root that bind expects. When
    // attaching is asked for, it is done by addView on parent, which must then be non-null.
    View root = inflater.inflate(R.layout.home_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeWidgetBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends the lookup with an error.
    int id;
    // A break from this block skips the return and lands on the throw, with id naming the failed
    // lookup.
    missingId: {
      id = R.id.itemContainer;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.textViewEvents;
      TextView textViewEvents = ViewBindings.findChildViewById(rootView, id);
      if (textViewEvents == null) {
        break missingId;
      }

      id = R.id.textViewLisentersCount;
      TextView textViewLisentersCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewLisentersCount == null) {
        break missingId;
      }

      id = R.id.textViewStatus;
      TextView textViewStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatus == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root that is not a LinearLayout raises
      // a ClassCastException only once every child has been found.
      return new HomeWidgetBinding((LinearLayout) rootView, itemContainer, refreshButton,
          textViewEvents, textViewLisentersCount, textViewStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
