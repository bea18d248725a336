// The start program: runs MainActivity under Robolectric (the host) against the content-server
// stand-in, prints what the home screen shows and writes target/home.png.
// Run with: mvn test -Dtest=HomeStart
package contentserver;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvilor.scifi.wallpaper.activities.MainActivity;
import com.velvilor.scifi.wallpaper.fragment.PageNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import adapter.NewAdapter;
import model.ImageItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeStart {

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start();
        ActivityController<MainActivity> controller = null;
        try {
            System.out.println("Content server: " + server.baseUrl());
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();

            // The loads run on OkHttp threads and report on the main looper: idle it until the New
            // tab's grid has items, for at most about 10 s.
            List<ImageItem> items = new ArrayList<>();
            for (int i = 0; i < 100 && items.isEmpty(); i++) {
                shadowOf(getMainLooper()).idle();
                NewAdapter adapter = newTabAdapter(activity.getSupportFragmentManager());
                if (adapter != null && adapter.getItemCount() > 0) {
                    items = new ArrayList<>(adapter.getItems());
                } else {
                    Thread.sleep(100);
                }
            }
            // Let the thumbnails arrive too before the picture is taken.
            for (int i = 0; i < 10; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(100);
            }

            View root = activity.getWindow().getDecorView();
            StringBuilder tabs = new StringBuilder();
            for (String id : new String[]{"tabNew", "tabTrend", "tabStore", "tabBookmark"}) {
                View tab = root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
                tabs.append(tabs.length() > 0 ? " | " : "").append(tab instanceof TextView ? ((TextView) tab).getText() : id);
            }
            List<String> ids = new ArrayList<>();
            for (ImageItem item : items) {
                ids.add(item.getId());
            }
            System.out.println("Home tabs: " + tabs);
            System.out.println("New tab thumbnails loaded: " + items.size());
            System.out.println("New tab image ids: " + ids);

            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + root.getWidth() + "x" + root.getHeight() + " written to target/home.png");
            System.out.println("Content requests: remote config " + server.requestCount("remote_config.json")
                    + ", new index " + server.requestCount("v1_hm_") + ", images " + server.requestCount("img/"));
        } finally {
            try {
                if (controller != null) {
                    controller.pause().stop().destroy();
                }
            } finally {
                server.shutdown();
            }
        }
    }

    /** The adapter of the RecyclerView inside the PageNewFragment, wherever it sits in the fragment tree. */
    private static NewAdapter newTabAdapter(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof PageNewFragment && fragment.getView() != null) {
                RecyclerView list = findRecyclerView(fragment.getView());
                if (list != null && list.getAdapter() instanceof NewAdapter) {
                    return (NewAdapter) list.getAdapter();
                }
            }
            if (fragment.isAdded()) {
                NewAdapter adapter = newTabAdapter(fragment.getChildFragmentManager());
                if (adapter != null) {
                    return adapter;
                }
            }
        }
        return null;
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
