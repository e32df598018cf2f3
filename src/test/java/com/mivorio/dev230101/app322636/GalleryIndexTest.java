/*
 * Drives the gallery grid under Robolectric: thumbnails load for every listed photo, a tap opens
 * the pager screen at that photo, a cached path binds without a task, an older load leaves a
 * rebound view alone, and detaching the grid clears its adapter.
 */
package com.mivorio.dev230101.app322636;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

    private static ImageView thumbnail(RecyclerView grid, int position) {
        // Child index equals position here because every item is laid out, as the first test
        // asserts.
        return (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void thumbnailsLoadAndATapOpensThatPhoto() throws Exception {
        Gallery32380 activity = Robolectric.setupActivity(Gallery32380.class);
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        final int count = activity.getResources().getStringArray(R.array.Gallery32380_photo_index_files).length;
        // Every photo of the index resource is laid out at once.
        assertEquals(count, grid.getChildCount());
        Wait.until(() -> {
            for (int i = 0; i < count; i++) {
                if (thumbnail(grid, i).getDrawable() == null) return false;
            }
            return true;
        });

        // Tapping the second photo should open the pager at index 1, passed as the index_position
        // extra.
        grid.getChildAt(1).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery32380_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));
        Gallery32380_Content pager = Robolectric.buildActivity(Gallery32380_Content.class, opened).setup().get();
        // Building the pager screen from that very intent shows it lands on page 1.
        assertEquals(1, pager.pager.getCurrentItem());
    }

    @Test
    public void aCachedPathBindsAtOnce() throws Exception {
        Gallery32380 activity = Robolectric.setupActivity(Gallery32380.class);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Waiting for one thumbnail puts its drawable into ImageCache.
        Wait.until(() -> thumbnail(grid, 0).getDrawable() != null);

        Gallery32380.GalleryAdapter adapter = new Gallery32380.GalleryAdapter(activity, 40, null);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
        // A new adapter binding position 0 finds the cached drawable and sets it during the bind.
        adapter.onBindViewHolder(holder, 0);

        ImageView view = ((Gallery32380.GalleryAdapter.PhotoViewHolder) holder).thumbnail;
        assertEquals(thumbnail(grid, 0).getDrawable(), view.getDrawable());
        // The tag stays null, the same state a finished load leaves.
        assertNull(view.getTag());
    }

    @Test
    public void aRecycledViewKeepsTheNewerImage() throws Exception {
        Gallery32380 activity = Robolectric.setupActivity(Gallery32380.class);
        ImageView view = new ImageView(activity);
        // A 40 px width gives the task a target size of 40.
        view.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
        Drawable newer = new ColorDrawable(0xFF000000);
        ImageLoadTask olderLoad = new ImageLoadTask(view, "Gallery32380/gallery_0/red_square.jpg");
        // The view was bound again to another path before the older load finished.
        view.setImageDrawable(newer);
        view.setTag("Gallery32380/gallery_0/green_circle.jpg");

        olderLoad.execute();
        // FINISHED is set after onPostExecute has run, so the check below sees its effect.
        Wait.until(() -> olderLoad.getStatus() == android.os.AsyncTask.Status.FINISHED);

        assertSame(newer, view.getDrawable());
    }

    @Test
    public void detachingTheGridDropsItsAdapter() {
        Gallery32380 activity = Robolectric.setupActivity(Gallery32380.class);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);

        ((ViewGroup) grid.getParent()).removeView(grid);

        // Checked right after removeView, with no looper idling.
        assertNull(grid.getAdapter());
    }
}
