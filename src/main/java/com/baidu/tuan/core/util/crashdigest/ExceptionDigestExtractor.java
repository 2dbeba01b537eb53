package com.baidu.tuan.core.util.crashdigest;

/**
 * 异常摘要抽取器，用于提取异常的关键信息，以快速进行过滤和归类
 *
 */
public interface ExceptionDigestExtractor {

    /**
     * 提取异常摘要
     *
     * @param ex 异常
     * @return 异常摘要
     */
    String extractDigest(Throwable ex);

}
