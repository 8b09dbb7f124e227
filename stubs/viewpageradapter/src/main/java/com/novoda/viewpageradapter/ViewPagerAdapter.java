// Small stand-in for novoda's ViewPagerAdapter, written from the app's callers: a PagerAdapter of
// plain Views; notifyDataSetChanged() recreates the pages so they show the new data.
package com.novoda.viewpageradapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class ViewPagerAdapter<V extends View> extends PagerAdapter {

    protected abstract V createView(ViewGroup container, int position);

    protected abstract void bindView(V view, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        V view = createView(container, position);
        bindView(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
