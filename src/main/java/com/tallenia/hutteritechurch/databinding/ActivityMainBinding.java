/*
 * Binds the views of the activity_main layout to typed, final fields, so callers can reach them
 * without their own findViewById calls. Either inflate overload builds the view tree and passes
 * its root to bind. bind looks up each required child by ID and calls the private constructor only
 * when all of them are present; otherwise it throws, naming the first missing ID. The root must be
 * a DrawerLayout, and the myDrawerLayout field holds that same root object rather than a separate
 * child.
 */
package com.tallenia.hutteritechurch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.tallenia.hutteritechurch.R;

/**
 * Every public field is a non-null view reference assigned once in the constructor, and instances
 * come only from bind, called directly or through inflate.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the same object stored in myDrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RelativeLayout LayOut;

  @NonNull
  public final LinearLayout archiveItemsLayout;

  @NonNull
  public final LinearLayout archivesLayout;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final Button btnSelectLogs;

  @NonNull
  public final Button btnView;

  @NonNull
  public final Button btnViewLogs;

  @NonNull
  public final Button btnViewTaskManager;

  @NonNull
  public final CheckBox checkBoxSupressLog;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Not looked up by ID: bind fills it by casting the root, so it always equals getRoot().
   */
  @NonNull
  public final DrawerLayout myDrawerLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final ProgressBar progressBarArchive;

  @NonNull
  public final ProgressBar progressLoader;

  @NonNull
  public final LinearLayout streamViews;

  @NonNull
  public final SwipeRefreshLayout streamsEventsLayout;

  /**
   * Found under the platform ID android.R.id.tabcontent, the ID a TabHost expects for its content
   * frame, not under this app's R.id.
   */
  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabHost tabhost;

  /**
   * Likewise found under android.R.id.tabs, the platform ID a TabHost expects for its tab strip.
   */
  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView txtCallBack;

  @NonNull
  public final TextView txtNumberOfListeners;

  @NonNull
  public final EditText txtSearch;

  /**
   * Private so that only bind can create an instance, and bind calls it only after every lookup
   * has returned a non-null view.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull RelativeLayout LayOut,
      @NonNull LinearLayout archiveItemsLayout, @NonNull LinearLayout archivesLayout,
      @NonNull Space bottomSpace, @NonNull Button btnRefresh, @NonNull Button btnSelectLogs,
      @NonNull Button btnView, @NonNull Button btnViewLogs, @NonNull Button btnViewTaskManager,
      @NonNull CheckBox checkBoxSupressLog, @NonNull ImageView imageView2,
      @NonNull LinearLayout linearLayout, @NonNull DrawerLayout myDrawerLayout,
      @NonNull NavigationView navView, @NonNull ProgressBar progressBarArchive,
      @NonNull ProgressBar progressLoader, @NonNull LinearLayout streamViews,
      @NonNull SwipeRefreshLayout streamsEventsLayout, @NonNull FrameLayout tabcontent,
      @NonNull TabHost tabhost, @NonNull TabWidget tabs, @NonNull TextView textView3,
      @NonNull TextView txtCallBack, @NonNull TextView txtNumberOfListeners,
      @NonNull EditText txtSearch) {
    this.rootView = rootView;
    this.LayOut = LayOut;
    this.archiveItemsLayout = archiveItemsLayout;
    this.archivesLayout = archivesLayout;
    this.bottomSpace = bottomSpace;
    this.btnRefresh = btnRefresh;
    this.btnSelectLogs = btnSelectLogs;
    this.btnView = btnView;
    this.btnViewLogs = btnViewLogs;
    this.btnViewTaskManager = btnViewTaskManager;
    this.checkBoxSupressLog = checkBoxSupressLog;
    this.imageView2 = imageView2;
    this.linearLayout = linearLayout;
    this.myDrawerLayout = myDrawerLayout;
    this.navView = navView;
    this.progressBarArchive = progressBarArchive;
    this.progressLoader = progressLoader;
    this.streamViews = streamViews;
    this.streamsEventsLayout = streamsEventsLayout;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
    this.textView3 = textView3;
    this.txtCallBack = txtCallBack;
    this.txtNumberOfListeners = txtNumberOfListeners;
    this.txtSearch = txtSearch;
  }

  /**
   * Satisfies ViewBinding by returning the DrawerLayout root, which is the view to place in a
   * window or parent.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout_* attributes have no parent
    // to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root. Passing
    // false keeps the returned view the layout root itself, which bind needs, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Precondition: when attachToParent is true, parent must not be null, since addView is called
    // on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be the root of an activity_main tree and a DrawerLayout. A root of
   * another type fails the cast with a ClassCastException instead of producing the missing-view
   * error.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends the lookup with an error.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below, with id still
    // holding the ID that failed. Full success returns from inside the block, so the code after it
    // runs only on failure.
    missingId: {
      // Lookups run in this fixed order, and the first miss decides the message: if both LayOut
      // and txtSearch were absent, the error would name LayOut.
      id = R.id.LayOut;
      RelativeLayout LayOut = ViewBindings.findChildViewById(rootView, id);
      if (LayOut == null) {
        break missingId;
      }

      id = R.id.archiveItemsLayout;
      LinearLayout archiveItemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (archiveItemsLayout == null) {
        break missingId;
      }

      id = R.id.archivesLayout;
      LinearLayout archivesLayout = ViewBindings.findChildViewById(rootView, id);
      if (archivesLayout == null) {
        break missingId;
      }

      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnSelectLogs;
      Button btnSelectLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectLogs == null) {
        break missingId;
      }

      id = R.id.btnView;
      Button btnView = ViewBindings.findChildViewById(rootView, id);
      if (btnView == null) {
        break missingId;
      }

      id = R.id.btnViewLogs;
      Button btnViewLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnViewLogs == null) {
        break missingId;
      }

      id = R.id.btnViewTaskManager;
      Button btnViewTaskManager = ViewBindings.findChildViewById(rootView, id);
      if (btnViewTaskManager == null) {
        break missingId;
      }

      id = R.id.checkBoxSupressLog;
      CheckBox checkBoxSupressLog = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSupressLog == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The drawer is the root, so it is taken by cast rather than by ID. The cast comes after
      // twelve lookups, so a missing earlier view is reported before a wrong root type.
      DrawerLayout myDrawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.progressBarArchive;
      ProgressBar progressBarArchive = ViewBindings.findChildViewById(rootView, id);
      if (progressBarArchive == null) {
        break missingId;
      }

      id = R.id.progress_loader;
      ProgressBar progressLoader = ViewBindings.findChildViewById(rootView, id);
      if (progressLoader == null) {
        break missingId;
      }

      id = R.id.streamViews;
      LinearLayout streamViews = ViewBindings.findChildViewById(rootView, id);
      if (streamViews == null) {
        break missingId;
      }

      id = R.id.streamsEventsLayout;
      SwipeRefreshLayout streamsEventsLayout = ViewBindings.findChildViewById(rootView, id);
      if (streamsEventsLayout == null) {
        break missingId;
      }

      // Uses android.R.id rather than R.id, for the reason given at the tabcontent field.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      id = R.id.tabhost;
      TabHost tabhost = ViewBindings.findChildViewById(rootView, id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.txtCallBack;
      TextView txtCallBack = ViewBindings.findChildViewById(rootView, id);
      if (txtCallBack == null) {
        break missingId;
      }

      id = R.id.txtNumberOfListeners;
      TextView txtNumberOfListeners = ViewBindings.findChildViewById(rootView, id);
      if (txtNumberOfListeners == null) {
        break missingId;
      }

      id = R.id.txtSearch;
      EditText txtSearch = ViewBindings.findChildViewById(rootView, id);
      if (txtSearch == null) {
        break missingId;
      }

      // rootView is cast twice and passed both as the root and as myDrawerLayout, so those two
      // fields refer to one object.
      return new ActivityMainBinding((DrawerLayout) rootView, LayOut, archiveItemsLayout,
          archivesLayout, bottomSpace, btnRefresh, btnSelectLogs, btnView, btnViewLogs,
          btnViewTaskManager, checkBoxSupressLog, imageView2, linearLayout, myDrawerLayout, navView,
          progressBarArchive, progressLoader, streamViews, streamsEventsLayout, tabcontent, tabhost,
          tabs, textView3, txtCallBack, txtNumberOfListeners, txtSearch);
    }
    // Resources.getResourceName turns the int ID into package:type/entry form so the message is
    // readable: com.tallenia.hutteritechurch:id/txtSearch, or android:id/tabs for the platform
    // IDs.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying that name; nothing is bound and no
    // instance is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
