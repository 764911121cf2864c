package com.bravotra.task;

public class TaskErrors {
    /** An exception whose report contains this text is not reported by BannerTask. */
    public static final String IGNORED_MESSAGE = "bravotra task error ignored";
}
