/*
 * Keeps one shared registry of count badge TextViews, keyed by store and product id, and pushes
 * new counts into them. Callers register a badge with addNumText. numChanged then updates every
 * badge for that key that is still alive, animating its reveal or pulsing it. Badges are held
 * through WeakReference so the registry does not keep them alive, and cleared references are
 * pruned during updates. changeStore drops all registrations.
 */
package com.norraria.ordergoods.apps.product;

import android.view.View;
import android.widget.TextView;

import com.norraria.ordergoods.animation.LLScanleAnimationUtil;
import com.norraria.ordergoods.animation.LLTranslateAnimationUtil;
import com.norraria.ordergoods.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class NumCornerManager {
    /**
     * The key is storeId_productId, so store 12 and product 345 give "12_345". Each key maps to
     * every badge registered for that pair.
     */
    private HashMap<String, ArrayList<WeakReference<TextView>>> numTextPool = new HashMap<String, ArrayList<WeakReference<TextView>>>();

    public static final NumCornerManager getInstance() {
        return NumCornerManagerHolder.INSTANCE;
    }

    private NumCornerManager() {

    }

    public void changeStore() {
        numTextPool.clear();
    }

    public void addNumText(String storeId, String productId, TextView numText) {
        // Ids that StringUtil.isNull flags, or that equal "0", are ignored, so no key is made for
        // them.
        if (StringUtil.isNull(storeId) || "0".equals(storeId) || StringUtil.isNull(productId) || "0".equals(productId)) {
            return;
        }
        String key = storeId + "_" + productId;
        ArrayList<WeakReference<TextView>> textList = numTextPool.get(key);
        if (textList == null) {
            textList = new ArrayList<WeakReference<TextView>>();
            numTextPool.put(key, textList);
        }
        // A null view still creates the key's empty list but adds no entry.
        if (numText != null) {
            textList.add(new WeakReference<TextView>(numText));
        }
    }

    public void numChanged(String storeId, String productId, int num) {
        // Applies the same id checks as addNumText, so ignored ids never match a registered key.
        if (StringUtil.isNull(storeId) || "0".equals(storeId) || StringUtil.isNull(productId) || "0".equals(productId)) {
            return;
        }
        String key = storeId + "_" + productId;
        setTextNum(key, num);
    }

    private void setTextNum(String key, int num) {
        if (!numTextPool.containsKey(key)) {
            return;
        }
        ArrayList<WeakReference<TextView>> textList = numTextPool.get(key);
        if (textList == null) return;
        // Removing an entry shifts the next one into index i, so i advances only past live entries
        // and size shrinks with each removal.
        int i = 0;
        int size = textList.size();
        while (i < size) {
            WeakReference<TextView> textReference = textList.get(i);
            if (textReference == null) {
                textList.remove(i);
                size--;
                continue;
            }
            TextView text = textReference.get();
            if (text == null) {
                textList.remove(i);
                size--;
                continue;
            }
            // Zero hides the badge. Any other count sets the text, then slides the badge in from
            // the bottom if it was GONE, or plays a scale animation if it was already shown.
            if (num == 0) {
                text.setVisibility(View.GONE);
            } else {
                text.setText("" + num);
                if (text.getVisibility() == View.GONE) {
                    text.setVisibility(View.VISIBLE);
                    LLTranslateAnimationUtil.showFromBottom(text, 0.3f, 300, null);
                } else {
                    LLScanleAnimationUtil.showToNormal(text, 0.8f, 1.2f, 0.8f, 1.2f, 300);
                }

            }
            i++;
        }
    }


    /**
     * The JVM creates INSTANCE when this holder class is first used, which happens on the first
     * getInstance call.
     */
    private static class NumCornerManagerHolder {
        private static final NumCornerManager INSTANCE = new NumCornerManager();
    }
}
