/*
 * Listener for a project's start and finish and for each named task's completion.
 */
package com.common.tasker;

public interface ProjectCallback {

    void onProjectStart();

    void onProjectFinish();

    void onTaskFinish(String taskName);
}
