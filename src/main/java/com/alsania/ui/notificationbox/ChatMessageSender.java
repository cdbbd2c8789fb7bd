/*
 * Keeps outgoing chat messages in a map keyed by message id and runs each one as a retrying task
 * on a single background handler thread. enqueue stores a task and posts it. Each run sends
 * through OpenfireManager and then reposts itself ten seconds later, while the state read from
 * MessageStateStore decides whether later retries still happen. cancelTask and the task's own
 * exits drop the entry, and resendPending reposts every remaining task at once.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.alsania.provider.MessageStateStore;
import com.alsania.utils.OpenfireManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天消息发送管理类，用于实现消息队列管理与提交
 */
public class ChatMessageSender {
    /**
     * Synchronized because tasks remove themselves on the handler thread while enqueue, cancelTask
     * and resendPending run on the callers' threads.
     */
    private Map<Long, SendRetryTask> pendingTasks = Collections.synchronizedMap(new HashMap<Long, SendRetryTask>());
    private Handler handler;
    private static ChatMessageSender instance;
    private static Context appContext;

    /**
     * All tasks run one at a time on this single HandlerThread's looper, so no two task runs ever
     * overlap.
     */
    private ChatMessageSender() {
        HandlerThread thread = new HandlerThread("MyHandlerThread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ChatMessageSender getInstance(Context context) {
        // The stored context is replaced on every call, so broadcasts and sends use whichever
        // context was passed last.
        appContext = context;
        if (instance == null) {
            instance = new ChatMessageSender();
        }
        return instance;
    }


    public synchronized void cancelTask(Long msgid){
        if (pendingTasks != null && pendingTasks.size() > 0) {
            SendRetryTask task = pendingTasks.remove(msgid);
            // Removing the queued callbacks as well as the map entry stops a delayed retry that is
            // already posted for this task.
            handler.removeCallbacks(task);
        }
    }

    /**
     * 再次发送未完成的消息
     */
    public void resendPending() {
        new Thread() {
            public void run() {
                synchronized (ChatMessageSender.this) {
                    if (pendingTasks == null || pendingTasks.size() == 0)
                        return;
                    // Iterating a synchronized map needs its own lock held, so a task removing
                    // itself on the handler thread cannot change the map mid-loop.
                    synchronized (ChatMessageSender.this.pendingTasks) {
                        for (Map.Entry<Long, SendRetryTask> entry : ChatMessageSender.this.pendingTasks.entrySet()) {
                            // Removing first leaves each task with one queued run instead of the
                            // new post plus its earlier delayed one; retryCount is not reset, so
                            // these runs count toward the limit.
                            handler.removeCallbacks(entry.getValue());
                            handler.post(entry.getValue());
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 添加任务到队列
     */
    public synchronized void enqueue(int uid, long msgid, String msg, MessageStateStore provider) {
        SendRetryTask task = new SendRetryTask(uid, msgid, msg, provider);
        pendingTasks.put(msgid, task);
        handler.post(task);
    }

    public class SendRetryTask implements Runnable {

        /**
         * 发送给谁
         */
        private int targetId;
        /**
         * 消息id
         */
        private long msgId;
        /**
         * 消息内容
         */
        private String content;
        private MessageStateStore provider;
        /**
         * Counts runs so far: run 0 sends, runs 1 to 5 resend only while the stored state is 2,
         * and run 6 ends the task, so a message goes out at most six times, ten seconds apart.
         */
        private int retryCount;

        public SendRetryTask(int targetId, long msgId, String content, MessageStateStore provider) {
            this.targetId = targetId;
            this.msgId = msgId;
            this.content = content;
            this.provider = provider;
        }

        @Override
        public void run() {
            if (retryCount == 0) {
                OpenfireManager.getInstance().ensureConnected(retryCount);
                OpenfireManager.getInstance().sendChatMessage(targetId + "", content, appContext);
            } else if(retryCount > 5){
                // The state changes from 2 to 4 only if it is still 2. updateStateIfMatch returns
                // false when the row matched and moved; only then is a fail broadcast sent carrying
                // the message id.
                boolean flag = provider.updateStateIfMatch(msgId + "", 2, 4);
                if(!flag){
                    Intent sendBroadCast = new Intent("com.alsania.action_openfire_msg_sendfail");
					sendBroadCast.putExtra("msgid", msgId);
					appContext.sendOrderedBroadcast(sendBroadCast, null);
                }
                pendingTasks.remove(msgId);
                return;
            } else {
                // A state other than 2 means the message is no longer waiting for delivery, so
                // retrying stops and the entry is dropped.
                int state = provider.getState(msgId + "");
                if(state != 2){
                    pendingTasks.remove(msgId);
                    return;
                }
                OpenfireManager.getInstance().ensureConnected(retryCount);
                OpenfireManager.getInstance().sendChatMessage(targetId + "", content, appContext);
            }
            // Reached only after a send; the task reposts itself and keeps doing so until one of
            // the early returns above.
            retryCount++;
            handler.postDelayed(this, 10 * 1000);
        }
    }
}
