/*
 * Runs the six data repositories against a second local MockWebServer whose single canned response
 * each test sets. It checks the messages their callbacks receive and the error logs they leave.
 * loadAll calls the repositories one after another through REPOSITORIES and waits for each
 * callback, so results come back in list order, six per case. Network state is faked through
 * Robolectric's ConnectivityManager shadow; while offline, a failure turns into the localized
 * network string and is not logged. Further tests cover overlapping loads, the empty-index toast
 * at launch, and OkHttp connection pools not multiplying.
 */
package com.velvilor.scifi.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.velvilor.scifi.wallpaper.data.AppDataRepository;
import com.velvilor.scifi.wallpaper.data.DtIndexRepository;
import com.velvilor.scifi.wallpaper.data.HmIndexRepository;
import com.velvilor.scifi.wallpaper.data.ImgTagIndexRepository;
import com.velvilor.scifi.wallpaper.data.StoreIndexRepository;
import com.velvilor.scifi.wallpaper.data.TdIndexRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import callback.DataCallback;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@SuppressWarnings({"unchecked", "rawtypes"})
public class OfflineTest extends AppTestBase {

    private interface Load {
        /**
         * Gives the repositories' different load signatures one shape, so each can be run with the
         * same context, base URL and callback.
         */
        void run(Context context, String baseUrl, DataCallback callback);
    }

