/*
 * Shows a scrolling list of the libraries and services the app credits, each with its license.
 * start runs once the layout's views are bound. It builds a list of LicenseEntry objects and hands
 * that list to a LicenseAdapter on a vertical RecyclerView. It then passes the same list instance
 * to Licenses.load, so the adapter and the load call work on identical entry objects.
 */
package com.melmeren.getresponse.fragments.settings;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.licenseadapter.LicenseAdapter;
import net.yslibrary.licenseadapter.LicenseEntry;
import net.yslibrary.licenseadapter.Licenses;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Title(R.string.attributions)
@GA("Attributions")
@EFragment(R.layout.fragment_attributions)
public class AttributionsFragment extends BaseAAFragment {

    /**
     * Assigned by AttributionsFragment_.onViewChanged just before start runs, and set back to null
     * in onDestroyView, so it is only usable while the fragment's view exists.
     */
    @ViewById(R.id.attributions_recycler_view)
    protected RecyclerView attributionsRecyclerView;

    @AfterViews
    protected void start() {
        // Rows appear in the order entries are added below.
        final List<LicenseEntry> licenses = new ArrayList<>();

        // noContent entries carry only a name, an owner and a link, with no license body to fetch.
        licenses.add(Licenses.noContent("Android SDK", "Google Inc.", "https://developer.android.com/sdk/terms.html"));
        licenses.add(Licenses.noContent("Fabric", "Twitter", "https://fabric.io/terms"));

        // fromGitHub takes an owner/repository path, and the constant passed as the second
        // argument picks the license for that entry.
        licenses.add(Licenses.fromGitHub("kubatatami/JudoNetworking", Licenses.LICENSE_APACHE_V2));
        licenses.add(Licenses.fromGitHub("kubatatami/android-floating-action-button", Licenses.LICENSE_APACHE_V2));
        licenses.add(Licenses.fromGitHub("kubatatami/Steppers", Licenses.LICENSE_APACHE_V2));
        licenses.add(Licenses.fromGitHub("kubatatami/RichEditText", Licenses.LICENSE_APACHE_V2));

        licenses.add(Licenses.fromGitHub("excilys/androidannotations", Licenses.LICENSE_APACHE_V2));
        licenses.add(Licenses.fromGitHub("ReactiveX/RxJava", Licenses.LICENSE_APACHE_V2));
        licenses.add(Licenses.fromGitHub("chrisjenx/Calligraphy", Licenses.LICENSE_APACHE_V2));
        licenses.add(Licenses.fromGitHub("square/picasso", Licenses.LICENSE_APACHE_V2));

        // This entry, the next one and the last one pass no license argument, so whatever
        // fromGitHub uses by default applies to them.
        licenses.add(Licenses.fromGitHub("JakeWharton/butterknife"));
        licenses.add(Licenses.fromGitHub("JakeWharton/picasso2-okhttp3-downloader"));
        licenses.add(Licenses.fromGitHub("aNNiMON/Lightweight-Stream-API", Licenses.LICENSE_APACHE_V2));
        licenses.add(Licenses.fromGitHub("yqritc/RecyclerView-FlexibleDivider", Licenses.LICENSE_APACHE_V2));
        licenses.add(Licenses.fromGitHub("ApmeM/android-flowlayout", Licenses.LICENSE_APACHE_V2));
        licenses.add(Licenses.fromGitHub("dlew/joda-time-android", Licenses.LICENSE_APACHE_V2));
        licenses.add(Licenses.fromGitHub("FasterXML/jackson-core", Licenses.LICENSE_APACHE_V2));
        licenses.add(Licenses.fromGitHub("yshrsmz/LicenseAdapter"));

        // create an Adapter of library licenses
        final LicenseAdapter adapter = new LicenseAdapter(licenses);
        // set RecyclerView
        attributionsRecyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter is attached before Licenses.load is called, so rows are already on screen
        // while load works on the shared entries.
        attributionsRecyclerView.setAdapter(adapter);

        Licenses.load(licenses);
    }
}
