/*
 * Checks BillInspect's order check against the loopback OrderServer. It posts a form body for one
 * vivo order. Only a server answer of data.status 1 gives COMPLETE to its listener and reports the
 * order complete to the vivo SDK stub. Any other status, a body that is not JSON, or a refused
 * connection gives UNCOMPLETE.
 */
package com.privevia.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.unionsdk.open.OrderResultInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillInspectTest {

    @Test
    public void confirmedOrderIsReportedComplete() throws Exception {
        try (OrderServer server = new OrderServer()) {
            // vivo-7 must be confirmed before excute runs, so that the server answers status 1 for
            // it.
            server.confirmed.add("vivo-7");
            new BillInspect("cp-7", new OrderResultInfo("cp-7", "vivo-7", "6.00")).excute();
            // The fields arrive sorted by name and joined with &, so vivo_order comes last. The
            // server matches that field against confirmed.
            assertEquals("order_amount=6.00&query_cp_order=cp-7&respCode=10009&vivo_order=vivo-7",
                    server.bodies.poll(5, TimeUnit.SECONDS));
            assertTrue(OrderServer.awaitComplete("vivo-7"));
        }
    }

    /**
     * Runs one inspection with a listener and returns its first code. If none comes within 5 s,
     * poll gives null, and unboxing that to int throws NullPointerException, which fails the test.
     */
    private static int check() throws Exception {
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        new BillInspect("cp-8", new OrderResultInfo("cp-8", "vivo-8", "1.00")).excute(
                (code, cpOrderNumber) -> codes.add(code));
        return codes.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void onlyStatusOneCompletes() throws Exception {
        try (OrderServer server = new OrderServer()) {
            server.reply = "{\"data\":{\"status\":1}}";
            assertEquals(InspectListener.COMPLETE, check());
            server.reply = "{\"data\":{\"status\":2}}";
            assertEquals(InspectListener.UNCOMPLETE, check());
            server.reply = "not json";
            assertEquals(InspectListener.UNCOMPLETE, check());
        }
        // No server listening.
        assertEquals(InspectListener.UNCOMPLETE, check());
    }
}
