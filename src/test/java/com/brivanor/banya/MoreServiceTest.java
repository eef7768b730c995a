/*
 * Robolectric tests that drive the More services screens: MoreActivity shows categories in a grid,
 * tapping one starts MoreDetailActivity with a category id, and tapping an item starts a page
 * whose url WebViewActivity loads. Each test first signs in user "9", then builds the screen under
 * test from an intent and waits for its grid through grid(). grid() also lays the grid out, so
 * that label() and performItemClick can reach its cells by position. Other cases check a category
 * with no items, and failed loads that recover after the retry panel is tapped.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.brivanor.banya.ui.MoreActivity;
import com.brivanor.banya.ui.MoreDetailActivity;
import com.brivanor.banya.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The More services pages: the categories, one category's items, and an item's page. */
@RunWith(RobolectricTestRunner.class)
public class MoreServiceTest {

    @Before
    public void setUp() throws Exception {
        // Each test begins with SelectCarTest.fresh() and only then signs user "9" in on the
        // Robolectric application.
        SelectCarTest.fresh();
        Host.signIn(RuntimeEnvironment.getApplication(), "9");
    }

    /** Waits for the screen's grid to be filled and laid out; returns it. */
    static GridView grid(Activity activity, int cells) throws Exception {
        final GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // The wait passes only when the adapter exists and holds exactly cells items, so a
        // different count fails once Host.WAIT runs out.
        assertTrue(Host.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == cells, Host.WAIT));
        // Measuring at an exact 480 by 800 and then laying out gives the grid a size, so it
        // creates child views for its visible cells that label() and performItemClick can read by
        // position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    static String label(GridView grid, int position) {
        // The position indexes the laid-out children, so a cell outside the laid-out area gives
        // null and the casts throw; the label is the cell's second child.
        return ((TextView) ((android.view.ViewGroup) grid.getChildAt(position)).getChildAt(1)).getText().toString();
    }

    @Test
    public void categoriesFromTheDrawerOpenTheirItems() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.real_other).performClick();
        // The click is recorded instead of run, so the started intent is read back and then used
        // to build MoreActivity.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), started.getComponent().getClassName());

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, started).setup().get();
        GridView grid = grid(more, 3);
        assertEquals("车辆保险", label(grid, 0));
        assertEquals("加油优惠", label(grid, 2));
        // Tapping the second cell (position 1, id 1) must pass id 2 as the extra, so the category
        // id sent on is not the grid position.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent detail = shadowOf(more).getNextStartedActivity();
        assertEquals(MoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));
    }

    @Test
    public void itemsOfACategoryOpenTheirPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreDetailActivity.class).putExtra("id", 1);
        MoreDetailActivity detail = Robolectric.buildActivity(MoreDetailActivity.class, intent).setup().get();
        // Category 1 is expected to hold two items; position 1 is its second one.
        GridView grid = grid(detail, 2);
        assertEquals("商业险报价", label(grid, 1));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent page = shadowOf(detail).getNextStartedActivity();
        // The item's address travels in the url extra, and WebViewActivity, built from that same
        // intent, must load exactly that address into its WebView.
        assertEquals("http://www.service.example/insurance/12.html", page.getStringExtra("url"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("http://www.service.example/insurance/12.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aCategoryWithoutItemsShowsTheEmptyPanel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreDetailActivity.class).putExtra("id", 99);
        final MoreDetailActivity detail = Robolectric.buildActivity(MoreDetailActivity.class, intent).setup().get();
        // Category 99 has no items, so the test waits for llNoRescue to show and then expects the
        // grid to be gone.
        assertTrue(Host.idleUntil(() -> detail.findViewById(R.id.llNoRescue).getVisibility() == View.VISIBLE, Host.WAIT));
        assertEquals(View.GONE, detail.findViewById(R.id.gridview).getVisibility());
    }

    @Test
    public void failedLoadsShowTheRetryPanel() throws Exception {
        // Both screens are built while banya.server points at port 1 on the loopback address, so
        // their first loads fail.
        System.setProperty("banya.server", "http://127.0.0.1:1");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreDetailActivity.class).putExtra("id", 1);
        MoreDetailActivity detail = Robolectric.buildActivity(MoreDetailActivity.class, intent).setup().get();
        Host.settle();
        Host.server(); // the app's requests reach the server again
        // Each screen must show llLoadError, and a tap on it retries; grid() then waits for the
        // normal counts of 3 categories and 2 items.
        for (Activity screen : new Activity[] {more, detail}) {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.llLoadError).getVisibility());
            screen.findViewById(R.id.llLoadError).performClick();
        }
        grid(more, 3);
        grid(detail, 2);
        assertEquals(View.GONE, more.findViewById(R.id.llLoadError).getVisibility());
    }
}
