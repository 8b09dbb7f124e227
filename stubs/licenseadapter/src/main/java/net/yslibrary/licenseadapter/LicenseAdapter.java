// Small stand-in for LicenseAdapter 1.x's LicenseAdapter, written from the app's callers: one row
// per entry (name; holder and licence), a tap opens the entry's link.
package net.yslibrary.licenseadapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LicenseAdapter extends RecyclerView.Adapter<LicenseAdapter.Holder> {
    private final List<LicenseEntry> entries;

    public LicenseAdapter(List<LicenseEntry> entries) {
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                parent.getResources().getDisplayMetrics()));
        row.setPadding(padding, padding / 2, padding, padding / 2);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LicenseEntry entry = entries.get(position);
        holder.name.setText(entry.name);
        StringBuilder details = new StringBuilder(entry.holder == null ? "" : entry.holder);
        if (entry.license != null) details.append(details.length() > 0 ? " - " : "").append(entry.license);
        holder.details.setText(details);
        holder.itemView.setOnClickListener(v -> {
            try {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.link)));
            } catch (ActivityNotFoundException ignored) {
            }
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView details;

        Holder(LinearLayout row) {
            super(row);
            name = new TextView(row.getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            details = new TextView(row.getContext());
            row.addView(name);
            row.addView(details);
        }
    }
}
