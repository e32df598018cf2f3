/*
 * Robolectric tests of the photo pager activity, which is opened at a page through the
 * "index_position" extra. The helpers reach each page's view through the fragment that
 * pagerAdapter.fragmentRefs holds for that position, so a page can only be read while the adapter
 * still has a fragment for it. The tests check what one page shows, the captions switch across
 * pages and a recreate, the Up button back to the index, and the window background that the theme
 * gives the pager.
 */
package com.mivorio.dev230101.app322636;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    private static ActivityController<Gallery32380_Content> open(int position) {
        Intent intent = new Intent().putExtra("index_position", position);
        // setup() runs the activity through create, start, resume and visible, so the pager and
        // the fragments of the current page and its neighbours exist before a test reads them.
        return Robolectric.buildActivity(Gallery32380_Content.class, intent).setup();
    }

    private static View page(Gallery32380_Content activity, int position) {
        Fragment fragment = activity.pagerAdapter.fragmentRefs.get(position).get();
        return fragment.getView();
    }

    private static boolean captionShown(Gallery32380_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void thePageShowsThePhotoWithItsTitleAndCaption() throws Exception {
        Gallery32380_Content activity = open(1).get();

        assertEquals(1, activity.pager.getCurrentItem());
        View page = page(activity, 1);
        assertEquals("Green circle", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.Gallery32380_photo_captions)[1],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertTrue(captionShown(activity, 1));
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Glide loads the photo on another thread, so the drawable only appears after the main
        // looper has been idled.
        Wait.until(() -> photo.getDrawable() != null);
        // GlideConfiguration, named in the manifest, asks for ARGB_8888 over Glide's RGB_565.
        Drawable loaded = photo.getDrawable();
        // A crossfade wraps the result in a TransitionDrawable; its layer 1 is the incoming image,
        // which holds the loaded bitmap.
        if (loaded instanceof TransitionDrawable) loaded = ((TransitionDrawable) loaded).getDrawable(1);
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) loaded).getBitmap().getConfig());
        assertEquals("Photo Gallery", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void theCaptionsSwitchHoldsAcrossPagesAndARecreate() {
        ActivityController<Gallery32380_Content> controller = open(0);
        Gallery32380_Content activity = controller.get();

        // One click hides captions on every page that already exists, both the current page 0 and
        // its neighbour page 1.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(!captionShown(activity, 0) && !captionShown(activity, 1));
        // Page 2 is built only now, so it must pick up the hidden state when it is created.
        activity.pager.setCurrentItem(2, false);
        assertTrue(!captionShown(activity, 2));

        // recreate() destroys and rebuilds the activity; the switch and the current page must come
        // back from saved state, so page 2 and its neighbour start hidden.
        activity = controller.recreate().get();
        assertTrue(!captionShown(activity, 2) && !captionShown(activity, 1));
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionShown(activity, 2) && captionShown(activity, 1));
    }

    @Test
    public void upReturnsToTheIndex() {
        Gallery32380_Content activity = open(1).get();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Up must start the index activity and finish this one, not just pop back.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertEquals(Gallery32380.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePagerTakesThePinnedDetailStyle() {
        Gallery32380_Content activity = open(0).get();

        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // The theme must resolve windowBackground to opaque black, 0xFF000000.
        assertEquals(0xFF000000, background.data);
    }
}
