package com.baidu.blink.net;

/**
 * 配置命令发送策略
 */
public class CommandRetryPolicy {
    /**
     * This is public and not final, so a change affects every policy built later by the no-arg
     * constructor.
     */
    public static int DEFAULT_TIMEOUT_MS = 15000;
    public static int DEFAULT_MAX_RETRIES = 3;
    public static final float DEFAULT_BACKOFF_MULT = 0.2f;

    private int mCurrentTimeoutMs;
    /**
     * The count starts at 1 because the first send counts. With max 3, retries are allowed at
     * counts 1 and 2, giving two resends.
     */
    private int mCurrentRetryCount = 1;//消息已经发送过一次
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    /**
     * @param initialTimeoutMs Specifies the timeout to use for the first attempt.
     * @param maxNumRetries    The maximum number of retries that should be performed.
     * @param backoffMultiplier A multiplier for the timeout that should be applied after each retry.
     */
    public CommandRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    /**
     * Creates a policy with the default timeout, retry count and backoff multiplier.
     */
    public CommandRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    /**
     * 获取延时时间
     */
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    /**
     * 获取发送次数
     */
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    /**
     * 每发送一次，次数加1
     */
    public void retryCount() {
        mCurrentRetryCount++;
        // Each retry grows the timeout by the multiplier, truncated to int. Example: 15000, then
        // 18000, then 21600 at 0.2.
        mCurrentTimeoutMs += (mCurrentTimeoutMs * mBackoffMultiplier);
    }

    /**
     * 是否可以继续发送
     */
    public boolean hasAttemptRemaining() {
        return mCurrentRetryCount < mMaxNumRetries;
    }

    @Override
    public String toString() {
        return "CommandRetryPolicy [mCurrentTimeoutMs=" + mCurrentTimeoutMs
                + ", mCurrentRetryCount=" + mCurrentRetryCount + "]";
    }

}
