package com.tallenia.hutteritechurch;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Launcher;
import standin.SiteServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for each test: a new process, and the stand-in sites serving a folder that the
 * test writes its pages into.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Hosted {
    @Rule
    public TemporaryFolder sites = new TemporaryFolder();
    Application app;

    /** The app's AsyncTasks run one after another, as AsyncTask runs them, and are counted till done. */
    static final AtomicInteger PENDING = new AtomicInteger();
    static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    @Before
    public void startProcess() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            PENDING.incrementAndGet();
            BACKGROUND.execute(() -> {
                try {
                    task.run();
                } finally {
                    PENDING.decrementAndGet();
                }
            });
        });
        SiteServer.serve(sites.getRoot().toPath());
        app = RuntimeEnvironment.getApplication();
        Launcher.startProcess();
    }

    void write(String site, String path, String text) throws Exception {
        File file = new File(sites.getRoot(), site + "/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes the stream site's status page with the given body. */
    void streams(String body) throws Exception {
        write("streams.example", "index.html", "<html>\n<body>\n" + body + "\n</body>\n</html>\n");
    }

    /** Launches MainActivity and lets its first stream check finish. */
    MainActivity launch() throws Exception {
        MainActivity activity = Launcher.launch();
        settle();
        return activity;
    }

    /** Lets the app's AsyncTasks finish and their results reach the screen. */
    static void settle() throws Exception {
        Launcher.runUntil(() -> PENDING.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View screen(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible texts under view, one per line. */
    static String texts(View view) {
        return Launcher.texts(view, new StringBuilder()).toString();
    }
}
