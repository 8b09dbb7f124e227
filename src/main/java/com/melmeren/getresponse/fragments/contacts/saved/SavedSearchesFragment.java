/*
 * Lists the saved contact searches in a pull-to-refresh view and passes the one the user taps to a
 * fragment implementing HasSavedSearch. The list request reports to listCallback, which fills the
 * adapter, toggles the empty label and then resets the refresh and progress widgets. The first
 * download starts from onConnectCallbacks; later ones come from the swipe gesture. Tapping a row
 * fetches that search's details through detailCallback, which hands the result on and navigates
 * back.
 */
package com.melmeren.getresponse.fragments.contacts.saved;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kubatatami.judonetworking.CallbacksConnector;
import com.github.kubatatami.judonetworking.callbacks.Callback;
import com.melmeren.getresponse.R;
import com.melmeren.getresponse.adapters.contacts.SavedSearchesAdapter;
import com.melmeren.getresponse.api.rest.models.contacts.SavedSearch;
import com.melmeren.getresponse.connection.callbacks.DialogCallback;
import com.melmeren.getresponse.data.base.GA;
import com.melmeren.getresponse.data.base.Subtitle;
import com.melmeren.getresponse.data.base.Title;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.models.ga.GAAction;
import com.melmeren.getresponse.models.ga.GACategory;
import com.melmeren.getresponse.ui.contacts.lists.base.HasSavedSearch;
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
@Title(R.string.saved_searches)
@Subtitle(R.string.empty)
@GA("Saved Searches")
public class SavedSearchesFragment extends BaseAAFragment {

    @ViewById(com.melmeren.getresponse360.R.id.pullDownRefreshView)
    protected SwipeRefreshLayout pullDownView;

    @ViewById(com.melmeren.getresponse360.R.id.emptyView)
    protected TextView emptyView;

    @ViewById(com.melmeren.getresponse360.R.id.recyclerView)
    protected RecyclerView recyclerView;

    @ViewById(R.id.progress)
    protected View progressView;

    protected SavedSearchesAdapter adapter;

    /**
     * Built when the field is initialised, before any view exists; its lambdas read adapter and
     * the views only when a reply arrives, so the reply must come after init has run.
     */
    Callback<List<SavedSearch>> listCallback = new Callback.Builder<List<SavedSearch>>()
            .onSuccess(savedSearches -> {
                adapter.setSavedSearches(savedSearches);
                // The empty label follows the list size: 0 items makes it VISIBLE, 3 items makes
                // it GONE.
                emptyView.setVisibility(savedSearches.size() == 0 ? View.VISIBLE : View.GONE);
            }).onFinish(() -> {
                // Ends the loading state for both the first load and a refresh: turns the swipe
                // gesture back on after onConnectCallbacks disabled it, stops the spinner and
                // hides the progress view.
                pullDownView.setEnabled(true);
                pullDownView.setRefreshing(false);
                progressView.setVisibility(View.GONE);
            }).build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater, container, R.layout.fragment_saved_search);
    }

    @AfterViews
    protected void init() {
        // Runs once the views are bound, so recyclerView, emptyView and pullDownView are non-null
        // here.
        adapter = new SavedSearchesAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(RecyclerViewUtils.INSTANCE.getStandardHorizontalDivider(getContext()));

        emptyView.setText(R.string.no_saved_searches);
        pullDownView.setOnRefreshListener(() -> {
            // A refresh calls clearMemoryCache on the connection and then requests the list again,
            // so the same listCallback refills the adapter and stops the spinner.
            connection.clearMemoryCache(16);
            downloadSavedSearches();
        });
        adapter.setOnItemClick(savedSearch -> {
            // Logs the tap under this screen's name, then requests the full saved search by its
            // search contact id, with the reply going to detailCallback.
            analyticsUtils.sendEvent(getScreenName(), GACategory.UI_ACTION, GAAction.UI_PRESSED, "itemSavedSearch");
            connection.getApi()
                    .savedSearch(savedSearch.getSearchContactId(), generateCallback(detailCallback));
        });
    }

    @Override
    public void onConnectCallbacks(CallbacksConnector connector) {
        super.onConnectCallbacks(connector);
        // listCallback is attached first. A new download starts only when connectCallback returns
        // false, and the swipe stays off until listCallback's finish step, so a refresh cannot
        // begin during the first load.
        if (!connector.connectCallback(listCallback)) {
            pullDownView.setEnabled(false);
            downloadSavedSearches();
        }
    }

    private void downloadSavedSearches() {
        connection.getApi().savedSearches(generateCallback(listCallback));
    }

    /**
     * On success the full SavedSearch is stored in the HasSavedSearch fragment that the main
     * activity finds, and only then does back() leave this screen.
     */
    Callback<SavedSearch> detailCallback = new DialogCallback.Builder<SavedSearch>(this)
            .onSuccess(savedSearch -> {
                getMainActivity().findFragmentByClass(HasSavedSearch.class).setSavedSearch(savedSearch);
                back();
            }).build();
}
