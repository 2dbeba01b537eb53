package com.baidu.cyvoto.video;

import com.baidu.cyvoto.common.util.ABTestUtils;

/**
 * Reports the user's video A/B test group by checking two group ids with ABTestUtils; holding
 * either id counts as being in a group.
 */
public class VideoAbTest {

    // ABTest of video
    public static boolean isInAnyTestGroup() {
        return ABTestUtils.containsSid("977") || ABTestUtils.containsSid("978");
    }

    public static boolean isInVariantA() {
        return ABTestUtils.containsSid("977");
    }

    public static boolean isInVariantB() {
        return ABTestUtils.containsSid("978");
    }

}
