/*
 * Base class for Robolectric tests that drive MainActivity against a local ContentServer. Before
 * each test it resets two library caches and starts the server. A test then calls launch() and
 * uses the navigation, click, lookup and wait helpers. After the test, stopAll destroys the
 * activity, closes the Room databases and nulls every static singleton by reflection, then shuts
 * the servers down. All waiting works by idling the main looper between short sleeps, because
 * network and database replies arrive on other threads and reach UI code only when the looper
 * runs. heldEmptyServer shares heldRequests and the release latch with stopAll, whose finally
 * block always counts the latch down.
 */
package com.velvilor.scifi.wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.velvilor.scifi.wallpaper.data.AppDataRepository;
import com.velvilor.scifi.wallpaper.data.AppPreferences;
import com.velvilor.scifi.wallpaper.data.DtIndexRepository;
import com.velvilor.scifi.wallpaper.data.HmIndexRepository;
import com.velvilor.scifi.wallpaper.data.ImgTagIndexRepository;
import com.velvilor.scifi.wallpaper.data.StoreIndexRepository;
import com.velvilor.scifi.wallpaper.data.TdIndexRepository;
import com.velvilor.scifi.wallpaper.data.room_sqlite.MyOtherRoomDatabase;
import com.velvilor.scifi.wallpaper.data.room_sqlite.MyRoomDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tools.NavState;

