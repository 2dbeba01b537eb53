package com.baidu.ultranet;

import java.util.ArrayList;
import java.util.List;

/**
 * How UltraNet starts: which engines it may use, where the Cronet library update comes from,
 * whether the Cronet service runs in its sandbox process and speaks SPDY/HTTP2. The brotli
 * switches are process-wide; BrotliMonitor turns both off after repeated decode failures.
 */
public class UltraNetConfig {

    private static volatile boolean okHttpBrotliEnabled = true;
    private static volatile boolean cronetBrotliEnabled = true;

    private final List engines = new ArrayList();
    private String soLibUrl;
    private String soLibMd5;
    private boolean runInSandbox = true;
    private boolean spdyOrH2Enabled;

    public static void setEnableOkHttpBrotli(boolean enabled) {
        okHttpBrotliEnabled = enabled;
    }

    public static void setEnableCronetBrotli(boolean enabled) {
        cronetBrotliEnabled = enabled;
    }

    public static boolean isOkHttpBrotliEnabled() {
        return okHttpBrotliEnabled;
    }

    public static boolean isCronetBrotliEnabled() {
        return cronetBrotliEnabled;
    }

    /** The engine types (EngineType) to use, tried in EngineType order; none means all. */
    public UltraNetConfig enabledEngines(List engineTypes) {
        engines.clear();
        engines.addAll(engineTypes);
        return this;
    }

    public UltraNetConfig latestSoLib(String url, String md5) {
        this.soLibUrl = url;
        this.soLibMd5 = md5;
        return this;
    }

    public UltraNetConfig runInSandbox(boolean runInSandbox) {
        this.runInSandbox = runInSandbox;
        return this;
    }

    public UltraNetConfig spdyOrH2Enabled(boolean enabled) {
        this.spdyOrH2Enabled = enabled;
        return this;
    }

    public List enabledEngines() {
        return engines;
    }

    public String latestSoLibUrl() {
        return soLibUrl;
    }

    public String latestSoLibMd5() {
        return soLibMd5;
    }

    public boolean isRunInSandbox() {
        return runInSandbox;
    }

    public boolean isSpdyOrH2Enabled() {
        return spdyOrH2Enabled;
    }
}
