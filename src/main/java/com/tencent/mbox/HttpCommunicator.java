/*
 * Sends HTTP requests from a bounded queue and reports each result to the request's listener.
 * enqueue adds up to 20 requests under a shared lock and wakes waiters. start creates a CommThread
 * bound to this sender, and stop or cancel clear the queue. performRequest handles one request: it
 * connects directly or through a proxy, retries once in the other mode, follows up to 16
 * redirects, reads the body up to a size cap and calls onResponse or onError. The static useProxy
 * is shared by all instances and keeps the mode of the last success; package code reaches the
 * queue, lock and running flag through the static accessors.
 */
package com.tencent.mbox;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

/**
 * 基于 HTTP 的异步通信发送器
 */
public final class HttpCommunicator {

    /**
     * Static, so a mode learned by one sender carries over to every later request.
     */
    public static boolean useProxy = false;
    /** WAP 代理地址, 由 JAD 属性 MBox-Proxy 设置 */
    public static String proxyUrl;
    private volatile boolean running = false;
    /**
     * Zero-length array used only as the monitor guarding queue and its wait/notify signalling.
     */
    private int[] lock = new int[0];
    private Vector queue;
    private final int maxQueue = 20;
    private CommThread worker;
    private NetworkInfo handler;

    /**
     * 创建HTTP通信发送器
     */
    public HttpCommunicator(NetworkInfo handler, int useProxy) {
        this.queue = new Vector(maxQueue);
        this.handler = handler;
    }

    /**
     * 将请求消息投入异步发送队列
     */
    public final void enqueue(HttpRequest msg) {
        synchronized (this.lock) {
            // A request arriving when 20 are already queued is dropped without any callback.
            if (queue.size() < maxQueue) {
                queue.addElement(msg);
                this.lock.notifyAll(); //唤醒等待的发送线程
            }
        }
    }

    /**
     * 启动异步发送线程
     */
    public final void start() {
        // A second start while running creates no extra thread; after stop a fresh CommThread is
        // created.
        if (this.running) return;

        this.running = true;
        this.worker = new CommThread(this);
        this.worker.setPriority(5);
        this.worker.start();
    }

    /**
     * 停止异步发送线程
     */
    public final void stop() {
        // Clearing running makes an in-progress body read in performRequest abort on its next
        // chunk.
        this.running = false;
        synchronized (this.lock) {
            this.queue.removeAllElements();
            this.lock.notifyAll(); //唤醒等待的发送线程
        }
    }

    /**
     * 终止异步发送线程处理的当前消息
     */
    public final void cancel() {
        synchronized (this.lock) {
            this.queue.removeAllElements();
            this.lock.notifyAll(); //唤醒等待的发送线程
        }
        // worker is assigned only by start, so cancel must follow start. performRequest checks
        // this flag after the response code, during the body read and before the success callback.
        this.worker.cancelled = true;
    }

