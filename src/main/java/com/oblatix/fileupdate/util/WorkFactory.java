/*
 * Runs named pools of worker threads that take tasks from a shared first-in, first-out list. A
 * single shared factory maps each identity string to a WorkerTeam. A team's constructor creates
 * its queue and workerCount WorkThread objects but starts none of them, so the caller must call
 * start() on the returned team. Tasks added through the factory or the team are appended under the
 * queue's lock, and waiting workers are woken. Each worker takes the head task and runs taskBegin,
 * taskOn and taskEnd on its own thread, while suspend, resume and dissolve flip per-thread flags
 * guarded by each thread's own monitor.
 */
package com.oblatix.fileupdate.util;

import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 业务管理器
 */
public class WorkFactory {
	/**
	 * Created lazily by getInstance; every caller gets this one instance.
	 */
	private static WorkFactory uniqueInstance = null;

	/**
	 * Keyed by team identity; every method below reads or writes it while holding this map's lock,
	 * so a check followed by a put or get cannot interleave with another caller.
	 */
	private HashMap<String, WorkerTeam> teamMap = new HashMap<String, WorkerTeam>();

	private static final String TAG = "WorkFactory";

	private WorkFactory() {
	}

	/**
	 * Synchronized on the class, so two threads making the first call at once cannot create two
	 * factories.
	 */
	public synchronized static WorkFactory getInstance() {
		if (uniqueInstance == null)
			uniqueInstance = new WorkFactory();

		return uniqueInstance;
	}

	public void suspendFactoy() {

	}

	public void dissolveFactoy() {

	}

	/**
	 * When the identity is already registered, the existing team is returned and workerCount is
	 * ignored, so a second call never resizes a team. A null identity returns null, and the
	 * returned team is not started here.
	 */
	public WorkerTeam assembleTeam(String identity, int workerCount) {
		WorkerTeam newTeam = null;
		if (null != identity) {
			synchronized (teamMap) {
				if (!teamMap.containsKey(identity)) {
					newTeam = new WorkerTeam(identity, workerCount);
					teamMap.put(identity, newTeam);
				}
				newTeam = teamMap.get(identity);
			}
		}

		return newTeam;
	}

	public boolean isWaitBusiness() {
		return false;
	}

	/**
	 * A null argument or an unknown identity does nothing, and the team's result code is
	 * discarded, so a task sent to a team built with no workers is dropped silently.
	 */
	public void addWorkTask(String identity, WorkTask temp) {
		if (null != identity && null != temp) {
			synchronized (teamMap) {
				if (teamMap.containsKey(identity)) {
					teamMap.get(identity).addWorkTask(temp);
				}
			}
		}
	}

	/**
	 * Returns -1 for a null argument or an unknown identity; otherwise returns the team's code: 0
	 * when removed, -1 when the task is not queued (never added or already taken by a worker), -2
	 * when the team has no queue.
	 */
	public int removeWorkTask(String identity, WorkTask temp) {
		int errorCode = -1;
		if (null != identity && null != temp) {
			synchronized (teamMap) {
				if (teamMap.containsKey(identity)) {
					errorCode = teamMap.get(identity).removeWorkTask(temp);
				}
			}
		}

		return errorCode;
	}

	public void clearWorkTask(String identity) {
		if (null != identity) {
			synchronized (teamMap) {
				if (teamMap.containsKey(identity)) {
					teamMap.get(identity).clearWorkTask();
				}
			}
		}

		return;
	}

	/**
	 * Returns the suspended team, or null when none matched; continueTeam on that team resumes it.
	 */
	public WorkerTeam suspendTeam(String identity) {
		WorkerTeam worker = null;

		synchronized (teamMap) {
			if (null != identity && teamMap.containsKey(identity)) {
				worker = teamMap.get(identity);
				worker.suspendTeam();
			}

			return worker;
		}
	}

	/**
	 * Always returns 0, and the entry stays in the map, so a later assembleTeam with this identity
	 * returns the dissolved team.
	 */
	public int dissolveTeam(String identity) {
		int errorCode = 0;

		synchronized (teamMap) {
			if (null != identity && teamMap.containsKey(identity)) {
				teamMap.get(identity).dissolve();
			}
		}

		return errorCode;
	}

	public class WorkerTeam {
		private int workerCount = 0;
		private List<WorkTask> processLine = null;
		private List<WorkThread> workers = null;
		public String identity = null;

		/**
		 * A workerCount of zero or less leaves processLine and workers null, which makes every
		 * queue method return an error code and makes start, suspend, continue and dissolve do
		 * nothing. All workers share the one processLine list, which is both the queue and its
		 * wait monitor.
		 */
		public WorkerTeam(String app, int workerCount) {
			this.workerCount = workerCount;
			this.identity = app;
			if (this.workerCount > 0) {
				processLine = new ArrayList<WorkFactory.WorkTask>();
				workers = new ArrayList<WorkFactory.WorkThread>();

				for (int index = this.workerCount; index > 0; --index) {

					workers.add(new WorkThread(this, processLine));
				}
			}
		}

		public boolean isWaitWork() {
			return false;
		}

