package com.melmeren.getresponse.adapters.forms;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melmeren.getresponse.api.rest.models.Form;
import com.melmeren.getresponse.fragments.forms.details.FormVariantFragment_;

/**
 * One stats page per variant of the form. Setting a new form rebuilds the pages.
 */
public class FormsVariantPagerAdapter extends FragmentPagerAdapter {

    private Form form;
    private int generation;

    public FormsVariantPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
        generation++;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return FormVariantFragment_.builder().variant(form.getVariants().get(position)).formId(form.getId()).build();
    }

    /**
     * Each new set of variants gets new ids, so refreshed data gets fresh pages instead of the
     * old ones kept by the fragment manager.
     */
    @Override
    public long getItemId(int position) {
        return ((long) generation << 32) + position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return form == null || form.getVariants() == null ? 0 : form.getVariants().size();
    }
}
