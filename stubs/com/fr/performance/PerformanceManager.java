/*
 * Stand-in for the performance monitor: the monitor, which keeps export and cell times and the
 * state of each session for the platform's monitoring pages, is outside this program and can't be
 * had. This stand-in writes the export records to the log and keeps the session states of the
 * threads; the cell-time recorder is off.
 */
package com.fr.performance;

import com.fr.log.FineLoggerFactory;
import com.fr.performance.info.IExportInfo;
import com.fr.performance.status.ReportStatus;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Entry to the performance recorder, its record factory and the run-time monitor.
 */
public class PerformanceManager {

    private static final InfoFactory INFO_FACTORY = new InfoFactory();

    private static final Recorder RECORDER = new Recorder();

    private static final RuntimeMonitor RUNTIME_MONITOR = new RuntimeMonitor();

    private PerformanceManager() {
    }

    /**
     * @return whether cell calculation times are recorded: the recorder is off here
     */
    public static boolean isUsePerformanceRecorder() {
        return false;
    }

    public static InfoFactory getInfoFactory() {
        return INFO_FACTORY;
    }

    public static Recorder getRecorder() {
        return RECORDER;
    }

    public static RuntimeMonitor getRuntimeMonitor() {
        return RUNTIME_MONITOR;
    }

    /**
     * Makes the records.
     */
    public static class InfoFactory {

        public IExportInfo createExportInfo() {
            return new ExportInfo();
        }
    }

    /**
     * Keeps the records.
     */
    public static class Recorder {

        public void recordExportInfo(IExportInfo info) {
            FineLoggerFactory.getLogger().debug("Export record: {}", info);
        }

        public void recordCellCalculateTime(String cell, long time) {
        }
    }

    /**
     * Follows the running sessions.
     */
    public static class RuntimeMonitor {

        private final AtomicLong beCount = new AtomicLong();

        private final ThreadLocal<ReportStatus> sessionStatus = new ThreadLocal<ReportStatus>();

        /**
         * Counts cells made by expansion.
         *
         * @param count how many were made
         */
        public void checkAddBeCount(int count) {
            beCount.addAndGet(count);
        }

        /**
         * @param status what the session of this thread is doing
         */
        public void setCurrentSessionStatus(ReportStatus status) {
            sessionStatus.set(status);
        }
    }

    private static class ExportInfo implements IExportInfo {

        private long exportTime;

        private long memory;

        private String type;

        public void setExportTime(long exportTime) {
            this.exportTime = exportTime;
        }

        public void setMemory(long memory) {
            this.memory = memory;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "ExportInfo[type=" + type + ", exportTime=" + exportTime + ", memory=" + memory + "]";
        }
    }
}
