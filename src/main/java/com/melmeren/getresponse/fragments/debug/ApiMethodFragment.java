/*
 * Web view screen for debug output whose single menu action resets the timing statistics of both
 * the main and blog connections and then goes back.
 */
package com.melmeren.getresponse.fragments.debug;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.connection.BlogConnection;
import com.melmeren.getresponse.fragments.web.WebViewFragment;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

@EFragment
@OptionsMenu(R.menu.debug)
public class ApiMethodFragment extends WebViewFragment {

    @Bean
    protected BlogConnection blogConnection;

    @OptionsItem(R.id.action_clear)
    protected void clear() {
        // Both sources are cleared because DebugFragment merges stats from both into the report
        // shown here.
        connection.clearTimeProfilerStat();
        blogConnection.clearTimeProfilerStat();
        back();
    }
}
