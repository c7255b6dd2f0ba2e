/*
 * Drives the category tab of the main screen through view clicks and checks the filter labels,
 * product row counts and first product name after each choice. categoryTab logs in, opens the tab,
 * waits for the first rows and stores the activity that every other helper reads, so it must run
 * first in each test. Sort, category and brand panels are overlay fragments. panel finds them by
 * type, so the tests assume one instance per type. reload keeps the list adapter from before an
 * action and waits for a different adapter, which marks a fresh load from page one.
 */
package com.norraria.ordergoods.apps.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.FragmentUtil;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.brand.BrandFragment;
import com.norraria.ordergoods.apps.brand.SortFragment;
import com.norraria.ordergoods.apps.home.MainActivity;

import org.junit.Test;

public class CategoryTest extends AppTestBase {

    private FragmentActivity activity;

    /**
     * Tab child 1 is the category tab. Waiting for rows() > 0 makes each test start after the
     * first page of products has arrived.
     */
    private FragmentActivity categoryTab() {
        loginAs("13800000001");
        activity = launch(MainActivity.class, new Intent());
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        waitFor(() -> rows() > 0);
        return activity;
    }

    /**
     * Runs 100 ms of queued work through the base class. Helpers call it after clicks and
     * selections, before they read views.
     */
    static void settle() {
        idleFor(100);
    }

    ListView list() {
        return activity.findViewById(R.id.category_product_listView);
    }