    /** The six repositories, each loading one file from baseUrl. */
    private static final List<Load> REPOSITORIES = List.of(
            (c, base, cb) -> HmIndexRepository.load(c, base, "0101", cb),
            (c, base, cb) -> TdIndexRepository.load(c, base, "0101", cb),
            (c, base, cb) -> DtIndexRepository.load(c, base, "2001", 0, cb),
            (c, base, cb) -> StoreIndexRepository.load(c, base, "0101", cb),
            (c, base, cb) -> ImgTagIndexRepository.load(c, base, "1101", cb),
            (c, base, cb) -> {
                // AppDataRepository.load takes no base URL, so this entry first sets the
                // remote-config default json_data_app_v1 to the case's base.
                FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("json_data_app_v1", base));
                AppDataRepository.load(c, cb);
            });

    private final Context app = RuntimeEnvironment.getApplication();
    private final MockWebServer errors = new MockWebServer();
    // Each test sets this field before loading, and the dispatcher reads it on the server's
    // thread, hence volatile. Every request gets this same response.
    private volatile MockResponse response;

    @Before
    public void startErrorServer() throws Exception {
        errors.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return response;
            }
        });
        // Port 0 binds any free port on the loopback interface.
        errors.start(InetAddress.getLoopbackAddress(), 0);
    }

    @After
    public void stopErrorServer() throws Exception {
        errors.shutdown();
    }

    @Test
    public void receiverTracksConnectivityAndOfflineErrorShowsCheckTheNetwork() throws Exception {
        launch();
        // A first broadcast with the default network must leave the activity online; after
        // setNetwork(false) the same broadcast flips its online field.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(online());
        setNetwork(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(online());

        // key_scifi_svn_ar points at a missing path on the main server, so the search load fails
        // while offline. It must show the network toast without logging a failure.
        server.publish("key_scifi_svn_ar", server.baseUrl() + "missing/");
        click(activity.findViewById(R.id.btnSearch));
        waitUntil("network toast", () -> app.getString(R.string.str_check_the_network_again)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, loggedFailures());
    }

    @Test
    public void httpErrorsReportTheReasonPhraseOrElseTheCodeAndAreLogged() {
        // A reason phrase is passed through, giving Call failed:Server Broke. With the empty
        // phrase in the next status line, the code 500 is used instead.
        response = new MockResponse().setResponseCode(500).setStatus("HTTP/1.1 500 Server Broke");
        assertEquals(Collections.nCopies(6, "error:Call failed:Server Broke"), loadAll("reason"));
        response = new MockResponse().setStatus("HTTP/1.1 500 ");
        assertEquals(Collections.nCopies(6, "error:Call failed:500"), loadAll("code"));
        // Twelve is six repositories times two cases, so each online HTTP failure is logged
        // exactly once.
        assertEquals(12, loggedFailures());
    }

    @Test
    public void emptyBodiesSucceedAndAnEmptyIndexShowsDataEmpty() {
        response = new MockResponse().setResponseCode(204);
        // A 204 gives each callback a null body as success, and a body of [] gives an empty list;
        // both count as ok.
        assertEquals(Collections.nCopies(6, "ok:null"), loadAll("no-content"));
        response = new MockResponse().setBody("[]");
        assertEquals(Collections.nCopies(6, "ok:[]"), loadAll("empty"));

        // The main server now points key_scifi_svn_ar at the error server, which still answers [],
        // so the home index is empty at launch and the data-empty toast appears.
        server.publish("key_scifi_svn_ar", base("home"));
        launch();
        waitUntil("empty toast", () -> app.getString(R.string.str_data_empty)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineErrorsBecomeTheLocalizedNetworkMessageAndAreNotLogged() {
        setNetwork(false);
        // The server answers 500, but being offline replaces the message for all six repositories.
        response = new MockResponse().setResponseCode(500);
        assertEquals(Collections.nCopies(6, "error:" + app.getString(R.string.str_check_the_network_again)),
                loadAll("offline"));
        assertEquals(0, loggedFailures());
    }

    @Test
    public void overlappingLoadsEachAnswerTheirOwnCallerAndLogTheirOwnFile() {
        response = new MockResponse().setResponseCode(500).setStatus("HTTP/1.1 500 Server Broke");
        for (Load load : REPOSITORIES) {
            List<String> first = new ArrayList<>();
            List<String> second = new ArrayList<>();
            // The two loads run at once against different bases. The first list must get exactly
            // its own single error, and the wait needs two answers in total, so no callback
            // crosses to the other caller.
            load.run(app, base("first"), collect(first));
            load.run(app, base("second"), collect(second));
            waitUntil("both answers", () -> first.size() + second.size() == 2);
            assertEquals(List.of("error:Call failed:Server Broke"), first);
        }
        List<String> pages = new ArrayList<>();
        // Pages 2 and 3 of album 2001 name their files by joining the album id and the page
        // number, giving _20012.json and _20013.json. Each file must be logged exactly once.
        DtIndexRepository.load(app, base("pages"), "2001", 2, collect(pages));
        DtIndexRepository.load(app, base("pages"), "2001", 3, collect(pages));
        waitUntil("both pages", () -> pages.size() == 2);
        for (String page : new String[]{"_20012.json", "_20013.json"}) {
            assertEquals(page, 1, ShadowLog.getLogsForTag("ScifiWallpaper").stream()
                    .filter(log -> log.msg.endsWith(page)).count());
        }
    }

    /** Each repository keeps one client: loading again opens no further connection pool. */
    @Test
    public void repeatedLoadsOpenNoFurtherConnectionPools() {
        response = new MockResponse().setBody("[]");
        loadAll("first");
        // The count is taken after the first round, once the repositories' clients exist; later
        // rounds may reuse pools but must not add any.
        long pools = connectionPools();
        loadAll("second");
        loadAll("third");
        assertTrue(connectionPools() <= pools);
    }

    /** Runs every repository against the error server and returns what each callback got. */
    private List<String> loadAll(String caseName) {
        List<String> outcomes = new ArrayList<>();
        for (Load load : REPOSITORIES) {
            List<String> got = new ArrayList<>();
            load.run(app, base(caseName), collect(got));
            waitUntil("callback", () -> !got.isEmpty());
            outcomes.addAll(got);
        }
        return outcomes;
    }

    /** A callback that adds "ok:" and the data or "error:" and the message to got. */
    private static DataCallback collect(List<String> got) {
        return new DataCallback<Object, Exception>() {
            @Override
            public void onSuccess(Object data) {
                got.add("ok:" + data);
            }

            @Override
            public void onError(Exception error) {
                got.add("error:" + error.getMessage());
            }
        };
    }

    private String base(String caseName) {
        // Rebuilds the server URL with the numeric loopback address as host and caseName as the
        // first path segment.
        return errors.url("/" + caseName + "/").newBuilder()
                .host(InetAddress.getLoopbackAddress().getHostAddress()).build().toString();
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds Wi-Fi network info marked available, whose state and connected flag both follow
        // the argument.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    private boolean online() throws Exception {
        // Reads MainActivity's private online field by reflection, the flag the connectivity
        // broadcasts change.
        java.lang.reflect.Field online = MainActivity.class.getDeclaredField("online");
        online.setAccessible(true);
        return online.getBoolean(activity);
    }

    /** OkHttp runs one cleanup thread for each connection pool that holds a connection. */
    private static long connectionPools() {
        // Counts live threads across the whole JVM by name prefix.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("OkHttp ConnectionPool")).count();
    }

    /** ErrorLogger's lines: the app's error logs naming a failed call. */
    private static long loggedFailures() {
        return ShadowLog.getLogsForTag("ScifiWallpaper").stream()
                .filter(log -> log.type == Log.ERROR && log.msg.contains("Call failed")).count();
    }
}
