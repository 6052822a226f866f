package com.mimera.hikconnect.icameraos12_helper;

import com.mimera.hikconnect.R;
import com.seu.magicfilter.filter.helper.MagicFilterType;

/**
 * The filters the filter list offers, and the name shown for each.
 */
public class FilterTypeHelper {
    public static final MagicFilterType[] types = {MagicFilterType.NONE, MagicFilterType.GREENVY};

    /**
     * Any filter without its own case, NONE included, gets the no-filter name. A new entry in
     * types needs a case here.
     */
    public static int FilterType2Name(MagicFilterType filterType) {
        switch (filterType) {
            case GREENVY:
                return R.string.filter_greenvy;
            default:
                return R.string.filter_none;
        }
    }
}
