/*
 * Drives the app from the categories menu through a subcategory and an album to that album's photo
 * grid, and then into the photo viewer, against an ApiServer started from catalogue.txt. At each
 * step it clicks a row and waits until the list's adapter and item count match the next screen. It
 * then checks the toolbar title and the row texts. The server is stopped in a finally block, so it
 * stops even when an assertion fails.
 */
package com.brarotix.android.category;

import android.content.Intent;
import android.widget.TextView;

import com.brarotix.android.R;
import com.brarotix.android.album.AlbumListAdapter;
import com.brarotix.android.home.MainActivity;
import com.brarotix.android.latest.LatestListAdapter;
import com.brarotix.android.photo.ViewPagerActivity;
import com.brarotix.android.services.model.PhotoModel;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.ApiServer;

import static com.brarotix.android.AppTestSupport.launchMain;
import static com.brarotix.android.AppTestSupport.list;
import static com.brarotix.android.AppTestSupport.row;
import static com.brarotix.android.AppTestSupport.startServer;
import static com.brarotix.android.AppTestSupport.title;
import static com.brarotix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubCategoryListFragmentTest {

    /**
     * Finds the TextView with the given id inside the row at position in main's list and returns
     * its text. If the view is missing or is not a TextView, the test fails here.
     */
    private static String text(MainActivity main, int position, int id) {
        return ((TextView) row(list(main), position).findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesLeadThroughSubcategoriesAndAlbumsToAnAlbumsPhotosAndTheViewer() throws Exception {
        ApiServer server = startServer("catalogue.txt");
        try {
            MainActivity main = launchMain();
            shadowOf(main).clickMenuItem(R.id.action_categories);
            // The wait checks the adapter class as well as the count, so it cannot pass while the
            // list still shows the previous screen's rows.
            waitFor(() -> list(main).getAdapter() instanceof CategoryListAdapter && list(main).getAdapter().getItemCount() == 2);
            assertEquals("Categories", title(main));
            assertEquals("Nature", text(main, 0, R.id.category_name));
            assertEquals("City", text(main, 1, R.id.category_name));

            row(list(main), 0).performClick();
            // Subcategories come in another CategoryListAdapter, so this wait keys on the title
            // changing to Nature instead of on the adapter type.
            waitFor(() -> "Nature".equals(title(main)) && list(main).getAdapter().getItemCount() == 2);
            assertEquals("Birds", text(main, 0, R.id.category_name));
            assertEquals("Trees", text(main, 1, R.id.category_name));

            row(list(main), 0).performClick();
            waitFor(() -> list(main).getAdapter() instanceof AlbumListAdapter && list(main).getAdapter().getItemCount() == 1);
            assertEquals("Birds", title(main));
            assertEquals("Garden Birds", text(main, 0, R.id.photo_name));

            // An album opens from a click on its thumbnail view, not from a click on the whole
            // row.
            row(list(main), 0).findViewById(R.id.photo_thumbnail).performClick();
            // There are 23 items: the album's 22 photos plus one ad at position 10. The newest
            // photo, Garden visitor 22, comes first.
            waitFor(() -> list(main).getAdapter() instanceof LatestListAdapter && list(main).getAdapter().getItemCount() == 23);
            assertEquals("Garden Birds", title(main));
            List<Object> items = ((LatestListAdapter) list(main).getAdapter()).itemList;
            assertTrue(items.get(10) instanceof NativeExpressAdView);
            assertEquals("Garden visitor 22", ((PhotoModel) items.get(0)).getCaption());

            row(list(main), 0).findViewById(R.id.photo_thumbnail).performClick();
            // The shadow only records the intent, so the test checks the component and its extras
            // rather than a running viewer.
            Intent viewer = shadowOf(main).getNextStartedActivity();
            assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
            assertEquals(101, viewer.getIntExtra(ViewPagerActivity.REQUEST_CODE, -1));
        } finally {
            server.stop();
        }
    }
}
