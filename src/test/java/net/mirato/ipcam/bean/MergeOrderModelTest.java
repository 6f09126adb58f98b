/*
 * Checks MergeOrderModel.parseList on a two-element array: items keep array order, the full object
 * maps its keys, and the empty object yields 0, an empty string and NaN for the total fee. An
 * empty array gives a box with no items.
 */
package net.mirato.ipcam.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.mirato.ipcam.AppTestCase;

import org.json.JSONArray;
import org.junit.Test;

public class MergeOrderModelTest extends AppTestCase {

    @Test
    public void parseListKeepsOrderAndFallsBackOnMissingKeys() throws Exception {
        MergeOrderModel box = MergeOrderModel.parseList(new JSONArray(
                "[{\"Id\":7,\"ProductName\":\"摄像机\",\"UnitPrice\":99.5,\"Number\":2,\"IsCompleted\":true},{}]"));
        assertEquals(2, box.items.size());
        MergeOrderModel full = box.items.get(0);
        assertEquals(7, full.orderId);
        assertEquals("摄像机", full.productName);
        assertEquals(99.5, full.unitPrice, 0);
        assertTrue(full.completed);

        MergeOrderModel empty = box.items.get(1);
        assertEquals(0, empty.orderId);
        assertEquals("", empty.customerAddress);
        assertTrue(Double.isNaN(empty.totalFee));

        assertTrue(MergeOrderModel.parseList(new JSONArray()).items.isEmpty());
    }
}
