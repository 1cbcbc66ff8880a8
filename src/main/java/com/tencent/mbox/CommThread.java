/*
 * Worker loop for one HttpCommunicator. It sleeps on the communicator's lock while the queue is
 * empty and runs queued requests one at a time, oldest first, until the communicator stops
 * running.
 */
package com.tencent.mbox;

import java.util.Vector;

/**
 * 异步发送线程: 队列为空时等待, 否则依次取出请求执行
 */
final class CommThread extends Thread {

    /** 当前消息已被取消 */
    volatile boolean cancelled = false;

    private HttpCommunicator comm;

    CommThread(HttpCommunicator comm) {
        this.comm = comm;
    }

    public final void run() {
        int[] lock = HttpCommunicator.getLock(comm);
        Vector queue = HttpCommunicator.getQueue(comm);
        while (HttpCommunicator.isRunning(comm)) {
            HttpRequest msg;
            synchronized (lock) {
                if (queue.size() == 0) {
                    try {
                        // Producers must notify on this same lock. After waking, the loop
                        // re-checks the running flag and the queue.
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                msg = (HttpRequest) queue.elementAt(0);
                queue.removeElementAt(0);
            }
            // The request runs outside the lock, so more can be queued during a slow exchange. The
            // flag is reset before each request.
            cancelled = false;
            HttpCommunicator.performRequest(comm, msg, this, HttpCommunicator.useProxy);
        }
    }
}
