package com.tencent.common.task;

/** Where a task is in its life. Saved by ordinal, so new states go at the end. */
public enum TaskState {
    /**
     * TaskSender moves a task from CREATED to STARTED, then to SUCCEEDED or FAILED.
     */
    CREATED, STARTED, SUCCEEDED, FAILED
}
