/*
 * Robolectric tests of the drawer's Files screen against the test server: listing with a quota
 * row, switching the view type, sorting, filtering, searching, downloading and opening a file,
 * deleting after a confirmation, and opening a folder. The static helpers find the FilesFragment
 * in the activity's container and read its rows, its bottom sheets and popup lists; rows and sheet
 * lay views out first, because rows are only created after layout. The @Before step clears
 * FileProvider's static cache, so each test's content URIs are built for that test's folders.
 */
package com.melmeren.getresponse.ui.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.core.content.FileProvider;

import org.junit.Before;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.net.HttpURLConnection;
import java.util.Scanner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Files and images from the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesFragmentTest extends AppTest {

    /** FileProvider keeps its roots statically; each test has other folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider's private static sCache maps authorities to path strategies; it is reached
        // by reflection and emptied.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Logs in and opens the drawer's Files item, leaving FilesFragment in R.id.container.
     */
    static MainActivity openFiles() throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_files);
        idle();
        return main;
    }

    static FilesFragment files(MainActivity main) {
        return (FilesFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The names the list shows, in order, the quota row as "quota". */
    static List<String> rows(MainActivity main) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a frame: the list lays out what it got
        // Rows with neither a name view nor a quota view are skipped, so the list only holds names
        // and at most one "quota".
        RecyclerView list = files(main).requireView().findViewById(R.id.filesList);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.row1View);
            if (name != null) out.add(name.getText().toString());
            else if (row.findViewById(R.id.quotaTextView) != null) out.add("quota");
        }
        return out;
    }

    @Test
    public void listsSearchesSortsAndFiltersTheServersFiles() throws Exception {
        MainActivity main = openFiles();
        // Also saves a picture of the screen, which native graphics mode allows.
        savePng(main, "files");
        assertEquals(Arrays.asList("quota", "Images", "jingle", "readme"), rows(main));
        String quota = ((TextView) main.findViewById(R.id.quotaTextView)).getText().toString();
        // The quota text is passed as the message, so a mismatch shows the actual text.
        assertTrue(quota, quota.startsWith("Used 0%"));

        // Whether R.id.itemView exists tells which view type is current, so the assert below holds
        // whichever type the screen starts in.
        boolean grid = main.findViewById(R.id.itemView) != null;
        main.findViewById(R.id.viewTypeSwitch).performClick();
        idle();
        assertEquals(!grid, main.findViewById(R.id.itemView) != null);

        main.findViewById(R.id.sortByView).performClick();
        idle();
        RecyclerView sorts = sheet(main, "FileSortSheetFragment").findViewById(R.id.sortList);
        // The sheet's second option swaps jingle and readme, while the quota row and the Images
        // folder keep the first two places.
        sorts.getChildAt(1).findViewById(R.id.itemTextView).performClick();
        idle();
        assertEquals(Arrays.asList("quota", "Images", "readme", "jingle"), rows(main));

        main.findViewById(R.id.filterView).performClick();
        idle();
        View filter = sheet(main, "FileFilterSheetFragment");
        // Toggling the audio and folders boxes leaves only readme, so jingle and the Images folder
        // are dropped until the filter changes.
        filter.findViewById(R.id.audioCheckBox).performClick();
        filter.findViewById(R.id.foldersCheckBox).performClick();
        filter.findViewById(R.id.showButton).performClick();
        idle();
        assertEquals(Arrays.asList("quota", "readme"), rows(main));

        ((EditText) main.findViewById(R.id.searchView)).setText("jin");
        idle();
        // The filter still holds while searching: "jin" matches jingle, which is filtered out, so
        // only the quota row is left.
        assertEquals(Arrays.asList("quota"), rows(main));
        ((EditText) main.findViewById(R.id.searchView)).setText("read");
        idle();
        assertEquals(Arrays.asList("quota", "readme"), rows(main));
    }

    /**
     * Finds a child dialog fragment of FilesFragment by simple class name and returns the first
     * match's view, after a 720 pixel wide layout with height capped at 1280 so its inner list has
     * rows; throws AssertionError when none is found.
     */
    static View sheet(MainActivity main, String type) {
        for (androidx.fragment.app.Fragment f : files(main).getChildFragmentManager().getFragments())
            if (f.getClass().getSimpleName().equals(type)) {
                View v = ((DialogFragment) f).requireView();
                v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
                v.layout(0, 0, 720, v.getMeasuredHeight());
                return v;
            }
        throw new AssertionError("no " + type);
    }

    /**
     * Returns the first laid-out row whose name view equals the name exactly; the error lists the
     * rows that are shown.
     */
    static View row(MainActivity main, String name) {
        RecyclerView list = files(main).requireView().findViewById(R.id.filesList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.row1View);
            if (t != null && t.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not in " + rows(main));
    }

    /**
     * Depth-first search for the first ListView under v, v itself included; a branch that holds
     * one is walked twice, once to test and once to return.
     */
    static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (list(((ViewGroup) v).getChildAt(i)) != null) return list(((ViewGroup) v).getChildAt(i));
        return null;
    }

    @Test
    public void opensAFolderDownloadsAndOpensAFileAndDeletesOneAfterAsking() throws Exception {
        // Adds a file as another client would; the 201 response body carries the new fileId.
        HttpURLConnection add = call("POST", "file-library/files", "{\"name\":\"old-notes\",\"extension\":\"txt\",\"content\":\"b2xk\"}");
        assertEquals(201, add.getResponseCode());
        // The \A delimiter reads the whole body as one token, and the regex keeps only the fileId
        // value.
        String id = new Scanner(add.getInputStream()).useDelimiter("\\A").next().replaceAll("(?s).*\"fileId\":\"([^\"]+)\".*", "$1");
        // Granting the write permission lets the download run without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openFiles();

        row(main, "readme").performClick();
        idle();
        // Tapping a file downloads it into the cache's downloads folder and starts an ACTION_VIEW
        // intent with a content URI from the app's file provider.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.melmeren.getresponse.file_provider/downloads/readme.txt", view.getData().toString());
        assertEquals("Hello from the file library.\n", new Scanner(new File(main.getCacheDir(), "downloads/readme.txt"), "UTF-8").useDelimiter("\\A").next());

        row(main, "old-notes").findViewById(R.id.overflowButton).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = list(popup.getContentView());
        // The popup's first item asks for a confirmation and deletes nothing yet, as the next GET
        // still answers 200.
        items.performItemClick(null, 0, 0);
        idle();
        assertEquals(200, call("GET", "file-library/files/" + id, null).getResponseCode());
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.are_you_sure_to_delete_file), ask.getTitleView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Only after the positive answer is the file gone from the server (404) and from the list.
        assertEquals(404, call("GET", "file-library/files/" + id, null).getResponseCode());
        assertEquals(Arrays.asList("quota", "Images", "jingle", "readme"), rows(main));

        row(main, "Images").performClick();
        idle();
        assertEquals("Images", files(main).getTitle());
        // Inside a folder the title takes the folder's name and no quota row is shown.
        assertEquals(Arrays.asList("logo"), rows(main));
    }
}
