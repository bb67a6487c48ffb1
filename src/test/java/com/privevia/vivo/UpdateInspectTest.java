/*
 * Checks that UpdateInspect.report sends a type 2 event to the pay tracking endpoint, with query
 * fields sorted by key and carrying the amount, the order, and the device and channel values. It
 * also checks that type 9 sends nothing.
 */
package com.privevia.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateInspectTest {

    @Test
    public void payEventGoesToItsEndpointWithSortedFieldsAndUnknownTypesSendNothing() throws Exception {
        TrackingCapture.install();
        // Type 9 goes first: if it sent anything, that request would be polled first and the
        // endpoint check would fail.
        UpdateInspect.report(RuntimeEnvironment.getApplication(), 9, "1", "x", "");
        UpdateInspect.report(RuntimeEnvironment.getApplication(), 2, "6.00", "cp 1", "");
        URL sent = TrackingCapture.requests.poll(5, TimeUnit.SECONDS);
        // Only the part before ? is compared; the fields are checked one by one below.
        assertEquals("https://logs.example/logstores/mailiang-pay/track", sent.toString().split("\\?")[0]);

        List<String> fields = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (String field : sent.getQuery().split("&")) {
            fields.add(field);
            keys.add(field.split("=")[0]);
        }
        List<String> sorted = new ArrayList<>(keys);
        // Sorting with a null comparator uses natural String order, so equal lists prove the keys
        // were sent already sorted.
        sorted.sort(null);
        assertEquals(sorted, keys);
        // The space in "cp 1" arrives as + from form encoding, and oaid is present with an empty
        // value.
        for (String expected : new String[] {"APIVersion=0.6.0", "amount=6.00", "order=cp+1", "sendType=pay",
                "imei=unknown", "channel_ad=0", "game_appid=1001", "channel_id=vivo", "oaid="}) {
            assertTrue(expected, fields.contains(expected));
        }
        // Nothing further arrives within 300 ms, so the pay report sent exactly one request.
        assertNull(TrackingCapture.requests.poll(300, TimeUnit.MILLISECONDS));
    }
}
