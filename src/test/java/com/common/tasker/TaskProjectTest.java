/*
 * Checks TaskProject's scheduling with small tasks that append to a shared events list. It covers
 * run order, the thread each kind of task runs on, skipped and failing tasks, tasks that wait for
 * a notify, and a task that runs beside the others. A ProjectCallback records project start, each
 * task finish and project finish into the same list, so one list shows callbacks and task bodies
 * interleaved. The last test covers SceneTaskChain, whose steps go on only while each one calls
 * proceed.
 */
package com.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import scene.task.SceneTaskChain;
import tasks.GameTask;

@RunWith(RobolectricTestRunner.class)
public class TaskProjectTest {

    /**
     * Synchronized because worker-thread tasks and callbacks append to these lists while the test
     * thread reads them.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<Thread> threads = Collections.synchronizedList(new ArrayList<>());

    private ProjectCallback recording() {
        return new ProjectCallback() {
            @Override
            public void onProjectStart() {
                events.add("start");
            }

            @Override
            public void onProjectFinish() {
                events.add("finish");
            }

            @Override
            public void onTaskFinish(String taskName) {
                events.add("done " + taskName);
            }
        };
    }

    /**
     * Runs on the main thread (checked in the first test); for these named classes mName reads as
     * the class name, such as "OnMain" or "Holding".
     */
    class OnMain extends WaitableTask {
        @Override
        public void run() {
            events.add("run " + mName);
            threads.add(Thread.currentThread());
        }
    }

    /**
     * Runs on a thread other than the main one.
     */
    class OnWorker extends BackgroundTask {
        @Override
        public void run() {
            events.add("run " + mName);
            threads.add(Thread.currentThread());
        }
    }

    /**
     * Gets a generated name, eight lowercase hex digits as the first test checks.
     */
    class Random extends RandomIdTask {
        @Override
        public void run() {
            events.add("run random");
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void tasksRunInOrderOnTheirThreads() {
        TaskProject project = new TaskProject("order").add(new OnMain()).add(new OnWorker()).add(new Random()).setProjectCallback(recording());
        project.start();
        Await.until(project::isFinished);

        // Index 6 is the random task's finish: "start", then run and done for OnMain and for
        // OnWorker, fill indexes 0 to 4, and "run random" is 5.
        String randomName = events.get(6).substring("done ".length());
        assertTrue(randomName, randomName.matches("[0-9a-f]{8}"));
        assertEquals(Arrays.asList("start", "run OnMain", "done OnMain", "run OnWorker", "done OnWorker",
                "run random", "done " + randomName, "finish"), events);
        // threads holds the tasks' threads in run order: the main thread for OnMain, others for
        // the worker and random tasks.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(1));
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(2));
    }

    @Test
    public void aTaskThatMayNotRunIsSkippedAndCounted() {
        OnMain skipped = new OnMain() {
            @Override
            protected boolean getCanRunCondition() {
                return false;
            }

            @Override
            protected void notifyNotRunConditionMakeEffect() {
                events.add("skip");
            }
        };
        TaskProject project = new TaskProject("skip").add(skipped).add(new OnWorker()).setProjectCallback(recording());
        project.start();
        Await.until(project::isFinished);

        assertEquals(Arrays.asList("start", "skip", "done " + skipped.getName(), "run OnWorker", "done OnWorker", "finish"), events);
    }

    @Test
    public void aWaitingTaskHoldsTheNextUntilNotified() throws Exception {
        class Holding extends OnMain {
            @Override
            protected boolean waitForNotifyFinish() {
                return true;
            }
        }
        class EarlyNotify extends OnMain {
            @Override
            public void run() {
                super.run();
                // Notifying from inside run, before the project starts waiting, must not hang it:
                // EarlyNotify is still reported done.
                notifyWaitFinish();
            }

            @Override
            protected boolean waitForNotifyFinish() {
                return true;
            }
        }
        Holding holding = new Holding();
        TaskProject project = new TaskProject("wait").add(holding).add(new EarlyNotify()).add(new OnWorker()).setProjectCallback(recording());
        project.start();
        Await.until(() -> events.contains("run Holding"));
        // Only Holding has run; nothing after it starts while it waits.
        assertEquals(Arrays.asList("start", "run Holding"), events);

        // The notify comes from a thread other than the main one, and join makes sure it has
        // happened before the next wait.
        Thread other = new Thread(holding::notifyWaitFinish);
        other.start();
        other.join();
        Await.until(project::isFinished);
        assertEquals(Arrays.asList("start", "run Holding", "done Holding", "run EarlyNotify", "done EarlyNotify",
                "run OnWorker", "done OnWorker", "finish"), events);
    }

    @Test
    public void aFailingTaskIsRecordedAndTheProjectGoesOn() {
        OnWorker failing = new OnWorker() {
            @Override
            public void run() {
                // Throws before recording anything, so no "run" event appears for this task.
                throw new IllegalStateException("broken");
            }
        };
        TaskProject project = new TaskProject("fail").add(failing).add(new OnMain()).setProjectCallback(recording());
        project.start();
        Await.until(project::isFinished);

        // A failed task is listed by name, still gets its finish callback, and the next task runs.
        assertEquals(Collections.singletonList(failing.getName()), project.getFailedTasks());
        assertEquals(Arrays.asList("start", "done " + failing.getName(), "run OnMain", "done OnMain", "finish"), events);
    }

    @Test
    public void aNonSerialTaskDoesNotHoldTheNextButTheProjectWaitsForIt() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Built so that it doesn't hold the next task, and it blocks on the latch until the test
        // releases it.
        NamedTask beside = new NamedTask("beside", false, false) {
            @Override
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                events.add("run beside");
            }
        };
        TaskProject project = new TaskProject("beside").add(beside).add(new OnMain()).setProjectCallback(recording());
        project.start();
        Await.until(() -> events.contains("done OnMain"));
        // OnMain is done while beside is still blocked, yet the project isn't finished, because it
        // waits for every task.
        assertFalse(project.isFinished());

        release.countDown();
        Await.until(project::isFinished);
        assertEquals(Arrays.asList("start", "run OnMain", "done OnMain", "run beside", "done beside", "finish"), events);
    }

    @Test
    public void sceneChainRunsItsTasksInOrderAndStopsWhereOneHolds() {
        List<String> ran = new ArrayList<>();
        List<GameTask.TaskChainStep> held = new ArrayList<>();
        SceneTaskChain chain = new SceneTaskChain.Builder()
                .add(step -> {
                    ran.add("one");
                    step.proceed();
                })
                .add(step -> {
                    ran.add("two");
                    held.add(step);
                })
                .add(step -> {
                    ran.add("three");
                    step.proceed();
                })
                .build();
        // Step one proceeds, but step two keeps its step handle instead of proceeding, so step
        // three doesn't run.
        chain.proceed();
        assertEquals(Arrays.asList("one", "two"), ran);

        // Proceeding through the held handle resumes the chain at step three.
        held.get(0).proceed();
        assertEquals(Arrays.asList("one", "two", "three"), ran);
        // Once every step has run, another proceed on the chain runs nothing.
        chain.proceed();
        assertEquals(3, ran.size());
    }
}
