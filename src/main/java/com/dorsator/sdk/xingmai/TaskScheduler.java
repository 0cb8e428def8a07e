/*
 * Runs queued tasks one at a time on the main thread, waiting a fixed delay after each one
 * finishes before starting the next.
 */
package com.dorsator.sdk.xingmai;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;

public class TaskScheduler {

    /** 一个任务执行完后,到执行下一个任务之间的延迟时间*/
    private final long delayMillis;
    private final Handler handler;
    private final Queue<Runnable> taskQueue;

    /** 当前任务队列中有可运行的任务或者正在运行*/
    private boolean isTaskRunning;

    public TaskScheduler(long delayMillis) {
        handler = new Handler(Looper.getMainLooper());
        taskQueue = new LinkedList<>();
        isTaskRunning = false;
        this.delayMillis = delayMillis;
    }

    /** 循环执行队列中的任务,直到队列为空*/
    private synchronized void executeNext() {
        if (taskQueue.isEmpty()) {
            isTaskRunning = false;
            return;
        }

        /** 取出下一个任务,在主线程执行*/
        isTaskRunning = true;
        Runnable runnable = taskQueue.poll();
        // The next executeNext is posted only after the task returns. With a 2000 ms delay, tasks
        // queued together each start about 2 s after the previous one ends, and isTaskRunning
        // stays true until the queue is found empty.
        handler.post(() -> { runnable.run(); handler.postDelayed(this::executeNext, delayMillis); });
    }

    public synchronized void execute(Runnable r) {
        taskQueue.add(r);
        // Starts the chain only when none is active; otherwise the running chain picks the new
        // task up in order.
        if (!isTaskRunning) {
            executeNext();
        }
    }
}
