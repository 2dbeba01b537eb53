/*
 * Schedules Runnable tasks by integer id; each task receives its id and a completion callback.
 */
package com.baidu.cyvoto.datasource.loader;

/**
 * 任务管理器接口
 */
public interface TaskExecutor {

	public boolean init();

	public int schedule(Task task);

	public boolean cancel(int taskId);

	public static interface Task extends Runnable {

		public void setId(int id);

		public void onComplete(Object result);
	}
}