/**
 * Starts the content-server stand-in before each test and launches MainActivity on demand. The app
 * keeps process-wide singletons (databases, preferences, remote config, navigation flags, the
 * repositories' HTTP clients); they are dropped after each test so that every test starts like a
 * fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Each listed class must declare a static field named client: stopAll nulls it through
     * setStaticField, which throws if the field is missing.
     */
    protected static final Class<?>[] REPOSITORY_CLASSES = {HmIndexRepository.class, TdIndexRepository.class,
            DtIndexRepository.class, StoreIndexRepository.class, ImgTagIndexRepository.class, AppDataRepository.class};

    /**
     * Started fresh in startServer for every test and shut down in the finally block of stopAll.
     */
    protected ContentServer server;
    /**
     * Stays null until launch(); stopAll tears the activity down only when this is set.
     */
    protected ActivityController<MainActivity> controller;
    /**
     * Set together with controller in launch(), so it is non-null whenever controller is.
     */
    protected MainActivity activity;
    /** What {@link #heldEmptyServer()} was asked for; it answers once {@link #release} counts down. */
    protected final List<String> heldRequests = new CopyOnWriteArrayList<>();
    /**
     * Single-use: once stopAll counts it down, every later dispatch returns at once, so a test can
     * hold answers only once.
     */
    protected final CountDownLatch release = new CountDownLatch(1);
    /**
     * Null unless heldEmptyServer ran in this test; stopAll shuts it down only in that case.
     */
    private MockWebServer heldServer;

    @Before
    public void startServer() throws Exception {
        // Two library caches outlive a test, as they outlive nothing in a real process: the
        // view-model factory keeps the first test's Application (so Room would open that test's
        // database file), and FileProvider keeps the first test's cache root.
        setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ((Map<?, ?>) staticField(FileProvider.class, "sCache")).clear();
        // Started after the caches are reset, so the app code that launch() runs finds no state
        // left by an earlier test.
        server = ContentServer.start();
    }

    @After
    public void stopAll() throws Exception {
        // The finally block runs even if teardown throws, so the latch is released and a
        // dispatcher thread blocked in release.await() can return before its server is shut down.
        try {
            // Skipped when the test never launched the activity or has already destroyed it.
            if (controller != null && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
            // Runs the callbacks posted during destroy before the singletons they may use are
            // closed and nulled.
            idle();
            Glide.tearDown();
            // Each database is closed before its instance field is nulled, so this test's open
            // connection is not left behind.
            for (Class<?> c : new Class<?>[]{MyRoomDatabase.class, MyOtherRoomDatabase.class}) {
                Object db = staticField(c, "instance");
                if (db != null) {
                    ((androidx.room.RoomDatabase) db).close();
                }
            }
            // Nulling each static instance field makes the next access build a new object, as in a
            // fresh process; each class must declare a field with exactly this name.
            for (Class<?> c : new Class<?>[]{MyRoomDatabase.class, MyOtherRoomDatabase.class,
                    AppPreferences.class, FirebaseRemoteConfig.class, NavState.class}) {
                setStaticField(c, "instance", null);
            }
            // Dropping the clients also drops their dispatchers and pending calls, so
            // waitForAnswers in the next test polls a client built in that test.
            for (Class<?> c : REPOSITORY_CLASSES) {
                setStaticField(c, "client", null);
            }
        } finally {
            release.countDown();
            if (heldServer != null) {
                heldServer.shutdown();
            }
            server.shutdown();
        }
    }

    /** Starts a server whose every answer is an empty list, held back until release; returns its base URL. */
    protected String heldEmptyServer() throws IOException {
        heldServer = new MockWebServer();
        heldServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                heldRequests.add(request.getPath());
                release.await();
                return new MockResponse().setBody("[]");
            }
        });
        // Port 0 lets the system pick a free port.
        heldServer.start(InetAddress.getLoopbackAddress(), 0);
        // The host is replaced with the numeric loopback address, so the URL names the interface
        // the server bound to rather than a hostname.
        return heldServer.url("/").newBuilder().host(InetAddress.getLoopbackAddress().getHostAddress()).build().toString();
    }

    /** Waits until these repositories run no call, so every answer has reached the main looper, and runs it. */
    protected static void waitForAnswers(Class<?>... repositories) throws Exception {
        for (Class<?> repository : repositories) {
            // Reads the repository's static client; if the repository has not built one in this
            // test, the value is null and dispatcher() throws NullPointerException.
            okhttp3.Dispatcher calls = ((OkHttpClient) staticField(repository, "client")).dispatcher();
            // A count of zero means no call is still running; because waitUntil idles the looper
            // on each poll, replies those calls posted to the main thread have also run.
            waitUntil(repository.getSimpleName() + " answered", () -> calls.runningCallsCount() == 0);
        }
    }

    /** Waits until the held server has been asked for a path containing that part. */
    protected void waitForHeldRequest(String part) {
        // Polls the list that the dispatcher thread appends to; the copy-on-write list lets this
        // stream read while that thread writes.
        waitUntil("held request " + part, () -> heldRequests.stream().anyMatch(path -> path.contains(part)));
    }

    /** Launches MainActivity and waits until its first remote-config fetch has been applied. */
    protected MainActivity launch() {
        // setup() drives create, start, post-create, resume and visible, so the activity is fully
        // shown on return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // getScifiDcr stays null until the fetch result is applied; helpers in the subclasses pass
        // it to view models.
        waitUntil("remote config fetched", () -> activity.getScifiDcr() != null);
        return activity;
    }

    protected NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_main_fragment);
    }

    /** Navigates and waits for the transaction. */
    protected void navigate(int actionId, android.os.Bundle args) {
        nav().navigate(actionId, args);
        // Without idling, the fragment transaction stays queued and the destination's view does
        // not exist yet.
        idle();
    }

    protected static void idle() {
        // Runs every task due now on the paused main looper without advancing its clock, so
        // delayed posts stay queued.
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network and database work runs on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // 300 rounds of about 20 ms give roughly six seconds before the assertion fails.
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Sleeping gives background threads time to run, since idling the main looper
                // alone does not run them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle and check after the loop, so a reply that landed during the final sleep
        // still counts.
        idle();
        assertTrue("timed out waiting for: " + what, condition.getAsBoolean());
    }

    /** Lets queued background work and its main-looper replies run for a while. */
    protected static void settle() {
        // A fixed pause of about 300 ms with no condition, used where a test asserts that
        // something did not happen.
        for (int i = 0; i < 15; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    protected void click(View view) {
        // Fails rather than clicking a view that is detached or under a hidden parent, since
        // performClick would still fire its listener.
        assertTrue("view not shown: " + view, view.isShown());
        view.performClick();
        idle();
    }

    /** The first fragment of that class anywhere in the activity's fragment tree, or null. */
    protected <F extends Fragment> F fragment(Class<F> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Depth-first search through every fragment manager. A matching fragment without a view is
     * passed over, so a fragment whose view is gone is never returned.
     */
    private static <F extends Fragment> F find(FragmentManager manager, Class<F> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            // Only added fragments are searched for children.
            if (f.isAdded()) {
                F found = find(f.getChildFragmentManager(), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of that class under root (depth first), or null. */
    protected static <V extends View> V view(View root, Class<V> type) {
        // The root itself is checked first, so passing a RecyclerView returns that view.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = view(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static Object staticField(Class<?> c, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones; an
        // unknown name throws NoSuchFieldException.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    protected static void setStaticField(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // For a static field the target object is null.
        f.set(null, value);
    }
}
