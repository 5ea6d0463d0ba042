/*
 * Groups package and active-SKU lists with a mutable map from string keys to string lists.
 */
package com.galravan.payment

import java.util.HashMap

data class PaymentSkuEntitlementConfig(
    val all: List<PaymentPackageInfo>,
    val active: List<PaymentActiveSku>,
    val entitlement: HashMap<String, List<String>>
)
