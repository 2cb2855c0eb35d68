/*
 * Stand-in for the vivo SDK's missed-order handler: a(orders) gets the paid orders (CpOrderNumber)
 * that were not reported yet.
 */
package com.vivo.unionsdk.pay;

import java.util.List;

public interface d_2 {
    void a(List orders);
}
