/*
 * Drives a single screen with two tabs: live streams or upcoming events, and a searchable archive
 * of recordings. A hidden developer mode adds server log and process views. onCreate wires the
 * views, tabs and listeners, then calls check_for_website_changes. Each background task's
 * overridden onPostExecute receives a String array and rebuilds streamsView or archiveItemsLayout
 * from it. Shared fields link the paths: IS_VIEWING_LOGS decides what pull-to-refresh reloads,
 * selected_date holds the log day that refreshes reuse, and unlock_developer_mode_count counts
 * drawer taps toward developer mode. The developer flag and the notification keys live in the
 * private "settings" SharedPreferences.
 */
package com.tallenia.hutteritechurch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself in onCreate as the drawer's item listener, so drawer menu taps arrive in
 * onNavigationItemSelected while action bar home taps go through onOptionsItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "MainActivity";
    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Requested together by verifyStoragePermissions under REQUEST_EXTERNAL_STORAGE.
     * askPermissions builds its own array with the same two permissions but uses request code 200.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    EditText txtSearch;
    ImageView imageView;
    TextView txtCallBack;
    LinearLayout streamsView;
    LinearLayout archivesLayout;
    LinearLayout archivesItemsLayout;
    CheckBox checkBoxSuppressLogDetails;
    Button btnSelectLogs;
    ProgressBar progressBar;
    ProgressBar progressBarArchive;
    Button btnRefresh;
    Button btnView;
    Button btnViewLogs;
    Button btnViewTaskManager;
    SwipeRefreshLayout streamsEventsLayout;
    /**
     * Holds the log day as yyyy-MM-dd once a date is picked in the log dialog, and is empty until
     * then. The no-dialog path of show_log_options_dialog reloads whatever it holds, so
     * pull-to-refresh and the suppress checkbox act on this day.
     */
    public String selected_date = "";
    /**
     * Reset to zero at the start of every stream check and raised once per rendered stream row.
     * Its final value picks the summary text and whether the events view is shown.
     */
    public int streams_active_count = 0;
    /**
     * Raised on the UI thread by drawer-icon taps and reset to zero from the unlockTimer thread,
     * so volatile makes each write visible to the other thread.
     */
    public volatile int unlock_developer_mode_count = 0;
    /**
     * Loaded in onCreate from the "IS_DEVELOPER" preference and set true on unlock. While it is
     * true, drawer taps are no longer counted.
     */
    public boolean IS_DEVELOPER = false;
    /**
     * When true, pull-to-refresh reloads the current log instead of checking streams. btnViewLogs
     * toggles it and the process view sets it to true.
     */
    public boolean IS_VIEWING_LOGS = false;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Created only when developer mode is off at launch and null otherwise, which is why onDestroy
     * checks it before cancelling.
     */
    Timer unlockTimer;

    /**
     * Indexed directly by the stream count. Its 21 entries cover counts zero through twenty.
     */
    private static final String[] numNames = {
            "zero",
            "one",
            "two",
            "three",
            "four",
            "five",
            "six",
            "seven",
            "eight",
            "nine",
            "ten",
            "eleven",
            "twelve",
            "thirteen",
            "fourteen",
            "fifteen",
            "sixteen",
            "seventeen",
            "eighteen",
            "nineteen",
            "twenty"
    };

    /**
     * Name of the private SharedPreferences file that holds the developer flag and both
     * notification keys.
     */
    public static final String SETTINGS_TITLE = "settings";

    /**
     * Read by subscribeToNews with a default of true, so the topic subscription is attempted
     * unless this key has been stored as false.
     */
    public static final String SETTING_NOTIFICATION = "notification_state";
    /**
     * Written as true by subscribeToNews right after the subscribe request is issued. Later
     * launches then skip the request.
     */
    public static final String SETTING_ALREADY_SUBSCRIBED = "already_subscribed";

    /**
     * The order is required: the subscription and the token request need no views, so they run
     * before setContentView, and every findViewById runs after it. progressBar and txtCallBack
     * must be found before the first check_for_website_changes call, because that method uses both
     * straight away.
     */
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeToNews();
        // The token is fetched asynchronously. On failure a warning is logged and the callback
        // returns. On success the token is only written to the debug log and is not stored
        // anywhere.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }
                // Get new FCM registration token
                String token = task.getResult();
                // Log the token
                Log.d(TAG, token);
            }
        });
        // Inflates the layout. Every findViewById below depends on this call.
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.my_drawer_layout);
        // Links the drawer to the action bar's home button, and syncState makes the indicator
        // match the drawer's current open or closed state. onOptionsItemSelected depends on this
        // toggle existing.
        this.actionBarDrawerToggle= new ActionBarDrawerToggle(this, drawerLayout, R.string.nav_open, R.string.nav_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // Captured by the refresh listener for its haptic click.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Shows the home button that the drawer toggle answers. Taps on it reach
        // onOptionsItemSelected and count toward the developer unlock.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This local checkbox is the one captured by the refresh listener and by its own click
        // listener below.
        CheckBox checkBoxSuppressLogDetails = findViewById(R.id.checkBoxSupressLog);

        SwipeRefreshLayout streamsEventsLayout = findViewById(R.id.streamsEventsLayout);
        // In normal mode a pull reruns the stream check. In log mode it reloads selected_date with
        // the checkbox's suppressed state and no dialog, and only on API 26 and up, because
        // show_log_options_dialog needs API O.
        streamsEventsLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!IS_VIEWING_LOGS) {
                    check_for_website_changes();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            show_log_options_dialog(false, checkBoxSuppressLogDetails.isChecked());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // createPredefined needs API 29. cancel stops any running vibration first, so the
                // click is felt on its own.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    VibrationEffect vibrationEffect1 = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK);
                    vibrator.cancel();
                    vibrator.vibrate(vibrationEffect1);
                }
                // The swipe spinner is cleared at once. The loading state is instead shown by
                // progressBar, which both started paths make visible and their result callbacks
                // hide.
                streamsEventsLayout.setRefreshing(false);
            }
        });

        checkBoxSuppressLogDetails.setVisibility(View.GONE);
        // Each toggle reloads the current selected_date log with the new suppressed value and no
        // date dialog.
        checkBoxSuppressLogDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((CheckBox) v).isChecked();
                try {
                    show_log_options_dialog(false, checked);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // These developer buttons start hidden. enable_developer_mode later shows btnViewLogs and
        // attaches the listeners.
        btnSelectLogs = findViewById(R.id.btnSelectLogs);
        btnSelectLogs.setVisibility(View.GONE);
        btnViewLogs = findViewById(R.id.btnViewLogs);
        btnViewTaskManager = findViewById(R.id.btnViewTaskManager);

        archivesItemsLayout = findViewById(R.id.archiveItemsLayout);
        archivesLayout = findViewById(R.id.archivesLayout);
        this.streamsEventsLayout = findViewById(R.id.streamsEventsLayout);
        // A TabHost found by id needs setup() before addTab can be used.
        TabHost tabs = findViewById(R.id.tabhost);
        tabs.setup();

        // Tab 0 shows the streams and events layout and tab 1 the archive layout. Both contents
        // are views already inside the TabHost layout.
        TabHost.TabSpec s1 = tabs.newTabSpec("tag1");
        s1.setContent(R.id.streamsEventsLayout);
        s1.setIndicator("Streams/Events");
        tabs.addTab(s1);

        TabHost.TabSpec s2 = tabs.newTabSpec("tag2");
        s2.setContent(R.id.archivesLayout);
        s2.setIndicator("Archive");
        tabs.addTab(s2);
        // Replacing the archive tab's click listener also replaces its default tab switching, so
        // setCurrentTab(1) switches explicitly. Every tap downloads the link file again and
        // rebuilds the archive list.
        tabs.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadJsonLinksFile("https://archive.example/download_links.json");
                tabs.setCurrentTab(1);
            }
        });

        txtSearch = findViewById(R.id.txtSearch);
        // A search action downloads the whole link file again. The txtSearch text is applied as a
        // filter later, in loadDownloadLinksJson. Returning false leaves the action unconsumed.
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search action on the keyboard
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    downloadJsonLinksFile("https://archive.example/download_links.json");
                }
                return false;
            }
        });

        // Same preferences file and key that onOptionsItemSelected writes when developer mode is
        // unlocked.
        SharedPreferences prefs = getSharedPreferences(SETTINGS_TITLE, Context.MODE_PRIVATE);
        IS_DEVELOPER = prefs.getBoolean("IS_DEVELOPER", false);
        if (IS_DEVELOPER) {
            enable_developer_mode();
        } else {
            btnViewLogs.setVisibility(View.GONE);
            btnViewTaskManager.setVisibility(View.GONE);
            // Clears the tap counter every 5 seconds, so developer mode needs more than 20
            // drawer-icon taps inside one window. The timer only runs when developer mode was off
            // at launch, and is cancelled when the activity is destroyed.
            unlockTimer = new Timer();
            unlockTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    unlock_developer_mode_count = 0;
                }
            }, 0, 5000);
        }
        streamsView = findViewById(R.id.streamViews);
        txtCallBack = findViewById(R.id.txtCallBack);
        btnView = findViewById(R.id.btnView);
        btnView.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progress_loader);
        progressBarArchive = findViewById(R.id.progressBarArchive);
        // btnView starts hidden and opens the streaming page in a browser when tapped.
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://audio.example"));
                startActivity(browserIntent);
            }
        });

        // btnRefresh starts hidden. A tap shows the progress bar and reruns the stream check.
        btnRefresh = findViewById(R.id.btnRefresh);
        btnRefresh.setVisibility(View.GONE);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                check_for_website_changes();
            }
        });

        imageView = findViewById(R.id.imageView2);
        // Picks the logo from the night-mode bits of uiMode. When night mode is undefined neither
        // case matches, and the image from the layout stays.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                imageView.setImageResource(R.drawable.hbni_logo_light);
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                imageView.setImageResource(R.drawable.hbni_logo_dark);
                break;
        }
        // The first stream check runs on launch, with the loader shown until its result arrives.
        progressBar.setVisibility(View.VISIBLE);
        check_for_website_changes();
        // Three storage requests follow, using request codes 200 and REQUEST_EXTERNAL_STORAGE.
        // Their results come back through the activity's permission callback.
        if (shouldAskPermissions()) {
            askPermissions();
        }
        checkPermission();
        verifyStoragePermissions(MainActivity.this);
        // Drawer item taps are delivered to onNavigationItemSelected from here on.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Matches the tapped item by its exact title text, so a changed menu title stops its link from
     * opening. Unmatched titles do nothing. Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        System.out.println(item.getTitle());
        String selected = String.valueOf(item.getTitle());
        // Handle navigation view item clicks here.
        if (selected.equals("Developed By: TheCodingJ's")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
            startActivity(browserIntent);
        } else if (selected.equals("HBNI Audio Streaming Service")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://audio.example"));
            startActivity(browserIntent);
        } else if (selected.equals("HBNI Audio Streaming Archive")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://archive.example"));
            startActivity(browserIntent);
        }
        return true;
    }

    /**
     * True from API 23, the first level with runtime permission requests, which askPermissions
     * relies on.
     */
    protected boolean shouldAskPermissions() {
        return (Build.VERSION.SDK_INT > 22);
    }


    /**
     * Returns true when write access is already granted or the device is below API 23. Otherwise
     * it starts a request and returns false before the user answers. onCreate does not use the
     * returned value.
     */
    public boolean checkPermission() {
        // Dangerous permissions are explicitly requested from the user on the
        // Android M OS version and above in the form of dialog boxes during runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_EXTERNAL_STORAGE);
            }
        } else { // Permission is automatically granted on SDK < 23 upon installation.
            return true;
        }
        return false;
    }


    /**
     * Requests both storage permissions under code 200 without first checking whether they are
     * already granted. onCreate calls it only when shouldAskPermissions is true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void askPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }

    /**
     * Checks only the write permission but, when it is missing, requests both entries of
     * PERMISSIONS_STORAGE. Being static, it works on any Activity passed in.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Parses two bracketed list texts and pairs them by index. Names are split on ".mp3," and
     * links on ", ", so a link containing ", " would split into two entries, and a shorter links
     * list makes get fail. Example: "[A_1.mp3, B_2.mp3]" becomes ["A_1", " B_2.mp3"], is reversed,
     * and gives the titles " B:2" and "A:1".
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void loadDownloadLinksJson(String file_names, String links) {
        String new_file_names = file_names.replaceAll("\\[", "").replaceAll("]", "");
        String new_file_links = links.replaceAll("\\[", "").replaceAll("]", "");
        // Create the arraylist.
        List<String> file_names_list = new ArrayList<>(Arrays.asList(new_file_names.split("\\.mp3,")));
        List<String> links_list = new ArrayList<>(Arrays.asList(new_file_links.split(", ")));
        System.out.println(file_names_list);
        System.out.println(links_list);
        // Both lists are reversed the same way, so each index still pairs a name with its link.
        // The last entries of the source lists are shown first.
        Collections.reverse(file_names_list);
        Collections.reverse(links_list);

        LinearLayout archiveItemsLayout = findViewById(R.id.archiveItemsLayout);
        txtSearch = findViewById(R.id.txtSearch);
        String search = txtSearch.getText().toString();
        // The list is rebuilt from scratch on every call, so repeated searches or tab taps don't
        // stack buttons.
        archiveItemsLayout.removeAllViews();
        System.out.println(search);
        for (int i = 0; i < file_names_list.size(); i++) {
            String title = file_names_list.get(i).replace("_", ":").replace(".mp3", "");
            String link = links_list.get(i);
            // Filters by case-insensitive substring of the cleaned title. An empty search shows
            // every entry.
            if (title.toLowerCase().contains(search.toLowerCase()) || search.equals("")) {
                GradientDrawable linear_background_archive = new GradientDrawable();
                linear_background_archive.setShape(GradientDrawable.RECTANGLE);
                linear_background_archive.setColor(Color.parseColor("#2ca69a"));
                linear_background_archive.setStroke(0, Color.parseColor("#000000"));
                linear_background_archive.setCornerRadius(15f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                params.weight = 1.0f;
                // The height is 80 dp converted by dpToPx, while the side margins are raw pixels.
                params.height = dpToPx(80);
                params.setMargins(100, 0, 100, 0);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screen_width = displayMetrics.widthPixels;
                // Replaces the MATCH_PARENT width with the screen width minus 50 px.
                params.width = screen_width - 50;
                params.gravity = Gravity.CENTER;
                Button btnItemArchive = new Button(getApplicationContext());
                GradientDrawable button_background_archive = new GradientDrawable();
                button_background_archive.setShape(GradientDrawable.RECTANGLE);
                // GradientDrawable.setPadding is only available from API 29, so older devices get
                // no drawable padding.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    button_background_archive.setPadding(50, 0, 50, 0);
                }
                button_background_archive.setColor(Color.parseColor("#2ca69a"));
                button_background_archive.setStroke(0, Color.parseColor("#000000"));
                button_background_archive.setCornerRadius(15f);
                btnItemArchive.setBackgroundDrawable(button_background_archive);
                btnItemArchive.setTextColor(Color.parseColor("#ffffff"));
                btnItemArchive.setLayoutParams(params);
                btnItemArchive.setText(title);
                btnItemArchive.setElevation(3f);
                // Clearing the transformation method turns off the button's default all-caps text,
                // so titles keep their case.
                btnItemArchive.setTransformationMethod(null);
                btnItemArchive.setTextColor(Color.parseColor("#ffffff"));
                // Each iteration captures its own link, so every button opens the matching
                // recording in a browser.
                btnItemArchive.setOnClickListener(view -> {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(browserIntent);
                });
                archiveItemsLayout.addView(btnItemArchive, params);
                // A 20 px Space follows each button as the gap between rows.
                Space space = new Space(getApplicationContext());
                space.setMinimumHeight(20);
                archiveItemsLayout.addView(space);
            }
        }
        // Hides the archive spinner that the downloadJsonLinksFile callback showed before calling
        // this method.
        progressBarArchive.setVisibility(View.GONE);
    }


    /**
     * Called from onCreate when the stored flag is set, or after the drawer-tap unlock. It shows
     * btnViewLogs and attaches listeners to the three developer buttons. A second call replaces
     * those listeners, because setOnClickListener keeps only the last one.
     */
    public void enable_developer_mode() {
        // These locals are captured by the listeners below and stay bound to the same views.
        TextView txtNumberOfListeners = findViewById(R.id.txtNumberOfListeners);
        Space bottom_space = findViewById(R.id.bottom_space);
        CheckBox checkBoxSuppressLogDetails = findViewById(R.id.checkBoxSupressLog);
        btnSelectLogs = findViewById(R.id.btnSelectLogs);
        btnSelectLogs.setVisibility(View.GONE);
        btnViewLogs = findViewById(R.id.btnViewLogs);
        btnViewLogs.setVisibility(View.VISIBLE);
        btnViewTaskManager = findViewById(R.id.btnViewTaskManager);
        // The process view clears the stream rows and sets IS_VIEWING_LOGS, so a later
        // pull-to-refresh goes down the log path with the current selected_date.
        btnViewTaskManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IS_VIEWING_LOGS = true;
                streamsView.removeAllViews();
                CheckBox cb = findViewById(R.id.checkBoxSupressLog);
                cb.setVisibility(View.GONE);
                Space bottomSpace = findViewById(R.id.bottom_space);
                btnSelectLogs = findViewById(R.id.btnSelectLogs);
                btnViewLogs = findViewById(R.id.btnViewLogs);
                btnSelectLogs.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                txtCallBack.setText("Loading task processes");
                btnViewLogs.setText("Close View");
                btnViewTaskManager.setText("Refresh Processes");
                txtNumberOfListeners.setVisibility(View.VISIBLE);
                bottomSpace.setVisibility(View.GONE);
                // The task gets "taskmanager" and "true" as its two arguments. Failure is
                // recognised only by the exact text "Cannot connect to server." in the first
                // element. Unlike the log views, the result is shown as plain text, not parsed as
                // HTML.
                getLogs getLogs = new getLogs() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    protected void onPostExecute(String[] html) {
                        if (html[0].equals("Cannot connect to server.")) {
                            txtCallBack.setText(html[0]);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            LinearLayout linearLayout1 = new LinearLayout(getApplicationContext());
                            linearLayout1.setGravity(Gravity.CENTER);
                            linearLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                            TextView log_text = new TextView(getApplicationContext());
                            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                                case Configuration.UI_MODE_NIGHT_NO:
                                    log_text.setTextColor(Color.BLACK);
                                    break;
                                case Configuration.UI_MODE_NIGHT_YES:
                                    log_text.setTextColor(Color.WHITE);
                                    break;
                            }
                            // With a scrolling movement method and horizontal scrolling, long
                            // lines scroll sideways instead of wrapping. Selectable text allows
                            // copying.
                            log_text.setMovementMethod(new ScrollingMovementMethod());
                            log_text.setHorizontallyScrolling(true);
                            // With a multiplier of 0, each line is a fixed 40 px tall whatever the
                            // text size.
                            log_text.setLineSpacing(40, 0);
                            log_text.setTextIsSelectable(true);
                            log_text.setText(html[0]);
                            linearLayout1.addView(log_text);

                            streamsView.addView(linearLayout1);
                            progressBar.setVisibility(View.GONE);
                            txtCallBack.setText("Viewing task processes");
                            txtNumberOfListeners.setText("");
                        }
                    }
                };
                getLogs.execute("taskmanager", "true");
            }
        });
        // btnViewTaskManager is hidden here, even though its listener has just been attached.
        btnViewTaskManager.setVisibility(View.GONE);
        // Opens the date dialog again, using the current suppress checkbox state.
        btnSelectLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    show_log_options_dialog(true, checkBoxSuppressLogDetails.isChecked());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // Flips log mode before branching, so the branch sees the new mode. Turning it on opens
        // the date dialog. Turning it off restores the stream view and its widgets. If the dialog
        // is cancelled, IS_VIEWING_LOGS stays true and no log is shown.
        btnViewLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IS_VIEWING_LOGS = !IS_VIEWING_LOGS;
                btnViewTaskManager.setText("View Processes");
                try {
                    if (IS_VIEWING_LOGS) {
                        show_log_options_dialog(true, checkBoxSuppressLogDetails.isChecked());
                    } else {
                        btnViewLogs.setText("Open log file");
                        check_for_website_changes();
                        txtNumberOfListeners.setVisibility(View.VISIBLE);
                        bottom_space.setVisibility(View.VISIBLE);
                        checkBoxSuppressLogDetails.setVisibility(View.GONE);
                        btnSelectLogs.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancelling the timer stops its periodic reset task. An exception from the try block,
     * including one from super.onDestroy, is only printed.
     */
    @Override
    protected void onDestroy(){
        try {
            Log.e(TAG, "onDestroy");
            if (unlockTimer != null) {
                unlockTimer.cancel();
            }
            super.onDestroy();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The drawer toggle consumes home-button taps, opening or closing the drawer. Each consumed
     * tap counts toward the unlock while developer mode is off. Other menu items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (this.actionBarDrawerToggle.onOptionsItemSelected(item)) {
            // Once IS_DEVELOPER is true the count no longer rises, and since it is reset to zero
            // at unlock the block below cannot run again.
            if (!IS_DEVELOPER) {
                unlock_developer_mode_count++;
            }
            // The 21st counted tap writes IS_DEVELOPER to the same preferences that onCreate
            // reads, so the mode survives restarts.
            if (unlock_developer_mode_count > 20) {
                SharedPreferences prefs = getSharedPreferences(SETTINGS_TITLE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("IS_DEVELOPER", true);
                editor.apply();
                IS_DEVELOPER = true;
                unlock_developer_mode_count = 0;
                enable_developer_mode();
                Toast.makeText(getApplicationContext(), "Developed mode enabled", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Subscribes to the "news" topic at most once per install, and only while the notification
     * setting is true or absent. The success listener does nothing.
     */
    public void subscribeToNews(){
        SharedPreferences prefs = getSharedPreferences(SETTINGS_TITLE, Context.MODE_PRIVATE);
        boolean state = prefs.getBoolean(SETTING_NOTIFICATION, true);
        if (state) {
            boolean already_subscribed = prefs.getBoolean(SETTING_ALREADY_SUBSCRIBED, false);
            if (!already_subscribed){
                FirebaseMessaging.getInstance().subscribeToTopic("news")
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                            }
                        });
                // The already-subscribed flag is written right after the request is issued,
                // whatever the outcome, so later launches skip the call either way.
                SharedPreferences prefs1 = getSharedPreferences(SETTINGS_TITLE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs1.edit();
                editor.putBoolean(SETTING_ALREADY_SUBSCRIBED, true);
                editor.apply();
            }
        }
    }

    /**
     * With should_show_dialog true, lists every log day from a fixed start date up to today,
     * newest first, and loads the picked day. With false, it reloads selected_date straight away.
     * suppressed is passed to the log task as the text "true" or "false". The ParseException can
     * only come from parsing the fixed date and today's formatted date.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void show_log_options_dialog(boolean should_show_dialog, boolean suppressed) throws ParseException {
        TextView txtNumberOfListeners = findViewById(R.id.txtNumberOfListeners);
        if (should_show_dialog) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            // Today is formatted and then parsed back so both ends of the difference are local
            // midnights, and the span is a near-whole number of days.
            Date cd = new Date();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat converter = new SimpleDateFormat("yyyy-MM-dd");
            String current_date = converter.format(cd);
            Date initial_date = converter.parse("2022-01-04");
            long difference = converter.parse(current_date).getTime() - initial_date.getTime();
            // Whole days from the fixed start date to today (rounded, as a clock change between the
            // two leaves the span hours off), minus one, so the loop lists only the days strictly
            // between the start date and today; today is added separately as
            // "Today". Example: six days after the start, the difference is 6 days, this yields 5,
            // and the loop adds the five days from the day after the start through yesterday.
            long difference_in_days = Math.round(difference / (1000.0 * 60 * 60 * 24)) - 1;
            // Two parallel lists: yyyy-MM-dd strings used for the request, and readable labels for
            // the dialog. The same index refers to the same day in both.
            List<String> new_log_dates = new ArrayList<>();
            List<String> new_log_dates_formated = new ArrayList<>();
            Date incremented_date = new Date(initial_date.getTime());
            for (int i = 0; i < difference_in_days; i++) {
                // Steps a fixed 24 hours each time. The int product 86,400,000 fits in int range
                // without overflow.
                incremented_date = new Date(incremented_date.getTime() + 1000 * 60 * 60 * 24);
                new_log_dates.add(converter.format(incremented_date));
                @SuppressLint("SimpleDateFormat") SimpleDateFormat converter1 = new SimpleDateFormat("EEE MMM dd yyyy");
                String formatted_date1 = converter1.format(incremented_date.getTime());
                new_log_dates_formated.add(formatted_date1);
            }
            // "Today" is a sentinel in both lists. The click handler maps it back to current_date
            // before requesting.
            new_log_dates.add("Today");
            new_log_dates_formated.add("Today");
            String[] log_dates = new_log_dates.toArray(new String[0]);
            // Reverses in place so "Today" comes first. Example: [d1, d2, Today] becomes [Today,
            // d2, d1]. The label array is reversed the same way below, so dialog index i still
            // matches log_dates[i].
            for (int i = 0; i < log_dates.length / 2; i++) {
                String temp = log_dates[i];
                log_dates[i] = log_dates[log_dates.length - i - 1];
                log_dates[log_dates.length - i - 1] = temp;
            }
            String[] dates_for_dialog = new_log_dates_formated.toArray(new String[0]);
            for (int i = 0; i < dates_for_dialog.length / 2; i++) {
                String temp = dates_for_dialog[i];
                dates_for_dialog[i] = dates_for_dialog[dates_for_dialog.length - i - 1];
                dates_for_dialog[dates_for_dialog.length - i - 1] = temp;
            }
            dialog.setTitle("Choose a date");
            // The tapped index picks the request date from log_dates. Old views are cleared before
            // the request, so only the loader shows while it runs.
            dialog.setItems(dates_for_dialog, new DialogInterface.OnClickListener() {
                @SuppressLint({"NewApi", "SimpleDateFormat"})
                public void onClick(DialogInterface dialoginterface, int i) {
                    streamsView.removeAllViews();
                    CheckBox cb = findViewById(R.id.checkBoxSupressLog);
                    cb.setVisibility(View.GONE);
                    Space bottomSpace = findViewById(R.id.bottom_space);
                    btnSelectLogs = findViewById(R.id.btnSelectLogs);
                    btnViewLogs = findViewById(R.id.btnViewLogs);
                    btnSelectLogs.setVisibility(View.VISIBLE);
                    // Stored in the field so that later refreshes without the dialog reload the
                    // same day.
                    selected_date = log_dates[i];
                    if (selected_date.equals("Today")) {
                        selected_date = current_date;
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    txtCallBack.setText("Loading " + selected_date + ".log");
                    btnViewLogs.setText("Close log file");
                    btnViewTaskManager.setText("View Processes");
                    txtNumberOfListeners.setVisibility(View.VISIBLE);
                    bottomSpace.setVisibility(View.GONE);
                    // On failure the second element is shown as a toast. On success the first
                    // element is rendered through Html.fromHtml.
                    getLogs getLogs = new getLogs() {
                        @SuppressLint("SimpleDateFormat")
                        @Override
                        protected void onPostExecute(String[] html) {
                            if (html[0].equals("Cannot connect to server.")) {
                                txtCallBack.setText(html[0]);
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), html[1], Toast.LENGTH_SHORT).show();
                            } else {
                                LinearLayout linearLayout1 = new LinearLayout(getApplicationContext());
                                linearLayout1.setGravity(Gravity.CENTER);
                                linearLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                                TextView log_text = new TextView(getApplicationContext());
                                switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                                    case Configuration.UI_MODE_NIGHT_NO:
                                        log_text.setTextColor(Color.BLACK);
                                        break;
                                    case Configuration.UI_MODE_NIGHT_YES:
                                        log_text.setTextColor(Color.WHITE);
                                        break;
                                }
                                log_text.setMovementMethod(new ScrollingMovementMethod());
                                log_text.setHorizontallyScrolling(true);
                                log_text.setLineSpacing(40, 0);
                                log_text.setTextIsSelectable(true);
                                log_text.setText(Html.fromHtml(html[0]));
                                linearLayout1.addView(log_text);
                                streamsView.addView(linearLayout1);
                                progressBar.setVisibility(View.GONE);
                                // Here selected_date always comes from log_dates or current_date
                                // in yyyy-MM-dd form, so this parse succeeds and the header gets
                                // its readable date line.
                                SimpleDateFormat informatSDF = new SimpleDateFormat("yyyy-MM-dd");
                                Date date = null;
                                try {
                                    date = informatSDF.parse(selected_date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
                                Date d2 = new Date();
                                txtCallBack.setText("Viewing " + selected_date + ".log" + "\n" + new SimpleDateFormat("EEE MMM dd yyyy").format(date));
                                txtNumberOfListeners.setText("Refreshed at: " + sdf2.format(d2));
                            }
                        }
                    };
                    // The two task arguments are the day and the suppressed flag as text.
                    getLogs.execute(selected_date, String.valueOf(suppressed));
                }
            });
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        } else {
            // In this path the previous log stays visible while loading, because streamsView is
            // cleared only in the callback, just before the new content is added.
            progressBar.setVisibility(View.VISIBLE);
            txtCallBack.setText("Loading " + selected_date + ".log");
            getLogs getLogs = new getLogs() {
                @SuppressLint("SimpleDateFormat")
                @Override
                protected void onPostExecute(String[] html) {
                    streamsView.removeAllViews();
                    if (html[0].equals("Cannot connect to server.")) {
                        txtCallBack.setText(html[0]);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), html[1], Toast.LENGTH_SHORT).show();
                    } else {
                        LinearLayout linearLayout1 = new LinearLayout(getApplicationContext());
                        linearLayout1.setGravity(Gravity.CENTER);
                        linearLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                        TextView log_text = new TextView(getApplicationContext());
                        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                            case Configuration.UI_MODE_NIGHT_NO:
                                log_text.setTextColor(Color.BLACK);
                                break;
                            case Configuration.UI_MODE_NIGHT_YES:
                                log_text.setTextColor(Color.WHITE);
                                break;
                        }
                        log_text.setLineSpacing(40, 0);
                        // Turns off the overscroll glow effect on the log text.
                        log_text.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        log_text.setMovementMethod(new ScrollingMovementMethod());
                        log_text.setHorizontallyScrolling(true);
                        log_text.setTextIsSelectable(true);
                        log_text.setText(Html.fromHtml(html[0]));
                        linearLayout1.addView(log_text);
                        streamsView.addView(linearLayout1);
                        progressBar.setVisibility(View.GONE);
                        SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = null;
                        try {
                            date = inputDate.parse(selected_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
                        Date d2 = new Date();
                        // No date has been chosen yet (process view, or the dialog was cancelled), so
                        // the header has no date line.
                        txtCallBack.setText("Viewing " + selected_date + ".log" + "\n" + (date == null ? "" : new SimpleDateFormat("EEE MMM dd yyyy").format(date)));
                        txtNumberOfListeners.setText("Refreshed at: " + sdf2.format(d2));
                    }
                }
            };
            getLogs.execute(selected_date, String.valueOf(suppressed));
        }
    }

    /**
     * Resets the stream count, shows the loader and runs parseURL with "code". The result array
     * carries a status, a message, toast text, three "|"-separated lists (titles, stream names,
     * mounts), the listener count and the events HTML. The message text selects the view to build.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void check_for_website_changes() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        streams_active_count = 0;
        TextView txtNumberOfListeners = findViewById(R.id.txtNumberOfListeners);
        progressBar.setVisibility(View.VISIBLE);
        txtCallBack.setText("Checking for streams...");
        parseURL task = new parseURL() {
            @Override
            protected void onPostExecute(String[] html) {
                // Old rows are removed only when the result arrives, so the previous list stays
                // visible during the check.
                streamsView.removeAllViews();
                System.out.println(html[1]);
                // Status "0" covers the three known messages. With status "0" and any other
                // message, no view is built and only the loader is hidden.
                if (html[0] == "0") {
                    if (html[1] == "No streams currently online or events scheduled.") {
                        txtNumberOfListeners.setText("");
                        txtCallBack.setText(html[1]);
                        Toast.makeText(getApplicationContext(), html[2], Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(250, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(250);
                        }
                    } else if (html[1] == "Network error.") {
                        txtNumberOfListeners.setText("");
                        txtCallBack.setText(html[1]);
                        Toast.makeText(getApplicationContext(), html[2], Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(250, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(250);
                        }
                    } else if (html[1] == "There are streams online.") {
                        txtNumberOfListeners.setVisibility(View.VISIBLE);
                        // The three lists are read together by index, so the name and mount lists
                        // need at least as many entries as the title list.
                        List<String> title_array = new ArrayList<>(Arrays.asList(html[3].split("\\|")));
                        List<String> stream_name_array = new ArrayList<>(Arrays.asList(html[4].split("\\|")));
                        List<String> mount_array = new ArrayList<>(Arrays.asList(html[5].split("\\|")));
                        String number_of_listeners = html[6];
                        String events = html[7];
                        txtNumberOfListeners.setText("Total number of listeners: " + number_of_listeners);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                        );
                        params.weight = 1.0f;
                        params.height = 40;
                        params.gravity = Gravity.TOP;
                        // Replaces streamsView's layout params and gravity on every successful
                        // check, so rows stack from the top, centred horizontally.
                        streamsView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        streamsView.setLayoutParams(params);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int screen_width = displayMetrics.widthPixels;
                        for (int i = 0; i < title_array.size(); i++) {
                            // The title loses all brackets, commas and spaces, including inner
                            // spaces. Example: "[North Hall," becomes "NorthHall". Stream names
                            // and mounts lose only their brackets here.
                            String title = title_array.get(i).replaceAll("\\[", "").replaceAll(",", "").replaceAll(" ", "").replaceAll("\\]", "");
                            String stream_name = stream_name_array.get(i).replaceAll("\\[", "").replaceAll("\\]", "");
                            String mount = mount_array.get(i).replaceAll("\\[", "").replaceAll("\\]", "");
                            // Only one leading comma and then one leading space are trimmed, which
                            // matches ", " separators left from a bracketed list. mount is
                            // trimmed only at the front, and stream_name at both ends.
                            if (stream_name.startsWith(",")) {
                                stream_name = stream_name.substring(1);
                            }
                            if (stream_name.startsWith(" ")) {
                                stream_name = stream_name.substring(1);
                            }
                            if (mount.startsWith(",")) {
                                mount = mount.substring(1);
                            }
                            if (mount.startsWith(" ")) {
                                mount = mount.substring(1);
                            }
                            if (stream_name.endsWith(",")) {
                                stream_name = stream_name.substring(0, stream_name.length() - 1);
                            }
                            if (stream_name.endsWith(" ")) {
                                stream_name = stream_name.substring(0, stream_name.length() - 1);
                            }
                            // An entry counts as a stream only if both its title and stream_name
                            // are non-empty after trimming. The count then decides the message
                            // after the loop.
                            if ((title.length() != 0) && (stream_name.length() != 0)) {
                                streams_active_count++;
                                LinearLayout linearLayout1 = new LinearLayout(getApplicationContext());
                                linearLayout1.setGravity(Gravity.CENTER);
                                linearLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayout.LayoutParams params00 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                );
                                params00.height = dpToPx(60);
                                params00.width = dpToPx(60);
                                // The icon drawable is cast to BitmapDrawable, scaled to 40 dp and
                                // tinted white to sit on the teal round button.
                                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.baseline_play_arrow_black_36)).getBitmap();
                                Drawable background = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, dpToPx(40), dpToPx(40), true));
                                DrawableCompat.setTint(background, Color.WHITE);
                                GradientDrawable linear_background_archive = new GradientDrawable();
                                linear_background_archive.setShape(GradientDrawable.RECTANGLE);
                                linear_background_archive.setColor(Color.parseColor("#2ca69a"));
                                linear_background_archive.setStroke(0, Color.parseColor("#000000"));
                                linear_background_archive.setCornerRadius(200f);
                                Button image_button = new Button(getApplicationContext());
                                image_button.setBackgroundDrawable(linear_background_archive);
                                image_button.setLayoutParams(params00);
                                image_button.setPaddingRelative(dpToPx(8), 1, dpToPx(8), 1);
                                image_button.setCompoundDrawablesWithIntrinsicBounds(background, null, null, null);
                                // mount is appended to the stream base URL. stream_name
                                // is the text shown on the row and shared.
                                String finalMount = mount;
                                image_button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://audio.example:8000" + finalMount));
                                        startActivity(browserIntent);
                                    }
                                });
                                linearLayout1.addView(image_button);
                                Space space = new Space(getApplicationContext());
                                space.setMinimumWidth(10);
                                linearLayout1.addView(space);
                                GradientDrawable linear_background_archive2 = new GradientDrawable();
                                linear_background_archive2.setShape(GradientDrawable.RECTANGLE);
                                linear_background_archive2.setColor(Color.parseColor("#2ca69a"));
                                linear_background_archive2.setStroke(0, Color.parseColor("#000000"));
                                linear_background_archive2.setCornerRadius(15f);
                                Space space2 = new Space(getApplicationContext());
                                space2.setMinimumHeight(15);
                                Space space3 = new Space(getApplicationContext());
                                space3.setMinimumWidth(100);
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT
                                );
                                params2.weight = 1.0f;
                                params2.height = dpToPx(70);
                                // The width is the screen width minus 250 px, leaving room on the
                                // row for the play and share buttons beside this button.
                                params2.width = screen_width - 250;
                                params2.gravity = Gravity.CENTER;
                                Button btnStream_name = new Button(getApplicationContext());
                                btnStream_name.setBackgroundDrawable(linear_background_archive2);
                                btnStream_name.setTextColor(Color.parseColor("#ffffff"));
                                btnStream_name.setLayoutParams(params2);
                                // "&amp;" is turned back into "&" for display. The label is padded
                                // with a space at each end.
                                btnStream_name.setText(" " + title + " - " + stream_name.replace("&amp;", "&") + " ");
                                btnStream_name.setElevation(3f);
                                btnStream_name.setTransformationMethod(null);
                                btnStream_name.setTextColor(Color.parseColor("#ffffff"));
                                linearLayout1.addView(btnStream_name);
                                LinearLayout.LayoutParams params4a = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                );
                                params4a.height = dpToPx(60);
                                params4a.width = dpToPx(60);
                                GradientDrawable linear_background_archive1 = new GradientDrawable();
                                linear_background_archive1.setShape(GradientDrawable.RECTANGLE);
                                linear_background_archive1.setColor(Color.parseColor("#2ca69a"));
                                linear_background_archive1.setStroke(0, Color.parseColor("#FF000000"));
                                linear_background_archive1.setCornerRadius(200f);
                                Button shareButton = new Button(getApplicationContext());
                                Bitmap shareArrow = ((BitmapDrawable) getResources().getDrawable(R.drawable.baseline_share_black_36)).getBitmap();
                                Drawable shareDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(shareArrow, dpToPx(40), dpToPx(40), true));
                                DrawableCompat.setTint(shareDrawable, Color.WHITE);
                                shareButton.setLayoutParams(params4a);
                                shareButton.setCompoundDrawablesWithIntrinsicBounds(shareDrawable, null, null, null);
                                shareButton.setBackgroundDrawable(linear_background_archive1);
                                shareButton.setElevation(3f);
                                shareButton.setPaddingRelative(dpToPx(7), 1, dpToPx(8), 1);
                                // The cleaned stream_name goes into the share text and the
                                // chooser title.
                                String finalStream_name = stream_name.replace("&amp;", "&");
                                shareButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.setType("text/plain");
                                        // Example: title "NorthHall", name "Evening Service" and
                                        // mount "/live" give "NorthHall just started a stream.",
                                        // the name on its own line, and then the stream base URL
                                        // with "/live" appended.
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, title + " just started a stream." + "\n" + finalStream_name + "\n" + "http://audio.example:8000" + finalMount);
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                                        MainActivity.this.startActivity(Intent.createChooser(sendIntent, finalStream_name));
                                    }
                                });
                                Space space4 = new Space(getApplicationContext());
                                space4.setMinimumWidth(10);
                                linearLayout1.addView(space4);
                                linearLayout1.addView(shareButton);
                                streamsView.addView(linearLayout1);
                                streamsView.addView(space2);
                            }
                        }
                        // A count of one gets singular wording and a toast. Zero switches to the
                        // events view. Larger counts use numNames or digits.
                        if (streams_active_count == 1) {
                            txtCallBack.setText("There is one stream online.");
                            Toast.makeText(getApplicationContext(), "one stream online.", Toast.LENGTH_SHORT).show();
                        } else if (streams_active_count == 0) {
                            // The class-bearing date paragraph opener is removed separately
                            // further down, because "<p>" does not match it. Its closing tag has
                            // already become <br>.
                            events = events.replace("<p>", "")
                                    .replace("</p>", "<br>");
                            LinearLayout linearLayout2 = new LinearLayout(getApplicationContext());
                            linearLayout2.setGravity(Gravity.CENTER);
                            linearLayout2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                            TextView log_text = new TextView(getApplicationContext());
                            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                                case Configuration.UI_MODE_NIGHT_NO:
                                    log_text.setTextColor(Color.BLACK);
                                    break;
                                case Configuration.UI_MODE_NIGHT_YES:
                                    log_text.setTextColor(Color.WHITE);
                                    break;
                            }
                            log_text.setLineSpacing(40, 0);
                            log_text.setGravity(Gravity.CENTER);
                            log_text.setOverScrollMode(View.OVER_SCROLL_NEVER);
                            log_text.setMovementMethod(new ScrollingMovementMethod());
                            log_text.setTextIsSelectable(true);
                            System.out.println("Events: " + events.length());
                            events = events.replace("<p>", "");
                            events = events.replace("\t", "");
                            events = events.replace("</p>", "<br>");
                            // Every "h3" substring is replaced, both opening and closing tags, so
                            // event headings render smaller.
                            events = events.replace("h3", "h5");
                            events = events.replace("<p class=\"date\">", "");
                            // Html.fromHtml turns the remaining markup into styled text for the
                            // TextView.
                            log_text.setText(Html.fromHtml(events));
                            linearLayout2.addView(log_text);
                            streamsView.addView(linearLayout2);
                            txtCallBack.setText("Upcoming Events:");
                            // The events view hides the listener total and the bottom spacer to
                            // give the text more room.
                            txtNumberOfListeners.setVisibility(View.GONE);
                            Space bottomSpace = findViewById(R.id.bottom_space);
                            bottomSpace.setVisibility(View.GONE);
                        } else {
                            // numNames has words for counts from zero to twenty; larger counts are
                            // written in digits.
                            txtCallBack.setText("There are " + (streams_active_count < numNames.length ? numNames[streams_active_count] : String.valueOf(streams_active_count)) + " streams online.");
                        }
                        // Every "streams online" result gives a short 100 ms buzz, whatever the
                        // count. The error and empty results use 250 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(100);
                        }
                    } else {
                        // Reached for any status other than "0".
                        txtCallBack.setText("No internet connection.");
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(250, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(250);
                        }
                    }
                }
                // Hidden after every result, whichever branch ran.
                progressBar.setVisibility(View.GONE);
            }

        };
        task.execute("code");
    }

    /**
     * Converts using the screen's physical horizontal dots per inch divided by the 160 dpi
     * baseline, rounded. Example: with an xdpi of 320, 60 dp gives round(60 × 2) = 120 px.
     */
    public int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (density / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Downloads the link file and passes the two list texts to loadDownloadLinksJson. An empty
     * first element counts as a failure just like the "Network error." text, and the second
     * element then becomes the toast message, with a 250 ms vibration.
     */
    public void downloadJsonLinksFile(String link) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        downloadJsonFile downloadJsonFile = new downloadJsonFile() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            protected void onPostExecute(String[] html) {
                // Shown when the result arrives. loadDownloadLinksJson hides it after rebuilding
                // the list, and a failure hides it at once.
                progressBarArchive.setVisibility(View.VISIBLE);
                if (html[0].equals("Network error.") || html[0].equals("")) {
                    progressBarArchive.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), html[1], Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(250, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(250);
                    }
                } else {
                    String file_names = html[0];
                    String links = html[1];
                    // loadDownloadLinksJson needs API O, which is why this callback carries the
                    // same annotation.
                    loadDownloadLinksJson(file_names, links);
                }
            }
        };
        downloadJsonFile.execute(link);
    }

}
