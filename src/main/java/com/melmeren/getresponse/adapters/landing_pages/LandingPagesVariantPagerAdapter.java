package com.melmeren.getresponse.adapters.landing_pages;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melmeren.getresponse.api.rest.models.LandingPageFull;
import com.melmeren.getresponse.fragments.landing_pages.details.LandingPageVariantFragment_;

import java.util.ArrayList;
import java.util.List;

/**
 * One stats page per variant of the landing page. Setting new variants rebuilds the pages.
 */
public class LandingPagesVariantPagerAdapter extends FragmentPagerAdapter {

    private LandingPageFull landingPage;
    private int generation;
    private List<LandingPageFull.Variant> variants = new ArrayList<>();

    public LandingPagesVariantPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public LandingPageFull getLandingPage() {
        return landingPage;
    }

    public void setVariantList(LandingPageFull landingPage, List<LandingPageFull.Variant> variants) {
        this.landingPage = landingPage;
        this.variants = variants;
        generation++;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return LandingPageVariantFragment_.builder().variant(variants.get(position)).landingPageId(landingPage.getId()).build();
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
        return variants == null ? 0 : variants.size();
    }
}
