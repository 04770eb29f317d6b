// Stand-in for Bugly Pro's BuglyLogLevel.
package com.tencent.bugly.library;

public class BuglyLogLevel {
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_ERROR = 6;
}
