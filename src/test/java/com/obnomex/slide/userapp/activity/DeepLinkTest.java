package com.obnomex.slide.userapp.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A group-buy deep link names its campaign by the last path segment. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void theCampaignIdIsTheLastSegmentWithoutTheQuery() {
        assertEquals("GB1", SuperMainActivity.extractLastPathSegment("https://deeplink.example/groupbuy/GB1?ref=share"));
    }
}
