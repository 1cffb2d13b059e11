/*
 * ViewPager adapter showing one page per ThemeCardData, each page five sixths of the pager's
 * width. instantiateItem makes sure the view cache exists, takes a view from it, has the card's
 * helper fill it with that card's data, tags it with the card page id and adds it to the
 * container. destroyItem returns tagged views to the cache before removing them. The cache's
 * createView always inflates through the helper and data of the card that first triggered
 * initViewCache, so views for later cards depend on mapView to set their content.
 */
package com.privolor.keyboard.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.privolor.keyboard.data.ThemeCardData;
import com.privolor.keyboard.theme.supercolor.R;

import java.util.List;

/**
 * Pager whose page views come from its own cache, so a new screen's adapter never reuses views
 * built for an earlier screen.
 */
public class ThemeCardPagerAdapter extends PagerAdapter {
    /**
     * Untyped list; getCardData casts each element to ThemeCardData.
     */
    List cardData;
    /**
     * Built once per adapter from the first card's data and helper.
     */
    ViewCache viewCache;

    public ThemeCardPagerAdapter(List cardData){
        this.cardData = cardData;

    }

    public ThemeCardData getCardData(int idx){
        return (ThemeCardData) cardData.get(idx);
    }

    /**
     * Builds the cache only on first use and fills it with 10 views, paying the inflation cost up
     * front.
     */
    public void initViewCache(final ThemeCardData data, ViewGroup container) {
        // Start time, used only for the duration log below.
        long t0 = System.currentTimeMillis();
        final ThemeCardData.ViewHelper viewHelper = (ThemeCardData.ViewHelper) data.getViewHelper();
        // Later calls skip to the log, so the helper and data captured below stay fixed for this
        // adapter's life.
        if (viewCache == null) {
            viewCache = new ViewCache(View.class) {
                @Override
                public View createView(ViewGroup parent) {
                    Log.d("ThemeCardPagerAdapter", "runWhenCacheEmpty()  count " + size());
                    return viewHelper.initView(parent,data) ;
                }

                @Override
                public void put(View view) {
                    super.put(view);
                    Log.d("ThemeCardPagerAdapter", "put view "+ view + " count " + size());
                }
            };
            // Ten views pushed up front, so the first ten pages can pop a ready view instead of
            // inflating, unless the soft references were cleared.
            for(int i = 0; i < 10;i++){
                viewCache.put(viewCache.createView(container));
            }
        }
        Log.d("ThemeCardPagerAdapter", "initViewCache took " + (System.currentTimeMillis() - t0));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        // Only views tagged by instantiateItem go back to the pool; any other view is just
        // removed.
        if(view.getId() == R.id.cardPageId){
            viewCache.put(view);
        }
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return cardData == null ? 0 : cardData.size();
    }

    @Override
    public float getPageWidth(int position) {
        // 0.8333333 is 5/6 of the pager width, so part of the neighbouring page stays visible.
        return 0.8333333f;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final ThemeCardData data = getCardData(position);
        Log.d("ThemeCardPagerAdapter", "instantiateItem " + data.getThemeName() + " " + position + " " );

        final ThemeCardData.ViewHelper viewHelper = (ThemeCardData.ViewHelper) data.getViewHelper();
        // Called for every page, but builds and prefills the cache only the first time.
        initViewCache(data, container);

        View view = (View) viewCache.get(container);

        viewHelper.mapView(view, data);

        // Tags the view so destroyItem knows to return it to the cache.
        view.setId(R.id.cardPageId);

        // Index 0 inserts the page first among the container's children.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so reference equality matches
        // them.
        return view == ((View) object);
    }
}
