/*
 * Lists account add-ons as two-line rows, with the name on the first line and the price on the
 * second. All rows share one currency formatter. setCurrencyCode changes that formatter's currency
 * and redraws the list, and getView reads the formatter on every bind, so every row picks up the
 * new currency together. Items arrive through ArrayAdapter's own add and addAll.
 */
package com.melmeren.getresponse.adapters.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melmeren.getresponse.api.rest.models.account.Billing;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Account add-ons, each with its name and price in the billing currency.
 */
public class AddonsAdapter extends ArrayAdapter<Billing.Addon> {

    /**
     * Starts with the default locale's currency; setCurrencyCode swaps only the currency and keeps
     * the locale's number style.
     */
    private final NumberFormat priceFormat = NumberFormat.getCurrencyInstance();

    public AddonsAdapter(Fragment fragment) {
        // With text1 as the field id, the superclass first writes the item's toString into text1,
        // and getView then overwrites it.
        super(fragment.requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1);
    }

    /**
     * An unknown code leaves the price format as it was.
     */
    public void setCurrencyCode(String currencyCode) {
        try {
            // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO
            // 4217 currency code.
            priceFormat.setCurrency(Currency.getInstance(currencyCode));
        } catch (IllegalArgumentException ignored) {
            return;
        }
        // The list is redrawn only after a successful change.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Billing.Addon addon = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(addon.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(priceFormat.format(addon.getPrice()));
        return view;
    }
}
