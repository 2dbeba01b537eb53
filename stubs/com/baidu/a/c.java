/*
 * Stand-in: the image search SDK's statistics callback under the AR SDK's obfuscated name; the same
 * thing as com.baidu.imagesearch.ImageStatisticCallback, which it is.
 */
package com.baidu.a;

import com.baidu.imagesearch.ImageStatisticCallback;

public interface c extends ImageStatisticCallback {
}
