/*
 * Runs on the plain JVM, where PayManager was never initialised, and checks that payOrder and
 * startAccountAuth return without calling any callback. It also checks that
 * CpOrderNumber.create(null) gives null.
 */
package com.selsatra.heroported;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.vivo.unionsdk.pay.AccountAuthListener;
import com.vivo.unionsdk.pay.CpOrderNumber;
import com.vivo.unionsdk.pay.OrderInfo;
import com.vivo.unionsdk.pay.PayManager;

import org.junit.Test;

/**
 * Runs on the plain JVM, where PayManager.init has never run.
 */
public class PayManagerTest {

    @Test
    public void beforeInitNothingIsCalledBack() {
        // A null activity is passed on purpose; any call to the callback fails the test.
        PayManager.payOrder(null, new OrderInfo.Builder().setCpOrderNumber("CP1").build(), (resultCode, order) -> fail("paid before init"));
        PayManager.startAccountAuth(null, new AccountAuthListener() {
            @Override
            public void onResult(boolean success, int status) {
                fail("account checked before init");
            }

            @Override
            public void onError() {
                fail("account checked before init");
            }
        });
        assertNull(CpOrderNumber.create(null));
    }
}
