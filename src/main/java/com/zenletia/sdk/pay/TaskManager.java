/*
 * Tracks running BuyTasks so they can be found by their stored order id. startTask files a task in
 * the id map, or in a list when it has no id yet, then notifies the new-task listener and starts
 * the task. The manager's own task callback moves a task into the map once its order is created
 * and removes it when it finishes. destroy cancels every tracked task and nulls both collections,
 * so later callbacks become no-ops.
 */
package com.zenletia.sdk.pay;

import androidx.collection.LongSparseArray;

import java.util.LinkedList;
import java.util.List;

/**
 * 购买任务管理器。
 */
class TaskManager {
    /**
     * Keyed by stored order id; findTask can return only tasks held here.
     */
    private LongSparseArray<BuyTask> taskMap = new LongSparseArray<>();
    private List<BuyTask> noIdTasks = new LinkedList<>();
    private OnNewTaskListener onNewTaskListener;

    interface OnNewTaskListener {
        void onNewTask(BuyTask task);
    }

    /**
     * 开始执行一个购买任务。
     */
    void startTask(BuyTask task) {

        Long payOrderId = task.getPayOrderId();
        if (payOrderId == null) {
            noIdTasks.add(task);
        } else {
            taskMap.put(payOrderId, task);
        }

        // The listener runs before start, so any callbacks it attaches are in place before the
        // task begins.
        if (onNewTaskListener != null) {
            onNewTaskListener.onNewTask(task);
        }

        task.addCallback(buyTaskCallback);
        task.start();
    }

    /**
     * 根据支付订单信息表 id 找到购买任务。
     */
    BuyTask findTask(long payOrderId) {
        // Returns null for an unknown id and for tasks still waiting for an order id, since those
        // sit only in noIdTasks.
        return taskMap.get(payOrderId, null);
    }

    void destroy() {
        if (taskMap != null) {
            for (int i = 0; i < taskMap.size(); i++) {
                BuyTask task = taskMap.valueAt(i);
                // The callback is removed first, so this manager does not react to events a cancel
                // may raise while the collection is being iterated.
                task.removeCallback(buyTaskCallback);
                task.cancel();
            }
            taskMap = null;
        }
        if (noIdTasks != null) {
            for (BuyTask task : noIdTasks) {
                task.removeCallback(buyTaskCallback);
                task.cancel();
            }
            noIdTasks = null;
        }
    }

    void setOnNewTaskListener(OnNewTaskListener onNewTaskListener) {
        this.onNewTaskListener = onNewTaskListener;
    }

    private BuyTask.Callback buyTaskCallback = new BuyTask.Callback() {

        @Override
        void onTaskFinished(BuyTask task) {
            if (noIdTasks != null) {
                noIdTasks.remove(task);
            }
            if (taskMap != null) {
                Long payOrderId = task.getPayOrderId();
                if (payOrderId != null) {
                    taskMap.remove(payOrderId);
                }
            }
        }

        @Override
        void onPayOrderCreated(BuyTask task, long payOrderId) {
            // Moving the task from the no-id list into the map lets later lookups by order id find
            // a newly created purchase.
            if (noIdTasks != null) {
                noIdTasks.remove(task);
            }
            if (taskMap != null) {
                taskMap.put(payOrderId, task);
            }
        }
    };
}
