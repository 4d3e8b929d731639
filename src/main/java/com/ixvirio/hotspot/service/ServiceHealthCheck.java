/*
 * Takes a snapshot of how many file descriptors this process has open by listing /proc/self/fd,
 * and compares the count with a threshold given when the snapshot is made. The count is fixed at
 * creation, so a fresh countFiles call is needed to see a new value.
 */
package com.ixvirio.hotspot.service;

import java.io.File;

/**
 * Health checks of the service process.
 */
public class ServiceHealthCheck {

    /** Counts this process's open file descriptors (/proc/self/fd). */
    public static class FileDescriptorCounter {
        private static final int DEFAULT_HIGH_THRESHOLD = 512;
        private final int mCount;
        private final int mHighThreshold;

        private FileDescriptorCounter(int count, int highThreshold) {
            mCount = count;
            mHighThreshold = highThreshold;
        }

        /** null when the descriptors can't be listed. */
        public static FileDescriptorCounter countFiles() {
            return countFiles(DEFAULT_HIGH_THRESHOLD);
        }

        public static FileDescriptorCounter countFiles(int highThreshold) {
            // list gives null when the directory is absent or can't be read, and countFiles then
            // returns null instead of a counter.
            String[] fds = new File("/proc/self/fd").list();
            if (fds == null) {
                return null;
            }
            return new FileDescriptorCounter(fds.length, highThreshold);
        }

        public int getCount() {
            return mCount;
        }

        public boolean isCountHigh() {
            // Reaching the threshold counts as high, so 512 of 512 returns true.
            return mCount >= mHighThreshold;
        }

        public void printWeightedCount(StringBuilder sb) {
            sb.append("fd count ").append(mCount).append(" of ").append(mHighThreshold);
        }
    }
}