    /**
     * Returns 0 while the list or its adapter is still missing, so waitFor can poll before the tab
     * is built. It subtracts footer views so only products count: an adapter count of 11 with one
     * footer gives 10.
     */
    int rows() {
        ListView list = list();
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls to the top first, because getChildAt indexes visible children, not adapter
     * positions. Child 0 is only the first product once the list sits at position 0.
     */
    String firstRowName() {
        list().setSelection(0);
        settle();
        return ((TextView) list().getChildAt(0).findViewById(R.id.item_product_list_name)).getText().toString();
    }

    <T extends Fragment> T panel(Class<T> type) {
        // Returns the first added fragment of the given type, or null if there is none. Callers
        // dereference the result directly, so the panel must already exist.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Clicks the visible text view showing text under root. */
    static boolean clickText(View root, String text) {
        // Searches depth-first from root and stops at the first hit. Only a shown TextView whose
        // text equals the argument exactly is clicked, and children are tried in index order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            root.performClick();
            settle();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Waits for a reload (a new list adapter) after the action, and for a brand request it sent:
     * the fragment drops a brand request while one is still loading.
     */
    void reload(Runnable action) {
        // The adapter is compared by reference, so the wait below ends only when the fragment
        // installs a new one.
        Object before = list().getAdapter();
        action.run();
        settle();
        waitFor(() -> list().getAdapter() != before && !panel(CategoryFragment.class).loadingBrand);
    }

    @Test
    public void categoriesSortAndBrandReloadFromPageOne() {
        categoryTab();
        assertEquals("酒水饮料", text(R.id.category_product_category_text));
        assertEquals("默认排序", text(R.id.category_product_sort_text));
        assertEquals("品牌", text(R.id.category_product_brand_text));
        // The first page holds 10 products. Selecting position 9, the last row, asks for the next
        // page, which brings the total to 12 and switches the footer tip to the finished message.
        assertEquals(10, rows());
        assertEquals("正在加载数据", text(R.id.load_more_tip));
        list().setSelection(9);
        settle();
        waitFor(() -> rows() == 12);
        assertEquals("加载完毕，共12条数据", text(R.id.load_more_tip));

        // Item 3 of the sort panel's list is expected to be descending price. A sort change resets
        // the list to page one, so the count falls back to 10.
        reload(() -> {
            activity.findViewById(R.id.category_product_sort_view).performClick();
            settle();
            ListView sorts = panel(SortFragment.class).getView().findViewById(R.id.brand_listView);
            sorts.performItemClick(null, 3, 0);
        });
        assertEquals("价格降序", text(R.id.category_product_sort_text));
        assertEquals(10, rows());
        assertEquals("古窖42度浓香白酒 500ml", firstRowName());

        // Picking position 1 in the left list chooses a parent category. Clicking a child's label
        // on the right then closes the panel and narrows the list to a single row.
        StoreCategoryFragment categories = panel(StoreCategoryFragment.class);
        activity.findViewById(R.id.category_product_category_view).performClick();
        settle();
        assertEquals(View.VISIBLE, categories.getView().getVisibility());
        ((ListView) categories.getView().findViewById(R.id.store_category_left_listView)).performItemClick(null, 1, 0);
        settle();
        reload(() -> clickText(categories.getView(), "饼干"));
        assertEquals(View.GONE, categories.getView().getVisibility());
        assertEquals("饼干", text(R.id.category_product_category_text));
        assertEquals(1, rows());
        assertEquals("酥心苏打饼干 400g", firstRowName());

        // The view-all entry chooses the parent itself, so the label shows the parent's name and
        // the list shows its 3 products.
        activity.findViewById(R.id.category_product_category_view).performClick();
        reload(() -> clickText(categories.getView(), "查看全部"));
        assertEquals("休闲食品", text(R.id.category_product_category_text));
        assertEquals(3, rows());
        assertEquals("田园坊每日坚果 25g*30袋", firstRowName());

        // The brand list fills asynchronously for the current category, so the test waits for its
        // 3 entries before opening the panel. Position 1 is a named brand with 2 products.
        BrandFragment brands = panel(BrandFragment.class);
        ListView brandList = brands.getView().findViewById(R.id.brand_listView);
        waitFor(() -> brandList.getCount() == 3);
        activity.findViewById(R.id.category_product_brand_view).performClick();
        settle();
        assertEquals(View.VISIBLE, brands.getView().getVisibility());
        reload(() -> brandList.performItemClick(null, 1, 0));
        assertEquals("酥心", text(R.id.category_product_brand_text));
        assertEquals(2, rows());
        assertEquals("酥心蛋黄派 30枚", firstRowName());
    }

    @Test
    public void panelsCloseWithoutChoiceAndChoicesResetTheBrand() {
        categoryTab();
        StoreCategoryFragment categories = panel(StoreCategoryFragment.class);
        View categoryPanel = categories.getView();
        activity.findViewById(R.id.category_product_category_view).performClick();
        settle();
        assertEquals(View.VISIBLE, categoryPanel.getVisibility());
        Object adapter = list().getAdapter();
        // Tapping the panel's background closes it without a choice. The label stays the same and
        // the adapter is the same object, so no reload ran.
        categoryPanel.findViewById(R.id.store_category_bg).performClick();
        settle();
        assertEquals(View.GONE, categoryPanel.getVisibility());
        assertEquals("酒水饮料", text(R.id.category_product_category_text));
        assertEquals(adapter, list().getAdapter());

        // The category panel is opened and the sort panel then opened straight away. Only the sort
        // panel stays visible.
        activity.findViewById(R.id.category_product_category_view).performClick();
        activity.findViewById(R.id.category_product_sort_view).performClick();
        settle();
        assertEquals(View.GONE, categoryPanel.getVisibility());
        View sortPanel = panel(SortFragment.class).getView();
        assertEquals(View.VISIBLE, sortPanel.getVisibility());
        // No settle before the check, so closing through the background happens within the click
        // itself.
        sortPanel.findViewById(R.id.brand_bg).performClick();
        assertEquals(View.GONE, sortPanel.getVisibility());
        assertEquals("默认排序", text(R.id.category_product_sort_text));

        // In the default category the brand list has 6 entries. Position 4 narrows the list to 2
        // rows, and position 0 is the all-brands entry, which restores the full first page of 10.
        ListView brandList = panel(BrandFragment.class).getView().findViewById(R.id.brand_listView);
        waitFor(() -> brandList.getCount() == 6);
        activity.findViewById(R.id.category_product_brand_view).performClick();
        reload(() -> brandList.performItemClick(null, 4, 0));
        assertEquals("麦乡", text(R.id.category_product_brand_text));
        assertEquals(2, rows());
        activity.findViewById(R.id.category_product_brand_view).performClick();
        reload(() -> brandList.performItemClick(null, 0, 0));
        assertEquals("全部品牌", text(R.id.category_product_brand_text));
        assertEquals(10, rows());

        // A brand is chosen first (3 rows). Opening a category from the fourth home row then
        // switches the category and resets the brand label to its default.
        activity.findViewById(R.id.category_product_brand_view).performClick();
        reload(() -> brandList.performItemClick(null, 1, 0));
        assertEquals(3, rows());
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(0).performClick();
        settle();
        ViewGroup homeRows = activity.findViewById(R.id.home_category_layout);
        waitFor(() -> homeRows.getChildCount() == 4);
        reload(() -> homeRows.getChildAt(3).findViewById(R.id.item_home_category_view).performClick());
        assertEquals("日用百货", text(R.id.category_product_category_text));
        assertEquals("品牌", text(R.id.category_product_brand_text));
        assertEquals(3, rows());
        assertNotNull(list().getChildAt(0));
    }

    @Test
    public void footerOfAPanelWithoutALeftCategoryJustClosesIt() {
        categoryTab();
        // Builds a second category panel straight from the category fragment's list, with a null
        // and an empty-string argument. It registers the category fragment as the listener and
        // adds the panel to the container. Clicking the footer must close the panel and leave the
        // category label unchanged.
        StoreCategoryFragment panel = StoreCategoryFragment.newFragment(panel(CategoryFragment.class).categories, null, "");
        panel.setCategorySelectedListener(panel(CategoryFragment.class));
        FragmentUtil.addFragment((BaseActivity) activity, R.id.category_product_container, panel);
        settle();
        panel.changeViewState();
        panel.getView().findViewById(R.id.category_right_footer_name).performClick();
        assertEquals(View.GONE, panel.getView().getVisibility());
        assertEquals("酒水饮料", text(R.id.category_product_category_text));
    }
}
