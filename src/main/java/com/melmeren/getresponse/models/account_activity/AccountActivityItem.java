/*
 * List item carrying a timestamp so that account activity entries can be sorted by date.
 */
package com.melmeren.getresponse.models.account_activity;

import androidx.annotation.NonNull;

import com.melmeren.getresponse.adapters.dashboard.CustomViewAdapter;

import org.joda.time.LocalDateTime;

public class AccountActivityItem<T extends CustomViewAdapter.CustomView<Z>, Z> extends CustomViewAdapter.Item<T, Z> implements Comparable<AccountActivityItem<?, ?>>
{
    private LocalDateTime dateTime;

    public AccountActivityItem(LocalDateTime dateTime, Class<T> cl, Z data)
    {
        super(cl, data);
        this.dateTime = dateTime;
    }

    @Override
    public int compareTo(@NonNull AccountActivityItem<?, ?> accountActivityItem)
    {
        // Compares the other item to this one, which reverses the order so newer entries come
        // first.
        return accountActivityItem.dateTime.compareTo(dateTime);
    }
}
