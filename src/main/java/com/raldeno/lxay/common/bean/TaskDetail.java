/*
 * Read-only task entry; status is a string, so compare it with "1".equals(status).
 */
package com.raldeno.lxay.common.bean;

/**
 * 新手任务。status 为 "1" 表示已完成。
 */
public class TaskDetail {
	private String taskId;
	private String status;

	public String getTaskId() {
		return taskId;
	}

	public String getStatus() {
		return status;
	}
}
