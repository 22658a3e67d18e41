/*
 * Groups three ApiResponse results in public fields, each null until assigned.
 */
package com.obnomex.slide.userapp.model;

import pasca.common.lib.objects.ApiResponse;

public class CombinedAPIResultForTransaction {
    public ApiResponse bill;
    public ApiResponse remittance;
    public ApiResponse ewallet;
}
