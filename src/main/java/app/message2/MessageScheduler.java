/*
 * Queues outgoing chat messages and retries them on one background Handler thread until the
 * MessageCounter stops reporting state 2 or six attempts have run. schedule stores a SendTask by
 * message id and posts it. Each run sends through ChatConnection and reposts itself after 10
 * seconds. pendingTasks records the live tasks: cancelTask, cancelAll and the task's own exit
 * paths remove entries, and resendAll, called after an XMPP reconnection, reposts them all at
 * once.
 */
package app.message2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import app.message.MessageCounter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageScheduler  {

    /**
     * Static and replaced by every getInstance call; tasks use it for sending and for the failure
     * broadcast.
     */
    private static Context appContext;

    private static MessageScheduler instance;

    private Handler handler;

    /**
     * Keyed by message id; scheduling an id already present replaces the entry while the earlier
     * task stays posted.
     */
    private Map<Long,SendTask> pendingTasks = Collections.synchronizedMap(new HashMap<Long,SendTask>());

    private MessageScheduler(){
        HandlerThread thread = new HandlerThread("MyHandlerThread");
        thread.start(); // 必须先启动线程
        // 获取线程中的 Looper
        handler = new Handler(thread.getLooper());
    }

    /**
     * Not synchronized; the first call creates the instance, and every call replaces the stored
     * context.
     */
    public static MessageScheduler getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new MessageScheduler();
        }
        return instance;
    }

    /**
     * Runs on a new thread so the caller never waits for the locks. Iterating a synchronizedMap
     * requires holding the map's own lock, hence the inner block; each task is unposted before the
     * map is cleared.
     */
    public void cancelAll(){
        Thread pthread = new Thread(){
            @Override
            public void run() {
                synchronized (MessageScheduler.this){
                    if(pendingTasks != null && pendingTasks.size() != 0) {
                        synchronized (pendingTasks) {
                            Iterator it = pendingTasks.entrySet().iterator();
                            while(it.hasNext()){
                                Map.Entry<Long,SendTask> entry = (Map.Entry<Long,SendTask>)it.next();
                                handler.removeCallbacks(entry.getValue());
                            }
                            pendingTasks.clear();
                        }
                    }
                }
            }
        };
        pthread.start();
    }

    public synchronized void cancelTask(Long msgid) {
        if(pendingTasks != null && pendingTasks.size() > 0){
            SendTask task = pendingTasks.remove(msgid);
            handler.removeCallbacks(task);
        }
    }

    /**
     * Each task's queued delayed run is removed before it is posted again, so it runs once now
     * rather than twice; retry counts keep their values.
     */
    public void resendAll(){
        Thread pthread = new Thread(){
            @Override
            public void run() {
                synchronized (MessageScheduler.this){
                    if(pendingTasks != null && pendingTasks.size() != 0) {
                        synchronized (pendingTasks) {
                            Iterator it = pendingTasks.entrySet().iterator();
                            while(it.hasNext()){
                                Map.Entry<Long,SendTask> entry = (Map.Entry<Long,SendTask>)it.next();
                                handler.removeCallbacks(entry.getValue());
                                handler.post(entry.getValue());
                            }
                        }
                    }
                }
            }
        };
        pthread.start();
    }

    /**
     * Attempt 0 is posted immediately; the task itself reposts every later attempt.
     */
    public synchronized  void schedule(int toUserId,long msgid,String content,MessageCounter checker) {
        SendTask pendingTask;
        pendingTask = new SendTask(toUserId,msgid,content,checker);
        pendingTasks.put(msgid,pendingTask);
        handler.post(pendingTask);
    }

    public class SendTask implements Runnable{

        private int toUserId;

        private long msgId;

        private String content;

        private int retryCount;//重发次数

        private MessageCounter checker;

        public SendTask(int toUserId,long msgId,String content,MessageCounter checker) {
            this.toUserId = toUserId;
            this.msgId = msgId;
            this.content = content;
            this.checker = checker;
        }


        /**
         * Attempt 0 always sends. Attempts 1 to 5 resend only while checker.getSendState is 2 and stop
         * otherwise. After more than 5, the task ends and broadcasts a send failure when
         * updateSendStateIfMatch(…, 2, 4) is false.
         */
        @Override
        public void run() {
            if (retryCount == 0) {
                ChatConnection.getInstance().checkConnection(retryCount);
                // The return value is ignored; whether the next run resends depends only on the
                // checker's state.
                ChatConnection.getInstance().sendMessage(toUserId + "", content, appContext);
            } else {
                if (retryCount > 5) {
                    if (!checker.updateSendStateIfMatch(msgId + "", 2, 4)) {
                        Intent intent = new Intent("com.alsania.action_openfire_msg_sendfail");
                        intent.putExtra("msgid", msgId);
                        appContext.sendOrderedBroadcast(intent, null);
                        if (pendingTasks != null && pendingTasks.size() != 0) {
                            pendingTasks.remove(msgId);
                        }
                    } else {
                        if (pendingTasks != null && pendingTasks.size() != 0) {
                            pendingTasks.remove(msgId);
                        }
                    }
                    return;
                } else {
                    if (checker.getSendState(msgId + "") == 2) {
                        ChatConnection.getInstance().checkConnection(retryCount);
                        ChatConnection.getInstance().sendMessage(toUserId + "", content, appContext);
                    } else {
                        if (pendingTasks != null && pendingTasks.size() != 0) {
                            pendingTasks.remove(msgId);
                        }
                        return;
                    }
                }
            }
            // With the 10-second delay, attempts run at about 0, 10, 20, 30, 40 and 50 s, and the
            // run at 60 s, with retryCount 6, ends the task.
            retryCount++;
            handler.postDelayed(this, 10 * 1000);
        }
    }


}
