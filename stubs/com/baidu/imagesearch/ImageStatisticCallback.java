/* Stand-in: the image search SDK's statistics callback (an outside SDK): hears a method name, a page and a text. */
package com.baidu.imagesearch;

public interface ImageStatisticCallback {
    void onStatistic(String methodName, String bos, String text);
}
