/*
 * Robolectric tests of the Files screen's add sheet: picking an image or document, taking a photo,
 * and creating a folder, each checked on the test server and in the list. A fake picker works in
 * three parts: Documents, registered in @Before under test.documents, answers name and size
 * queries for files under the cache's "picked" folder, file writes those files, and pick answers
 * the activity's pending request with such a URI and feeds its bytes through the shadow content
 * resolvers. add taps the add button and the sheet option with a given label; rows and alert read
 * the results.
 */
package com.melmeren.getresponse.ui.files.addFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;
import com.melmeren.getresponse.ui.files.FilesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.OpenableColumns;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** Adding a file or a folder from the Files screen's add button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddFileFragmentTest extends AppTest {
    /**
     * Base64.decode with flags 0 uses the default alphabet; the test compares uploaded sizes with
     * PNG.length.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    private static MainActivity openFiles() throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_files);
        idle();
        return main;
    }

    private static FilesFragment files(MainActivity main) {
        return (FilesFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the add button, then the sheet's option with the given label. */
    private static void add(MainActivity main, int option) {
        // Opens the AddFileFragment sheet as a child of FilesFragment.
        files(main).requireView().findViewById(R.id.fabAdd).performClick();
        idle();
        View sheet = null;
        // The loop does not stop at the first match, so the last AddFileFragment in the list is
        // used.
        for (Fragment f : files(main).getChildFragmentManager().getFragments())
            if (f instanceof AddFileFragment) sheet = f.requireView();
        // Width exact and height capped at 1280, so the options list creates its rows before they
        // are compared.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 720, sheet.getMeasuredHeight());
        RecyclerView options = sheet.findViewById(R.id.itemsList);
        for (int i = 0; i < options.getChildCount(); i++)
            if (((TextView) options.getChildAt(i).findViewById(R.id.itemTextView)).getText().toString().equals(main.getString(option)))
                options.getChildAt(i).performClick();
        idle();
    }

    /** Answers the picker the app started with the given file, as a content URI of the app's provider. */
    private static void pick(MainActivity main, File file) {
        // Takes the request the app last started for a result, such as the picker for the chosen
        // option.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://test.documents/" + file.getName());
        // Registers the stream on both the activity's and the application's resolver, so the
        // file's bytes are found whichever one the app reads through.
        for (android.content.ContentResolver r : new android.content.ContentResolver[]{main.getContentResolver(), main.getApplicationContext().getContentResolver()})
            shadowOf(r).registerInputStreamSupplier(uri, () -> {
                try {
                    return new java.io.FileInputStream(file);
                } catch (java.io.FileNotFoundException e) {
                    throw new RuntimeException(e);
                }
            });
        // Delivers RESULT_OK with the URI as data, as a picker would.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** Another app's documents, as a picker hands them over: names and sizes of the cache's "picked" files (contents: pick). */
    public static class Documents extends ContentProvider {
        /**
         * Maps a URI's last segment to the cache's "picked" folder, the same place the test's file
         * helper writes, so the sizes it reports match the written bytes.
         */
        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), "picked/" + uri.getLastPathSegment());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection gets the display name and size columns; any other column is given
            // null.
            String[] columns = projection != null ? projection : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                row[i] = columns[i].equals(OpenableColumns.SIZE) ? file(uri).length() : columns[i].equals(OpenableColumns.DISPLAY_NAME) ? uri.getLastPathSegment() : null;
            // Always exactly one row, whatever the URI.
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(row);
            return c;
        }

        /**
         * Only query is used; the other calls return null or zero and change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUpPickerAndFileProvider() throws Exception {
        // Registers Documents under the authority that pick builds its URIs with.
        Robolectric.setupContentProvider(Documents.class, "test.documents");
        // FileProvider's private static sCache would otherwise keep the roots of an earlier test's
        // folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static File file(MainActivity main, String name, byte[] content) throws Exception {
        // The parent folders are created first, so the first file of a test can be written.
        File f = new File(main.getCacheDir(), "picked/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        return f;
    }

    /**
     * Unlike the rows helper of the files list tests, this one adds the quota row's own text, so a
     * change in usage shows up.
     */
    private static List<String> rows(MainActivity main) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a frame: the list lays out what it got
        RecyclerView list = files(main).requireView().findViewById(R.id.filesList);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.row1View);
            // Rows without a name view are taken to be the quota row.
            out.add(t != null ? t.getText().toString() : ((TextView) list.getChildAt(i).findViewById(R.id.quotaTextView)).getText().toString());
        }
        return out;
    }

    /**
     * Returns the body text of the most recently shown MaterialDialog.
     */
    private static String alert() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    @Test
    public void anImageFromTheGalleryIsUploadedAndShown() throws Exception {
        MainActivity main = openFiles();
        // The first row is the quota text, kept so it can be checked to change after the upload.
        String quota = rows(main).get(0);

        add(main, R.string.send_image_or_movie);
        pick(main, file(main, "picked.png", PNG));
        savePng(main, "files-after-upload");

        // The server lists uploads in the photo group, where the picked image's size should
        // appear.
        String uploaded = server("GET", "file-library/files?query[group]=photo", null);
        assertTrue(uploaded + ShadowDialog.getShownDialogs(), uploaded.contains("\"fileSize\":" + PNG.length));
        MaterialDialog progress = null;
        // If more than one dialog has the uploading title, the last one shown is checked.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof MaterialDialog && ((MaterialDialog) d).getTitleView().getText().toString().equals(main.getString(R.string.uploading_file)))
                progress = (MaterialDialog) d;
        assertEquals(100, progress.getCurrentProgress());
        List<String> shown = rows(main);
        // The uploaded image is listed under a name starting with "IMG-", not under the picked
        // file's name.
        assertTrue(shown.toString(), shown.stream().anyMatch(n -> n.startsWith("IMG-")));
        assertNotEquals(quota, shown.get(0));
    }

    @Test
    public void aDocumentOrAPhotoIsUploadedButTooBigOrUnacceptedOnesAreRefused() throws Exception {
        MainActivity main = openFiles();
        File big = file(main, "big.pdf", new byte[0]);
        try (RandomAccessFile r = new RandomAccessFile(big, "rw")) {
            // Stretches the file to 20,000,001 bytes, one more than 20,000,000, without writing
            // content; Documents reports this length as its size.
            r.setLength(20_000_001L);
        }
        add(main, R.string.send_file);
        pick(main, big);
        // The refusal names 20 MB in both places of the message.
        assertEquals(main.getString(R.string.file_to_large_, "20 MB", "20 MB"), alert());

        add(main, R.string.send_file);
        // An .exe is refused by its extension, whatever its content.
        pick(main, file(main, "tool.exe", "MZ".getBytes("UTF-8")));
        assertEquals(main.getString(R.string.unsupported_file_extension_, "exe"), alert());

        add(main, R.string.send_file);
        pick(main, file(main, "report.pdf", "%PDF-1.4".getBytes("UTF-8")));
        RecyclerView list = files(main).requireView().findViewById(R.id.filesList);
        // The uploaded row is only created after the list scrolls to it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the new row is below the fold
        List<String> shown = rows(main);
        // The list shows names without their extension.
        assertTrue(shown.toString(), shown.contains("report")); // the name without its extension, as the list shows names

        add(main, R.string.take_a_photo);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names in EXTRA_OUTPUT the URI the app expects the photo at.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo where that URI's last segment points inside the app's GetResponse
        // folder, standing in for the camera.
        try (OutputStream out = new FileOutputStream(new File(main.getFilesDir(), "GetResponse/" + photo.getLastPathSegment()))) {
            out.write(PNG);
        }
        // A camera result carries no data, so the app reads the file it named itself.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        String photos = server("GET", "file-library/files?query[group]=photo", null);
        assertTrue(photos, photos.contains("\"fileSize\":" + PNG.length));
    }

    @Test
    public void aNewFolderIsCreatedOnTheServerAndOpens() throws Exception {
        MainActivity main = openFiles();
        add(main, R.string.create_a_folder);
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The name is typed into the dialog's input field before confirming.
        name.getInputEditText().setText("Reports");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        assertTrue(server("GET", "file-library/folders", null).contains("\"name\":\"Reports\""));
        // After creating it, the screen opens the new folder, so the title becomes its name.
        assertEquals("Reports", files(main).getTitle());
    }
}
