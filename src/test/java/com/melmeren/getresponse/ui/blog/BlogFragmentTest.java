/*
 * Opens Blog from the drawer, checks that two posts from the server are listed, then taps a post
 * and checks the address the in-app web view loads.
 */
package com.melmeren.getresponse.ui.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melmeren.getresponse.AppTest;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The drawer's Blog lists the server's posts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlogFragmentTest extends AppTest {

    private static String text(View v) {
        // Collects the texts of all visible TextViews under v, each followed by a newline. A
        // hidden view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(text(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void drawerBlogListsTheServersPosts() throws Exception {
        // No browser here offers custom tabs, so posts open in the in-app web view.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        Activity main = logIn();
        ((MainActivity) main).getMenuFragment().openMenuItem(R.id.drawer_blog, 0);
        idle();
        savePng(main, "blog");
        String shown = text(main.getWindow().getDecorView());
        assertTrue(describe(main), describe(main).contains("BlogFragment"));
        assertTrue(shown, shown.contains("Five spring e-mail tips") && shown.contains("Subject lines that get opened"));

        // Taps the first view findViewById returns with the blogContainer id, which opens that
        // post.
        main.findViewById(R.id.blogContainer).performClick();
        idle();
        assertTrue(describe(main), describe(main).contains("WebViewFragment_"));
        WebView web = find(main.getWindow().getDecorView(), WebView.class);
        // The loaded address is the post's own address with freeTrial=true added as a query
        // parameter.
        assertEquals("https://blog.example.com/spring-tips?freeTrial=true", shadowOf(web).getLastLoadedUrl());
    }
}
