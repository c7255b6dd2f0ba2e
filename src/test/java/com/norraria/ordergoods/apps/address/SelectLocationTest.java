/*
 * Tests the location picker for a city. With a location fix in the opened city, it lists nearby
 * points 20 per page and loads more as the list reaches its end. Typed words search the city and
 * replace the list, and clearing them brings the nearby list back. Picking a row finishes the
 * screen with the address and district code. Each test logs in first; openLocation passes the city
 * name and code, with province code 440000, as extras.
 */
package com.norraria.ordergoods.apps.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;

import org.junit.Before;
import org.junit.Test;

public class SelectLocationTest extends AppTestBase {

    @Before
    public void login() {
        loginAs("13800000004");
    }

    static SelectLocationActivity openLocation(String cityName, String cityCode) {
        return launch(SelectLocationActivity.class, new Intent().putExtra("city_name", cityName)
                .putExtra("city_code", cityCode).putExtra("province_code", "440000"));
    }

    static ListView rows(Activity activity) {
        return activity.findViewById(R.id.location_address_listView);
    }

    static String title(ListView list, int position) {
        // Adapter items are the map library's PoiItem objects, so the title is read straight from
        // them.
        return ((PoiItem) list.getAdapter().getItem(position)).getTitle();
    }

    @Test
    public void nearbyPoisOfTheFixLoadPageByPageAsTheListScrolls() {
        SelectLocationActivity location = openLocation("深圳", "440300");
        ListView list = rows(location);
        // The first page of nearby results holds 20 rows.
        waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("深圳", ((android.widget.TextView) location.findViewById(R.id.title_text)).getText().toString());
        assertEquals("科技园大厦", title(list, 0));
        // Selecting the last row of the first page loads the next page, which adds only 2 rows for
        // 22 in all.
        list.setSelection(19);
        waitFor(() -> list.getAdapter().getCount() == 22);
        assertEquals("西丽湖度假酒店", title(list, 21));
        // the fix came once and the client stopped: no second nearby search replaces the list
        idleFor(5000);
        assertEquals(22, list.getAdapter().getCount());
    }

    @Test
    public void keywordSearchInTheCityAndPickingARowReturnsTheLocation() {
        SelectLocationActivity location = openLocation("深圳", "440300");
        ListView list = rows(location);
        waitFor(() -> list.getAdapter().getCount() == 20);
        ((EditText) location.findViewById(R.id.select_location_words)).setText("花园");
        // The keyword search covers the whole city and gives 4 rows; clearing the words restores
        // the 20 nearby rows rather than an empty list.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("学府花园", title(list, 0));
        ((EditText) location.findViewById(R.id.select_location_words)).setText("");
        waitFor(() -> list.getAdapter().getCount() == 20);
        ((EditText) location.findViewById(R.id.select_location_words)).setText("酒店");
        waitFor(() -> list.getAdapter().getCount() == 8);

        // Position 7 is the last of the 8 results; its title and district code come back in the
        // result intent.
        list.performItemClick(null, 7, 7);
        assertTrue(location.isFinishing());
        Intent picked = shadowOf(location).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        assertEquals("福田会展酒店", picked.getStringExtra("location_address"));
        assertEquals("440304", picked.getStringExtra("district_code"));
    }

    @Test
    public void textChangedWhileASearchRunsIsSearchedWhenItReturns() {
        SelectLocationActivity location = openLocation("深圳", "440300");
        ListView list = rows(location);
        waitFor(() -> list.getAdapter().getCount() == 20);
        EditText words = location.findViewById(R.id.select_location_words);
        // The second edit arrives while the first search runs; when that search returns, the
        // latest text is searched, so the 2 rows are the results for the two-character word.
        words.setText("大");
        words.setText("大厦");
        idleFor(100);
        assertEquals(2, list.getAdapter().getCount());
        // The same in reverse: the text ends empty, so the 20 nearby rows come back instead of the
        // results for the intermediate word.
        words.setText("大");
        words.setText("");
        idleFor(100);
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void anotherCityGetsNoNearbyListButKeywordsSearchIt() {
        SelectLocationActivity location = openLocation("广州", "440100");
        ListView list = rows(location);
        // A second of looper time passes without any nearby rows for a city other than the one the
        // fix is in.
        idleFor(1000);
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) location.findViewById(R.id.select_location_words)).setText("花园");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("珠江花园酒店", title(list, 0));
    }

    @Test
    public void withoutAFixTheScreenAsksForAnAddressSearch() {
        // Points the location source at a path with no file, so no fix is found; finally clears
        // the property so later tests get their fix.
        System.setProperty("stub.location.file", "stubs/data/no-such-file.json");
        try {
            SelectLocationActivity location = openLocation("深圳", "440300");
            // Without a fix, the screen asks for a manual address search by toast and shows an
            // empty list.
            assertEquals("定位失败，请手动输入地址搜索", lastToast());
            assertEquals(0, rows(location).getAdapter().getCount());
        } finally {
            System.clearProperty("stub.location.file");
        }
    }
}
