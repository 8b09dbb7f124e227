package com.melmeren.getresponse.ui.contacts.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.ui.contacts.lists.base.BaseContactListFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** The advanced filter's stepper from the contact list's filter icon, and a chip edited. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddFilterFragmentTest extends AppTest {

    /** The shown view with the given id and text, after laying the window out. */
    private static View shown(Activity activity, int id, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 5000);
        return find(root, id, text);
    }

    private static View find(View v, int id, String text) {
        if (v.getId() == id && v.isShown() && (text == null || text.contentEquals(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        return null;
    }

    /** A tap on the current step's item of that text. */
    private static void pick(Activity main, String item) {
        View view = shown(main, R.id.filter, item);
        assertNotNull(item, view);
        view.performClick();
        idle();
    }

    /** Types the value into the value step and accepts it. */
    private static void accept(Activity main, String value) {
        ((EditText) shown(main, R.id.valueView, null)).setText(value);
        shown(main, R.id.acceptButton, null).performClick();
        idle();
    }

    /** Contact list → filter icon → custom field "city" starts with "Gd". */
    private static Activity filterByCity() throws Exception {
        Activity main = BaseContactListFragmentTest.openContactList();
        main.findViewById(R.id.contactsFilter).performClick();
        idle();
        pick(main, main.getString(R.string.custom_field));
        pick(main, "city");
        pick(main, main.getString(R.string.starts));
        savePng(main, "contacts-filter-value");
        accept(main, "Gd");
        return main;
    }

    private static int chipCount(Activity main) {
        return ((ViewGroup) main.findViewById(R.id.contactsFilterChips)).getChildCount();
    }

    @Test
    public void customFieldFilterAddsAChipThatNarrowsTheList() throws Exception {
        Activity main = filterByCity();
        savePng(main, "contacts-filtered");

        assertEquals("MainActivity_ / AllContactListFragment", describe(main));
        assertEquals(1, chipCount(main));
        // Only Anna's city (Gdansk) starts with "Gd".
        assertEquals(Collections.singletonList("anna@example.org"), BaseContactListFragmentTest.shownEmails(main));
    }

    @Test
    public void editedChipReplacesItsFilter() throws Exception {
        Activity main = filterByCity();
        ((ViewGroup) main.findViewById(R.id.contactsFilterChips)).getChildAt(0).performClick();
        idle();
        // The editor opens on the value step, holding the chip's value.
        assertEquals("Gd", ((EditText) shown(main, R.id.valueView, null)).getText().toString());
        accept(main, "Be");

        assertEquals(1, chipCount(main));
        assertEquals(Collections.emptyList(), BaseContactListFragmentTest.shownEmails(main));
    }
}
