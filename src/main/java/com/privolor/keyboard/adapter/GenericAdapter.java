/*
 * List adapter that takes all per-row view work from each item's own helper. getView asks the
 * row's helper to inflate a view only when the list offers no recycled one, then has it fill the
 * view from the row data. getViewTypeCount scans the rows and gives each distinct ViewType a dense
 * index in first-seen order, and getItemViewType reads that table back. The table only exists
 * after getViewTypeCount has run on a non-null list. A null item list reports zero rows and one
 * view type.
 */
package com.privolor.keyboard.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privolor.keyboard.AdapterInterface;

import java.util.List;

/**
 * A Generic Adapter with view logic separated from Data model (UI logic)
 *
 * The UI logic is encapsulated In GenericViewHelper
 *
 */
public class GenericAdapter extends BaseAdapter implements AdapterInterface {
    /**
     * Package-private row list, not assigned within this class; each element is cast to
     * GenericData when read.
     */
    List items;
    // maps a ViewType ordinal to its adapter view type index, -1 when unused
    private int[] viewTypeIndex;
    /**
     * Number of distinct view types found by the latest getViewTypeCount scan.
     */
    private int uniqueViewTypeCount;

    @Override
    public GenericAdapter.GenericData getItem(int i) {
        return items == null ? null :(GenericAdapter.GenericData) items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the table filled by getViewTypeCount, so that scan must have covered the current
        // items or the index may be -1 or stale.
        return items == null ? 0 : viewTypeIndex[((GenericData) items.get(position)).getViewHelper().getViewHolderType().ordinal()];
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GenericData rowData = getItem(i);
        GenericViewHelper helper = rowData.getViewHelper();
        // The list only passes back a view of the same view type, so a helper of this row's type
        // can refill it without inflating.
        if (view == null) {
            view = helper.initView(viewGroup, rowData);
        }
        helper.mapView(view, rowData);

        return view;
    }

    @Override
    public int getViewTypeCount() {
            if (items == null) {
                return 1;
            }
            // Reset before each rescan so types from an earlier list don't keep their old slots.
            uniqueViewTypeCount = 0;
            viewTypeIndex = new int[GenericViewHelper.ViewType.values().length];
            for (int j = 0; j < viewTypeIndex.length; j++) {
                viewTypeIndex[j] = -1;
            }
            if (viewTypeIndex.length <= 1) {
                return 1;
            }
            // Example: items typed ThemeCard, BannerAd, ThemeCard give ThemeCard=0, BannerAd=1 and
            // a count of 2. An empty list still counts one type, as the platform needs.
            for (GenericData rowData: (List<GenericData>) items) {
                if(viewTypeIndex[rowData.getViewHelper().getViewHolderType().ordinal()] < 0) {
                    viewTypeIndex[rowData.getViewHelper().getViewHolderType().ordinal()] = uniqueViewTypeCount;
                    uniqueViewTypeCount++;
                }
            }
            Log.d("GenericAdapter", "getViewTypeCount found unique " + uniqueViewTypeCount);
        return Math.max(1, uniqueViewTypeCount);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        Log.d("GenericAdapter", "notifyDataSetChanged ");
    }

    public interface GenericData {
        GenericViewHelper getViewHelper();
    }
    public interface GenericViewHelper {
        public enum ViewType{
            ThemeCard, ThemeCardRow, ThemeCardCarousel, BannerAd
        }

        ViewType getViewHolderType();
        View initView(ViewGroup listParent, GenericAdapter.GenericData itemData);
        void mapView(View convertView, GenericAdapter.GenericData itemData);
    }

    public interface RowInit extends GenericData {

    }

}
