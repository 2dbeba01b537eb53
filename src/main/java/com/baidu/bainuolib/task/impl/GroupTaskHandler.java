/*
 * Adds priority-keyed groups on top of MainThreadTaskDispatcher. Each task the parent accepts is
 * also kept in the set for its priority, unless that priority is -1. A group command runs the
 * chosen set on the calling thread, empties it and cancels pending delayed posts. A grouped
 * delayed task therefore runs at its delay or at the command, whichever comes first.
 */
package com.baidu.bainuolib.task.impl;

import android.os.Message;
import android.util.SparseArray;

import com.baidu.bainuolib.task.Task;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Groups tasks by their priority value so a whole group can be run at once.
 */
public class GroupTaskHandler extends MainThreadTaskDispatcher {

    /**
     * Maps a priority to the tasks waiting in that group.
     */
    private SparseArray<HashSet<Task>> groupedTasks = new SparseArray<HashSet<Task>>();

    @Override
    public int addTask(Task task) {
        int taskId = super.addTask(task);
        // super returns 0 for null and the task id otherwise, so a task with a negative id is run
        // or scheduled but never grouped. A zero-delay task has already run yet is still grouped,
        // so a later group command runs it again.
        if (taskId >= 0) {
            addToGroup(task);
        }
        return taskId;
    }

    @Override
    public void removeTask(Task task) {
        super.removeTask(task);
        removeFromGroup(task);
    }

    private void addToGroup(Task task) {
        int groupId = task.getPriority();
        if (groupId != -1) {
            HashSet<Task> group = groupedTasks.get(groupId);
            if (group == null) {
                group = new HashSet<Task>();
                groupedTasks.put(groupId, group);
            }
            group.add(task);
        }
    }

    private void removeFromGroup(Task task) {
        int groupId = task.getPriority();
        if (groupId != -1) {
            HashSet<Task> group = groupedTasks.get(groupId);
            if (group != null) {
                group.remove(task);
            }
        }
    }

    /**
     * Clears through the iterator, then calls super.removeTask, which only cancels the pending
     * delayed post.
     */
    private void removeAll(HashSet<Task> tasks) {
        Iterator<Task> itor = tasks.iterator();
        while (itor.hasNext()) {
            Task t = itor.next();
            itor.remove();
            super.removeTask(t);
        }
    }

    @Override
    public void handleMessage(Message message) {
        // runs and clears every task of the group given in arg2
        if (message.arg1 == 0x00FF0000) {
            HashSet<Task> groupTasks = groupedTasks.get(message.arg2);
            if (groupTasks != null && !groupTasks.isEmpty()) {
                // Runnables must not add or remove tasks of this same group while the loop runs,
                // because changing a HashSet during for-each iteration throws
                // ConcurrentModificationException.
                for (Task task : groupTasks) {
                    runTask(task);
                }
                removeAll(groupTasks);
            }
        }
    }
}