    /**
     * 执行HTTP请求
     */
    static void performRequest(HttpCommunicator comm, HttpRequest msg, CommThread worker, boolean preferProxy) {
        boolean failed = false;
        // Carries either the body or an error message to the listener.
        HttpRequest response = new HttpRequest(null, null, null);
        ResponseListener client = msg.getListener();

        // 从上次成功的代理状态开始尝试
        boolean useProxy = HttpCommunicator.useProxy;

        HttpConnection connection = null;
        DataInputStream istream = null;
        OutputStream ostream = null;
        ByteArrayOutputStream baos = null;
        try {
            boolean secondTry = false;
            String url;
            String goonUrl;
            int code;
            int count = 0;
            while (true) {
                url = msg.getUrl();
                if (useProxy) {
                    //url跳转到服务器代理
                    String proxyUrl = HttpCommunicator.proxyUrl;

                    int d = "http://".length();
                    String host, uri;
                    int e = url.indexOf('/', d);
                    if (e < 0) {        // URL 中不带路径的情况, 如 http://abc.com
                        uri = "";
                        host = url.substring(d);
                    } else {
                        uri = url.substring(e);
                        host = url.substring(d, e);
                    }

                    connection = (HttpConnection) Connector.open(proxyUrl + uri);
                    // X-Online-Host passes the real host to the proxy, since the connection itself
                    // goes to the proxy address.
                    connection.setRequestProperty("X-Online-Host", host);
                } else {
                    connection = (HttpConnection) Connector.open(url); //打开Http连接
                }

                //根据需要设置Http请求头的通用属性
                connection.setRequestMethod(msg.getMethod());
                connection.setRequestProperty("Q-UA", comm.handler.getUserAgent());
                connection.setRequestProperty("screen", comm.handler.getScreen());
                connection.setRequestProperty("bigchar", comm.handler.getBigChar());
                connection.setRequestProperty("midchar", comm.handler.getMidChar());
                connection.setRequestProperty("smlchar", comm.handler.getSmallChar());

                //如果发送的是POST,则写入POST数据
                if (msg.getMethod().equals("POST")) {
                    byte[] buf = msg.getBody();
                    // Headers are set before the output stream is opened, as HTTP headers must
                    // precede the body.
                    connection.setRequestProperty("Content-Length", String.valueOf(buf.length));
                    ostream = ((OutputConnection) connection).openOutputStream();
                    ostream.write(buf);
                }

                try {
                    // 在 wtk 模拟器上先等待3秒
                    if (comm.handler.getUserAgent().indexOf("wtk") >= 0) {
                        Thread.sleep(3000);
                    }

                    //连接Http,并获取返回码
                    code = connection.getResponseCode();
                    if (worker.cancelled) {
                        // 已取消: 释放连接后直接返回, 不回调
                        return;
                    }
                } catch (Throwable th) {
                    // Only the first failure is retried. Redirects also set secondTry, so a
                    // failure after any redirect is rethrown to the outer handlers.
                    if (secondTry) {
                        throw th;
                    } else {
                        // 切换代理方式再试一次
                        useProxy = !useProxy;
                        secondTry = true;
                        try {
                            if (ostream != null) {
                                ostream.close();
                            }
                            connection.close();
                            Thread.sleep(80);
                        } catch (Throwable th2) {
                        }
                        continue;
                    }
                }

                // Handles 301 and 302 only. After 16 redirects a further one leaves the loop and
                // falls into the failure branch below.
                if (((code == HttpConnection.HTTP_MOVED_TEMP) || (code == HttpConnection.HTTP_MOVED_PERM))
                        && (count < 16)) { //重定向
                    goonUrl = connection.getHeaderField("Location"); //获取重定向URL
                    if (goonUrl != null) {
                        try {
                            if (ostream != null) {
                                ostream.close();
                            }
                            connection.close();
                            Thread.sleep(80);
                        } catch (Throwable th) {}
                        msg.setUrl(goonUrl);
                        // The redirected request is always a GET, so a POST body is not sent
                        // again.
                        msg.setMethod("GET");
                        secondTry = true;
                        count++;
                    } else {
                        throw new IOException("Redirect failed!");
                    }
                } else {
                    // Any other status ends the loop, and the branch below reads the body or
                    // reports failure.
                    break;
                }
            }

            //根据返回代码转不同情况处理
            if (code == HttpConnection.HTTP_OK || code == HttpConnection.HTTP_PARTIAL) {
                //读取响应数据
                istream = ((InputConnection)connection).openDataInputStream();
                baos = new ByteArrayOutputStream();
                int len;
                byte[] buf = new byte[1024];
                byte[] data;
                boolean isTooLarge = false;
                // receivedBytes accumulates on the request object, and each chunk is counted
                // before the limit and stop checks run.
                while ((len = istream.read(buf)) > 0) {
                    msg.receivedBytes += len;
                    // Limit of 409600 bytes (400 KiB) unless the request is unlimited; reaching it
                    // reports onError with no error message set.
                    if (!msg.isSizeUnlimited() && msg.receivedBytes >= 409600) {
                        //当通信流量超出最大值
                        isTooLarge = true;
                        break;
                    }
                    // Stop or cancel throws into the IOException handler, which stays silent only
                    // when cancelled.
                    if ((!comm.running) || worker.cancelled) {
                        //如果通信器已经停止或者取消动作已执行，则抛出异常中断消息处理
                        throw new IOException("HttpCommunicator closed or msg caceled!");
                    }
                    baos.write(buf, 0, len); //增量读取响应内容
                }
                baos.flush();
                data = baos.toByteArray();
                if (isTooLarge == true) {
                    //超出最大流量的情况，回调通知客户端
                    failed = true;
                } else {
                    //获取原始响应数据，准备回调通知客户端
                    response.setData(data);
                }
            } else {
                //非正常处理情况，回调通知客户端出现Http失败
                failed = true;
                String message = code + " " + connection.getResponseMessage();
                // The listener gets a fixed user-facing message whatever the status code.
                response.setErrorMessage("网络连接遇到未知错误, 请稍后再试!");
            }
        } catch (IllegalArgumentException e) {
            //参数异常，回调通知客户端出现非法参数错误
            failed = true;
            String msg2 = "IllegalArgumentException: " + e.getMessage();
            response.setErrorMessage("网络连接遇到非法错误, 请检查您的网络设置再试!");
        } catch (ConnectionNotFoundException e) {
            //连接异常，回调通知客户端出现网络连接无法找到错误
            failed = true;
            String msg2 = "ConnectionNotFoundException: " + e.getMessage();
            response.setErrorMessage("无法找到指定网络连接, 请稍后再试!");
        } catch (IOException e) {
            //I/O异常，回调通知客户端出现Http通信超时错误(已取消时不通知)
            if (!worker.cancelled) {
                failed = true;
                response.setErrorMessage("连接超时,请重试.");
            }
        } catch (SecurityException e) {
            //安全异常，回调通知客户端出现通信安全错误
            failed = true;
            String msg2 = "SecurityException: " + e.getMessage();
            response.setErrorMessage("连接错误,请重试.");
        } catch (Throwable th) {
            //未知异常，回调通知客户端出现未知错误
            failed = true;
            String msg2 = "Throwable: " + th.getMessage();
            response.setErrorMessage("网关连接遇到未知错误, 请确认后再试!");
        } finally {
            //关闭通信连接，释放资源
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                }
            }
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                }
            }
        }

        // 发回回调
        if (failed) {
            try {
                // Listener exceptions are caught and printed so they do not propagate out of
                // performRequest.
                client.onError(response);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            try {
                // 记录当前的 proxy 状态;要是代理的，以后全部用代理
                if (comm.useProxy != useProxy) {
                    comm.useProxy = useProxy;
                }
                // Even after a success, a cancelled request gets no callback.
                if (!worker.cancelled) {
                    client.onResponse(response);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * 获取当前通信队列
     */
    static Vector getQueue(HttpCommunicator comm) {
        // Package-level access to the queue that enqueue fills and stop or cancel clear.
        return comm.queue;
    }

    /**
     * 获取当前通信线程锁
     */
    static int[] getLock(HttpCommunicator comm) {
        return comm.lock;
    }

    /**
     * 获取运行状态
     */
    static boolean isRunning(HttpCommunicator comm) {
        return comm.running;
    }
}
