/*
 * Opens Contacts, then the Imports toolbar action, and checks the import list and an import's
 * details screen against the test server's seeded imports. A local `text` flattens a view's
 * visible text views into one "|"-separated string, so a row or a whole screen can be matched with
 * `startsWith` and `contains`. The paging test writes extra imports straight into the server's
 * static store through reflection. It removes them in `finally`, so later tests see only the seed.
 */
package com.melmeren.getresponse.ui.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** Imports from the Contacts menu, and an import's details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportsFragmentTest extends AppTest {

    /**
     * Walks the view tree depth-first: a visible TextView adds its text and a '|', then each child
     * adds its own part. A hidden view returns "" and hides its whole subtree. For example, a
     * visible group holding "A" and a hidden "B" gives "A|".
     */
    private static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(text(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /**
     * Each `idle` lets the pending fragment transaction and menu inflation finish, so the toolbar
     * holds the Imports item before it is triggered.
     */
    private static MainActivity openImports() throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_contacts);
        idle();
        main.getToolbar().getMenu().performIdentifierAction(R.id.menu_imports, 0);
        idle();
        return main;
    }

    @Test
    public void listsTheServersImportsWithStatusAndShowsOnesStatistics() throws Exception {
        MainActivity main = openImports();
        savePng(main, "imports");
        assertEquals("MainActivity_ / ImportsFragment", describe(main));

        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Three rows, one per seeded import; the newest is listed first.
        assertEquals(3, list.getChildCount());
        String newest = text(list.getChildAt(0)), second = text(list.getChildAt(1));
        assertTrue(newest, newest.startsWith("demo_newsletter|") && newest.contains("|Review|") && newest.contains("Uploaded: 4|"));
        // The import still under review has its details button gone, so only the finished import's
        // button is tapped below.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.importShowDetails).getVisibility());
        assertTrue(second, second.contains("|Finished|") && second.contains("Uploaded: 10|"));

        list.getChildAt(1).findViewById(R.id.importShowDetails).performClick();
        idle();
        savePng(main, "import-details");
        assertEquals("MainActivity_ / ImportDetailsFragment", describe(main));
        String details = text(main.getSupportFragmentManager().findFragmentById(R.id.container).requireView());
        assertTrue(details, details.startsWith("demo_newsletter|Finished|"));
        // Each percentage is a share of the 10 uploaded contacts: 7 approved is 70%, 3 rejected is
        // 30%, 5 new is 50% and 2 syntax errors is 20%.
        assertTrue(details, details.endsWith("|General statistics|10|Uploaded|Approved|7|70%|Rejected|3|30%|Approved contacts|New|5|50%|Updated|2|20%"
                + "|Rejected contacts|Blacklisted|1|10%|Invalid domains|0|0%|Policy failures|0|0%|Syntax errors|2|20%|Already in queue|0|0%|"));
    }

    @Test
    public void scrollingToTheEndAddsTheNextPage() throws Exception {
        // 98 copies of an import beside the seed's 3: two pages of the server's 100.
        Object store = ReflectionHelpers.getStaticField(ApiServer.class, "store");
        // Reads the server's static store and asks its `map` method for the "imports" collection;
        // entries put into it are served to the app.
        Map<String, ObjectNode> imports = ReflectionHelpers.callInstanceMethod(store, "map", ReflectionHelpers.ClassParameter.from(String.class, "imports"));
        ObjectNode first = imports.values().iterator().next();
        // Each copy gets its own key and `importId`, giving 3 + 98 = 101 imports, one more than
        // the first page of 100.
        for (int i = 0; i < 98; i++) imports.put("copy" + i, first.deepCopy().put("importId", "copy" + i));
        try {
            MainActivity main = openImports();
            RecyclerView list = main.findViewById(R.id.recyclerView);
            // Only the first page is loaded after opening: 100 of the 101.
            assertEquals(100, list.getAdapter().getItemCount());
            list.scrollToPosition(99);
            // Advancing the main looper by a second runs the scroll's delayed callbacks, so
            // reaching the last row requests the next page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            idle();
            // 101 means the second page's single import was appended after the first 100.
            assertEquals(101, list.getAdapter().getItemCount());
        } finally {
            // Drops every injected copy by its "copy" key prefix, even when an assertion failed.
            imports.keySet().removeIf(id -> id.startsWith("copy"));
        }
    }
}
