/*
 * Stands in for Baidu's cloud SDK (com.baidu.cloudsdk, not served), under the names the app calls it
 * by: the answer of its image loader, the decoded picture (null when it can't be read).
 */
package com.baidu.cloudsdk.common.a.a;

import android.graphics.Bitmap;

public interface b_2 {
    void a(Bitmap bitmap);
}
