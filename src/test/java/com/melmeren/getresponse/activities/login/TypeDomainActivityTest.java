/*
 * Covers the domain step of the password login. The next button is disabled while the field is
 * empty. A known domain is stored in the persisted domain list and opens the password screen.
 * Unknown and over-quota domains each show their message in the same error view and start nothing.
 * check() types a domain, clicks next and idles until the check has answered.
 */
package com.melmeren.getresponse.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.models.lists.DomainList;
import com.melmeren.getresponse.utils.PersistUtils;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Domain step: empty, unknown, over-quota and known domains. */
@RunWith(RobolectricTestRunner.class)
public class TypeDomainActivityTest extends AppTest {

    private static void check(Activity screen, String domain) {
        ((TextView) screen.findViewById(R.id.domain)).setText(domain);
        screen.findViewById(R.id.next).performClick();
        // The domain check answers asynchronously, so idle() must run before the error view or
        // started intent is read.
        idle();
    }

    @Test
    public void knownDomainIsRememberedAndOpensPasswordScreen() throws Exception {
        Activity screen = start(TypeDomainActivity_.intent(RuntimeEnvironment.getApplication()).get());
        // With the field empty, the next button starts out disabled.
        assertFalse(screen.findViewById(R.id.next).isEnabled());

        ((TextView) screen.findViewById(R.id.domain)).setText("demo.example.com");
        screen.findViewById(R.id.next).performClick();
        ((TextView) screen.findViewById(R.id.domain)).setText("demo.example.co"); // typed on while the check runs
        idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginByPasswordActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("demo.example.com", next.getStringExtra("domain"));
        // The known domain is saved to the persisted DomainList once accepted.
        assertTrue(PersistUtils.get(screen, DomainList.class).contains("demo.example.com"));
    }

    @Test
    public void unknownDomainAndQuotaShowTheirMessages() throws Exception {
        Activity screen = start(TypeDomainActivity_.intent(RuntimeEnvironment.getApplication()).get());
        TextView error = screen.findViewById(R.id.wrong_domain_error);

        // An unknown domain makes the error view visible with the wrong-domain text.
        check(screen, "nowhere.example.com");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.wrong_domain_error), error.getText().toString());

        // The over-quota domain reuses the same error view with different text.
        check(screen, "busy.example.com");
        assertEquals(screen.getString(R.string.enterprise_domain_quota_reached), error.getText().toString());
        // Neither failed domain starts the password screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
