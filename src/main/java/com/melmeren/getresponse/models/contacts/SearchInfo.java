/*
 * Tracks paging and query state for a paged search: a pager built with LIMIT, loading and done
 * flags, a text filter, an optional date operator, and sort settings that default to name
 * ascending. After each page arrives, refreshState decides whether to advance the page or stop.
 * clearState rewinds for a new search.
 */
package com.melmeren.getresponse.models.contacts;

import androidx.annotation.NonNull;

import com.melmeren.getresponse.api.rest.models.DateOperator;
import com.melmeren.getresponse.api.rest.models.sort.SortBy;
import com.melmeren.getresponse.api.rest.models.sort.SortOrder;
import com.melmeren.getresponse.models.Pager;

import java.io.Serializable;

public class SearchInfo implements Serializable
{
    private static final long serialVersionUID = 2108306005064219554L;
    /**
     * Page size; a page with fewer results than this is taken as the last one.
     */
    protected static final int LIMIT = 20;

    private Pager pager;

    private DateOperator dateOperator;
    private boolean loading;
    private boolean done;
    private String filter;
    private SortBy sortBy;
    private SortOrder sortOrder;

    public SearchInfo()
    {
        this.pager = new Pager(LIMIT);

        this.loading = false;
        this.done = false;
        this.filter = "";
        this.sortBy = SortBy.NAME;
        this.sortOrder = SortOrder.ASC;
    }

    public Pager getPager()
    {
        return pager;
    }

    public void setPager(Pager pager)
    {
        this.pager = pager;
    }

    public DateOperator getDateOperator()
    {
        return dateOperator;
    }

    public void setDateOperator(DateOperator dateOperator)
    {
        this.dateOperator = dateOperator;
    }

    public boolean isLoading()
    {
        return loading;
    }

    public void setLoading(boolean loading)
    {
        this.loading = loading;
    }

    public boolean isDone()
    {
        return done;
    }

    public void setDone(boolean done)
    {
        this.done = done;
    }

    public String getFilter()
    {
        return filter;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
    }

    @NonNull
    public SortBy getSortBy()
    {
        return sortBy;
    }

    public void setSortBy(SortBy sortBy)
    {
        this.sortBy = sortBy;
    }

    @NonNull
    public SortOrder getSortOrder()
    {
        return sortOrder;
    }

    public void setSortOrder(SortOrder sortOrder)
    {
        this.sortOrder = sortOrder;
    }

    /**
     * With LIMIT 20, a page of 20 results moves the pager from page 1 to 2 and keeps done false,
     * while 7 results set done and leave the page unchanged. When the total is an exact multiple
     * of 20, one more empty page is needed to reach done.
     */
    public void refreshState(int dataSize)
    {
        if (dataSize < LIMIT)
        {
            setDone(true);
        }
        else
        {
            setDone(false);
            getPager().setPage(getPager().getPage() + 1);
        }
    }

    /**
     * Only the page and the done flag reset; filter, sort, date operator and loading keep their
     * values.
     */
    public void clearState()
    {
        getPager().setPage(1);
        setDone(false);
    }
}
