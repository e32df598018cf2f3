/*
 * A plain ViewPager with the two constructors for creation in code and inflation from XML, plus a
 * package-visible field.
 */
package com.mivorio.dev230101.app322636;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo screen.
 */
public class PhotoViewPager extends ViewPager {

    /** Cleared by the photo screen when a page is selected. */
    Object d;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
