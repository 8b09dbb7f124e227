/*
 * Spinner adapter over autoresponders. getView puts the message name in the closed spinner.
 * getDropDownView adds a "day of cycle" line when the drop-down layout has a text2 view, and hides
 * it for the placeholder entry.
 */
package com.melmeren.getresponse.adapters.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.Autoresponder;

/**
 * Spinner of autoresponder cycle days. The closed spinner shows the message name; a two-line
 * drop-down row (android.R.layout.simple_list_item_2) adds its day of the cycle.
 */
public class CycleAdapter extends ArrayAdapter<Autoresponder> {

    /**
     * With no field id, ArrayAdapter needs the layout's root to be a TextView, and getView finds
     * text1 on it, so the root must also carry that id; simple_spinner_item does.
     */
    public CycleAdapter(Context context, int resource) {
        super(context, resource);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // This uses the layout set by setDropDownViewResource, or the constructor's layout if none
        // was set.
        View view = super.getDropDownView(position, convertView, parent);
        Autoresponder autoresponder = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(autoresponder.getName());
        TextView dayView = view.findViewById(android.R.id.text2);
        // The view is null for a one-line drop-down layout such as simple_spinner_dropdown_item;
        // only the name is shown then.
        if (dayView != null) {
            // The placeholder entry has no day of its own.
            boolean dummy = autoresponder instanceof Autoresponder.DummyAutoresponder;
            // Visibility is set on every bind because a reused row may last have shown the
            // placeholder.
            dayView.setVisibility(dummy ? View.GONE : View.VISIBLE);
            dayView.setText(getContext().getString(R.string.time_based_on_day_, String.valueOf(autoresponder.getDayOfCycle())));
        }
        return view;
    }
}
