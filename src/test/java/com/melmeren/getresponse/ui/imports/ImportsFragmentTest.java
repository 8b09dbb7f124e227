package com.melmeren.getresponse.ui.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Imports from the Contacts menu, and an import's details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportsFragmentTest extends AppTest {

    private static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(text(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void listsTheServersImportsWithStatusAndShowsOnesStatistics() throws Exception {
        MainActivity main = (MainActivity) logIn();
        main.getMenuFragment().openMenuItem(R.id.drawer_contacts);
        idle();
        main.getToolbar().getMenu().performIdentifierAction(R.id.menu_imports, 0);
        idle();
        savePng(main, "imports");
        assertEquals("MainActivity_ / ImportsFragment", describe(main));

        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(3, list.getChildCount());
        String newest = text(list.getChildAt(0)), second = text(list.getChildAt(1));
        assertTrue(newest, newest.startsWith("demo_newsletter|") && newest.contains("|Review|") && newest.contains("Uploaded: 4|"));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.importShowDetails).getVisibility());
        assertTrue(second, second.contains("|Finished|") && second.contains("Uploaded: 10|"));

        list.getChildAt(1).findViewById(R.id.importShowDetails).performClick();
        idle();
        savePng(main, "import-details");
        assertEquals("MainActivity_ / ImportDetailsFragment", describe(main));
        String details = text(main.getSupportFragmentManager().findFragmentById(R.id.container).requireView());
        assertTrue(details, details.startsWith("demo_newsletter|Finished|"));
        assertTrue(details, details.endsWith("|General statistics|10|Uploaded|Approved|7|70%|Rejected|3|30%|Approved contacts|New|5|50%|Updated|2|20%"
                + "|Rejected contacts|Blacklisted|1|10%|Invalid domains|0|0%|Policy failures|0|0%|Syntax errors|2|20%|Already in queue|0|0%|"));
    }
}