		public int addWorkTask(WorkTask temp) {
			int result = 0;
			if (processLine == null) {
				result = -1;
			} else {
				synchronized (processLine) {
					processLine.add(temp);
					// notifyAll wakes every worker blocked on the empty queue; those that lose the
					// race to take the task find the queue empty again and loop.
					processLine.notifyAll();
				}
			}

			return result;
		}

		public int removeWorkTask(WorkTask temp) {
			int result = -1;
			if (processLine == null) {
				result = -2;
			} else {
				synchronized (processLine) {
					if (processLine.contains(temp)) {
						if (processLine.remove(temp)) {
							result = 0;
						}
					}
				}
			}

			return result;
		}

		public int clearWorkTask() {
			int result = 0;
			if (processLine == null) {
				result = -1;
			} else {
				synchronized (processLine) {
					processLine.clear();
				}
			}

			return result;
		}

		/**
		 * Clears each worker's run flag and notifies it, which frees a worker parked in
		 * suspension. It then empties the queue and wakes queue waiters. Each thread returns at
		 * its next flag check, after any task it is already running. Queued tasks are dropped
		 * without their callbacks.
		 */
		public void dissolve() {
			if (processLine != null && workers != null) {
				for (WorkThread temp : workers) {
					synchronized (temp) {
						temp.setExited(false);
						temp.notify();
					}
				}
				workers.clear();
				synchronized (processLine) {
					processLine.clear();
					processLine.notifyAll();
				}
			}
		}

		/**
		 * Takes effect only when a worker next reaches the flag check at the top of its loop, so a
		 * running task finishes first, and a worker blocked on an empty queue stays blocked until
		 * a task arrives.
		 */
		public void suspendTeam() {
			if (processLine != null && workers != null) {
				for (WorkThread temp : workers) {
					synchronized (temp) {
						temp.suspendWork();
					}
				}
			}
		}

		public void continueTeam() {
			if (processLine != null && workers != null) {
				for (WorkThread temp : workers) {
					synchronized (temp) {
						temp.continueWork();
					}
				}
			}
		}

		public void start() {
			if (processLine != null && workers != null) {
				LogUtil.debugLog(TAG, this.identity + "  start workers");
				for (WorkThread temp : workers) {
					// The isStarted guard keeps a repeated start() from calling Thread.start twice
					// on one thread, which throws IllegalThreadStateException.
					if (!temp.isStarted()) {
						LogUtil.debugLog(TAG,
								this.identity + "  worker "
										+ workers.indexOf(temp) + " start work");
						temp.start();
						temp.setStart(true);
					}
				}
			}
		}
	}

	public class WorkThread extends Thread {

		private boolean isStarted = false;
		// true while the thread is allowed to run; set to false to make it exit
		private boolean isExit = false;
		private boolean isSuspend = false;
		private WorkerTeam team = null;
		private List<WorkTask> processLine = null;

		public WorkThread(WorkerTeam team, List<WorkTask> processLine) {
			this.team = team;
			this.processLine = processLine;
			// Marks the thread as allowed to run; isExit must be true before run() starts, or the
			// loop returns on its first pass.
			setExited(true);
		}

		public void suspendWork() {
			synchronized (this) {
				isSuspend = true;
			}
		}

		public void continueWork() {
			synchronized (this) {
				isSuspend = false;
				notify();
			}
		}

		public void setExited(boolean state) {
			synchronized (this) {
				isExit = state;
			}
		}

		public void setStart(boolean start) {
			synchronized (this) {
				isStarted = start;
			}
		}

		public boolean isExited() {
			synchronized (this) {
				return isExit;
			}
		}

		public boolean isStarted() {
			synchronized (this) {
				return isStarted;
			}
		}

		@Override
		public void run() {
			while (true) {
				try {
					// Every pass sleeps 100 ms first, so one worker handles at most one task per
					// 100 ms plus the task's own time; an interrupt is only printed.
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (this) {
					if (!isExit)
						return;

					if (isSuspend) {
						try {
							// Parks on this thread's monitor until continueWork or dissolve calls
							// notify.
							wait();
						} catch (Exception eX) {
							if (!isExit)
								return;
						}
					}
				}
				WorkTask temp = null;
				synchronized (processLine) {
					// Waits only while the queue is empty and the thread is still meant to run.
					// The size is checked again after waking because another worker may have taken
					// the task or dissolve may have cleared the list; continue loops back to the
					// exit check.
					if (processLine.size() == 0 && isExited()) {
						try {
							processLine.wait();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (processLine.size() == 0)
						continue;

					temp = processLine.get(0);
					processLine.remove(0);
				}
				if (null != temp) {
					// The callbacks run after the queue lock is released, so other workers can
					// take tasks meanwhile; each callback receives the team and the task itself.
					temp.taskBegin(this.team, temp);
					temp.taskOn(this.team, temp);
					temp.taskEnd(this.team, temp);
				}
			}

		}
	}

	public interface WorkTask {

		void taskBegin(WorkerTeam team, WorkTask temp);

		void taskOn(WorkerTeam team, WorkTask temp);

		void taskEnd(WorkerTeam team, WorkTask temp);
	}
}
