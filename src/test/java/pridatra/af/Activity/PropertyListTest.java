/*
 * Robolectric tests of the property lists, search, news and the detail opened from a list, against
 * the local server. listed() builds an activity, waits until its progress view is gone and lays
 * out its RecyclerView so rows exist as children; nameAt then reads a row's name. Names carry
 * System.nanoTime so each run's posts are told apart from what the shared server already holds.
 */
package pridatra.af.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pridatra.af.R;
import pridatra.af.Server;

/**
 * My properties, all properties, search, property detail from a list click, and news.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyListTest {

    /**
     * Unique per run, so this owner id matches only the property this class posts.
     */
    private static final String mine = "mine-" + System.nanoTime();
    private static final String house = "House " + System.nanoTime();

    @BeforeClass
    public static void startServer() throws Exception {
        Server.start();
    }

    private static <T extends AppCompatActivity> T listed(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Progress turning GONE marks the end of loading, on success or on failure alike.
        Server.await(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.recycle);
        // Without a measure and layout the RecyclerView creates no child views and getChildAt
        // returns null; 0 is an unspecified measure spec.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return activity;
    }

    private static String nameAt(AppCompatActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycle);
        return ((TextView) list.getChildAt(position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void myPropertiesListsOnlyTheUsersOwnOrNoResult() throws Exception {
        Server.postProperty(mine, house, 34.5, 69.1);
        Server.postProperty("someone-else", "Other house", 34.6, 69.2);
        // The static user id is set before building, and exactly one row is expected because mine
        // belongs to this run alone.
        MainActivity.userId = mine;
        MyPropertyActivity activity = listed(MyPropertyActivity.class, new Intent());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycle)).getAdapter().getItemCount());
        assertEquals(house, nameAt(activity, 0));

        MainActivity.userId = "nobody-" + System.nanoTime();
        activity = listed(MyPropertyActivity.class, new Intent());
        // A user with no properties shows the noresult view instead of rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noresult).getVisibility());
    }

    @Test
    public void searchListsMatchesAndClickOpensTheirDetail() throws Exception {
        String name = "Villa " + System.nanoTime();
        Server.postProperty("u-search", name, 34.5, 69.1);
        // The search text is lowercased, so a match must ignore case; the toolbar shows the text
        // as passed.
        SearchActivity search = listed(SearchActivity.class, new Intent().putExtra("searchtext", name.toLowerCase()));
        assertEquals(name.toLowerCase(), ((TextView) search.findViewById(R.id.toolbartext)).getText().toString());
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.recycle)).getAdapter().getItemCount());

        ((RecyclerView) search.findViewById(R.id.recycle)).getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        PropertyDetailActivity activity = Robolectric.buildActivity(PropertyDetailActivity.class, detail).setup().get();
        TextView title = activity.findViewById(R.id.name);
        Server.await(() -> title.getText().length() > 0);
        assertEquals(name, title.getText().toString());
        // 5000 USD comes from the price and currency fields postProperty sends.
        assertEquals("5000 USD", ((TextView) activity.findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void allPropertiesListsEveryPosted() throws Exception {
        Server.postProperty("u-all", "All " + System.nanoTime(), 34.5, 69.1);
        AllPropActivity activity = listed(AllPropActivity.class, new Intent());
        // At least one rather than an exact count, since the shared server keeps properties from
        // other tests and runs.
        assertTrue(((RecyclerView) activity.findViewById(R.id.recycle)).getAdapter().getItemCount() >= 1);
    }

    @Test
    public void newsListsTheServersNews() throws Exception {
        AllBeritaActivity activity = listed(AllBeritaActivity.class, new Intent());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("افزایش تقاضا برای آپارتمان در کابل", nameAt(activity, 0));
    }

    @Test
    public void offlineListsHideTheirProgressAndSayTheServerIsUnreachable() throws Exception {
        // Within offline every HTTP connection is refused, so each list fails and must still hide
        // its progress for listed to return.
        Server.offline(() -> {
            MyPropertyActivity properties = listed(MyPropertyActivity.class, new Intent());
            assertEquals(properties.getString(R.string.connectionError), ShadowToast.getTextOfLatestToast());
            // Resetting keeps the news check from passing on the earlier toast.
            ShadowToast.reset();
            listed(AllBeritaActivity.class, new Intent());
            assertEquals(properties.getString(R.string.connectionError), ShadowToast.getTextOfLatestToast());
        });
    }
}
