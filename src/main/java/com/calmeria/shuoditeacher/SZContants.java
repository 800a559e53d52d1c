/*
 * Holds a single vendor key string as a shared public constant.
 */
package com.calmeria.shuoditeacher;

public class SZContants {
    public static final String AgroaVendorKey = "YOUR_AGORA_VENDOR_KEY";
}
