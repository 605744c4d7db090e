// Stand-in for the device's launcher and the start of the app's process, with Robolectric as the
// app's host; the README's start command runs it. It serves stubs/site through SiteServer, starts
// the process as Android does (FirebaseInitProvider), launches MainActivity as the launcher does,
// lets the first stream check finish and prints what the main screen shows.
package standin;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.tallenia.hutteritechurch.MainActivity;
import com.tallenia.hutteritechurch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Starts the app's process anew: without what Firebase keeps in static fields, and with
     * FirebaseInitProvider started, as Android starts it and Robolectric does not.
     */
    public static void startProcess() throws Exception {
        FirebaseApp.clearInstancesForTest();
        for (String[] cache : new String[][]{{"FirebaseMessaging", "clearStoreForTest"}, {"TopicsStore", "clearCaches"}}) {
            Method clear = Class.forName("com.google.firebase.messaging." + cache[0]).getDeclaredMethod(cache[1]);
            clear.setAccessible(true);
            clear.invoke(null);
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    /** Launches MainActivity as the launcher does: created, started and resumed. */
    public static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the main looper, as the device does, until the condition holds (at most 10 s). */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new IllegalStateException("The app did not get there in 10 s");
    }

    /** Appends the text of every visible TextView under view, one per line. */
    public static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        SiteServer.serve(Paths.get("stubs", "site"));
        startProcess();
        MainActivity activity = launch();
        View progress = activity.findViewById(R.id.progress_loader);
        runUntil(() -> progress.getVisibility() == View.GONE);
        StringBuilder screen = new StringBuilder("---- Main screen ----\n");
        texts(activity.findViewById(R.id.txtCallBack), screen);
        texts(activity.findViewById(R.id.txtNumberOfListeners), screen);
        texts(activity.findViewById(R.id.streamViews), screen);
        System.out.println(screen.append("---------------------"));
    }
}
