/*
 * Lists the three choices for sending crash reports, each carrying a fixed integer code returned
 * by getCode.
 */
package com.renvozo.mtblibcrashreporter.feedback;

/**
 * Crash发送策略
 */
public enum CrashSendPolicy {
    CrashManagerUserInputDontSend(0), // 不发送
    CrashManagerUserInputSend(1), // 选择发送
    CrashManagerUserInputAlwaysSend(2); // 自动发送

    private final int code;

    CrashSendPolicy(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
