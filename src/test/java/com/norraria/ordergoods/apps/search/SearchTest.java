/*
 * Tests SearchActivity's suggestions and history and SearchResultActivity's paging and empty view.
 * History is a JSON array string kept in ValueStorage under SEARCH_HISTORY. The tests seed it
 * before launch and read it back after each search. type and pressSearch drain the main looper so
 * work the activity posts runs before the checks. rows counts result rows only, leaving out
 * footers.
 */
package com.norraria.ordergoods.apps.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.product.ProductDetailActivity;

import org.junit.Test;

public class SearchTest extends AppTestBase {

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_word)).setText(text);
        // Idling lets the text watcher's posted work run, such as showing the search button and
        // requesting suggestions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressSearch(SearchActivity search) {
        ((EditText) search.findViewById(R.id.search_word)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(ListView list) {
        // A list without an adapter counts 0. Footer views, such as the load-more tip, are
        // subtracted.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void suggestionOpensPagedResultsAndIsRemembered() {
        loginAs("13800000001");
        // Clears the stored history so the search below leaves exactly one entry.
        ValueStorage.put(SearchActivity.SEARCH_HISTORY, "");
        SearchActivity search = launch(SearchActivity.class, new Intent());
        ListView suggest = search.findViewById(R.id.search_suggest_listView);
        type(search, "悦泉");
        // Typing shows the search button, then the suggestion list replaces the history list once
        // the server answers with 3 suggestions.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_button).getVisibility());
        waitFor(() -> suggest.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.search_history_listView).getVisibility());
        assertEquals(3, suggest.getAdapter().getCount());
        // Position 2 is the third suggestion. Its full name becomes the search word and the only
        // history entry.
        suggest.performItemClick(null, 2, 0);
        Intent result = nextStarted(search);
        assertEquals("悦泉无糖苏打水 350ml", result.getStringExtra(SearchResultActivity.SEARCH_WORD));
        assertEquals("[\"悦泉无糖苏打水 350ml\"]", ValueStorage.getString(SearchActivity.SEARCH_HISTORY));

        type(search, "0");
        pressSearch(search);
        SearchResultActivity results = follow(nextStarted(search));
        assertEquals("0", ((TextView) results.findViewById(R.id.title_text)).getText());
        ListView list = results.findViewById(R.id.search_result_listView);
        // Searching "0" returns a first page of 10 rows, with the footer tip still loading.
        // Selecting row 9 reaches the end and loads 5 more, and the tip then reports 15 in total.
        waitFor(() -> rows(list) == 10);
        TextView tip = results.findViewById(R.id.load_more_tip);
        assertEquals("正在加载数据", tip.getText());
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> rows(list) == 15);
        assertEquals("加载完毕，共15条数据", tip.getText());
        // Scrolls back to the top so child 0 is the first product row, which opens product 1001.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.item_product_list_view).performClick();
        Intent detail = nextStarted(results);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra(ProductDetailActivity.PRODUCT_ID));
    }

    @Test
    public void historyKeepsTenNewestFirstAndClears() {
        loginAs("13800000001");
        // Eleven stored words, of which the history list shows only ten.
        ValueStorage.put(SearchActivity.SEARCH_HISTORY,
                "[\"w0\",\"w1\",\"w2\",\"w3\",\"w4\",\"w5\",\"w6\",\"w7\",\"w8\",\"w9\",\"w10\"]");
        SearchActivity search = launch(SearchActivity.class, new Intent());
        ListView history = search.findViewById(R.id.search_history_listView);
        assertEquals(10, rows(history));

        // An empty search word gives the enter-a-keyword toast and starts nothing.
        pressSearch(search);
        assertEquals("请输入搜索关键词", lastToast());
        assertNull(nextStarted(search));

        // Position 3 searches w3. Searching "new" afterwards puts it first with w3 next and the
        // rest in their old order, cut to ten entries, so w9 and w10 are dropped.
        history.performItemClick(null, 3, 0);
        assertEquals("w3", nextStarted(search).getStringExtra(SearchResultActivity.SEARCH_WORD));
        type(search, "new");
        pressSearch(search);
        assertEquals("new", nextStarted(search).getStringExtra(SearchResultActivity.SEARCH_WORD));
        assertEquals("[\"new\",\"w3\",\"w0\",\"w1\",\"w2\",\"w4\",\"w5\",\"w6\",\"w7\",\"w8\"]",
                ValueStorage.getString(SearchActivity.SEARCH_HISTORY));

        ((EditText) search.findViewById(R.id.search_word)).setText("悦泉");
        // The text is cleared before the suggestion reply comes back. The late reply must not show
        // suggestions, so history stays visible and the suggestion list stays hidden.
        type(search, ""); // cleared before the suggestions come
        waitForReplies();
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_suggest_listView).getVisibility());
        // The history footer empties the stored array and hides the history list.
        search.findViewById(R.id.search_history_footer).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals("[]", ValueStorage.getString(SearchActivity.SEARCH_HISTORY));
    }

    @Test
    public void searchWithoutMatchShowsEmptyView() {
        loginAs("13800000001");
        Intent intent = new Intent().putExtra(SearchResultActivity.SEARCH_WORD, "没有这种商品");
        SearchResultActivity results = launch(SearchResultActivity.class, intent);
        View empty = results.findViewById(R.id.search_result_empty);
        // With no match, the empty view is shown and the load-more footer's container is GONE.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ((View) results.findViewById(R.id.load_more_tip).getParent()).getVisibility());
    }
}
