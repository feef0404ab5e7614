// Stand-in for the Fast Android Networking library's request priority (only the value this app
// uses); requests here are not queued by priority.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
