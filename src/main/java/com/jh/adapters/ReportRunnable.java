/*
 * Second stage of a creative report. When the delay scheduled by CreativeReportTask ends, it hands
 * that task's extras and index to the adapter's dispatchReportEventSever.
 */
package com.jh.adapters;

class ReportRunnable implements Runnable {
    final CreativeReportTask task;

    ReportRunnable(CreativeReportTask creativeReportTask) {
        this.task = creativeReportTask;
    }

    @Override
    public void run() {
        CreativeReportTask creativeReportTask = this.task;
        creativeReportTask.adapter.dispatchReportEventSever(creativeReportTask.extras, creativeReportTask.index);
    }
}
