/*
 * Checks VivoUnionHelper.queryOrderResult. It signs a query for one order, passes it to the vivo
 * SDK stub, and hands the stub's code and order back to its callback. The stub keeps the query in
 * lastQuery for the signature checks.
 */
package com.privevia.vivo;

import static org.junit.Assert.assertEquals;

import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VivoUnionHelperTest {

    /**
     * The stub answers on the calling thread, so the string, holding the code and trans number, is
     * complete when queryOrderResult returns.
     */
    private static String query(String cpOrder, String order, String amount) {
        StringBuilder answer = new StringBuilder();
        VivoUnionHelper.queryOrderResult(cpOrder, order, amount,
                (code, info) -> answer.append(code).append(' ').append(info.getTransNo()));
        return answer.toString();
    }

    // The signature is md5 of the sorted non-empty fields joined with & and md5 of the app key.
    @Test
    public void signedQueryReachesVivoAndItsAnswerComesBack() {
        assertEquals(VivoUnionSDK.PAY_UNPAID + " vivo-5", query("cp-5", "vivo-5", "6.00"));
        assertEquals("871381f8675aef5b7622be31dc68014e", VivoUnionSDK.lastQuery.getSignature());
        // paidOrders is static and not cleared in this class, so vivo-5 stays paid and the other
        // test uses a different order number.
        VivoUnionSDK.paidOrders.add("vivo-5");
        assertEquals("0 vivo-5", query("cp-5", "vivo-5", "6.00"));
    }

    @Test
    public void emptyFieldsAreLeftOutOfTheSignature() {
        query("cp-6", "vivo-6", "");
        // The amount is empty here, so the expected signature covers only the remaining fields.
        assertEquals("bcb248a0fe4962b7caa830f444d12cee", VivoUnionSDK.lastQuery.getSignature());
    }
}
