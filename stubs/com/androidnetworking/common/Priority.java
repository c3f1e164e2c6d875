// Stand-in for the networking library's request priority (com.androidnetworking.common.Priority).
package com.androidnetworking.common;

public enum Priority { MEDIUM, HIGH }
