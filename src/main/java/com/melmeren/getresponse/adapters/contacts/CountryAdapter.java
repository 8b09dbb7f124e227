/*
 * Shows Location entries as two-line rows: the country's display name, then "count (percent%)".
 * The caller supplies the denominator sum and an optional row cap. Names come from Locale in the
 * device's language, falling back to the raw code.
 */
package com.melmeren.getresponse.adapters.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melmeren.getresponse.api.rest.models.Location;

import java.util.List;
import java.util.Locale;

/**
 * Countries with their contact counts and share of sum, in the order given. With maxItems only the
 * first maxItems countries are shown.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.Holder> {

    private final Context context;
    private final List<Location> locations;
    /**
     * The sum is given by the caller, not computed from locations, so shares add up to 100% only
     * if it equals the counts' total.
     */
    private final int sum;
    private final int maxItems;

    public CountryAdapter(Context context, List<Location> locations, int sum) {
        // Integer.MAX_VALUE makes getItemCount fall back to the list size.
        this(context, locations, sum, Integer.MAX_VALUE);
    }

    public CountryAdapter(Context context, List<Location> locations, int sum, int maxItems) {
        this.context = context;
        this.locations = locations;
        this.sum = sum;
        this.maxItems = maxItems;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Location location = locations.get(position);
        String code = location.getCountryCode() == null ? "" : location.getCountryCode();
        // getDisplayCountry uses the default locale, so "DE" shows as "Germany" on an English
        // device.
        String name = new Locale("", code).getDisplayCountry();
        // When the platform has no display name for the code, the code itself is shown.
        holder.name.setText(name.isEmpty() ? code : name);
        int amount = location.getAmount() == null ? 0 : location.getAmount();
        // For example, amount 25 and sum 200 give 100f*25/200 = 12.5, shown as "25 (12.5%)". The
        // 100f forces float division, and a zero sum shows 0.0% instead of dividing by zero.
        holder.amount.setText(String.format(Locale.getDefault(), "%d (%.1f%%)", amount, sum > 0 ? 100f * amount / sum : 0f));
    }

    @Override
    public int getItemCount() {
        // With 10 locations and maxItems 5, only positions 0–4 are bound.
        return Math.min(locations.size(), maxItems);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView amount;

        Holder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            amount = view.findViewById(android.R.id.text2);
        }
    }
}
