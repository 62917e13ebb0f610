/*
 * Runs an engine update check off the calling thread using state held in the given AgentManager.
 * It may rewrite the manager's update server URL with a resolved IP, creates the manager's Updater
 * if absent, configures it with app id, version, timeout, context and server URL, and runs
 * checkUpdate. Whether that succeeds or throws, it sends one empty message to the manager's result
 * handler, clears that handler, and reports 0 to the manager's listener.
 */
package dorlato.codeguard.agent;

import dorlato.codeguard.engine.Updater;
import dorlato.codeguard.util.BtwLog;

/**
 * 엔진 업데이트 체크를 실시한다.
 */
class UpdateCheckThread extends Thread {
	final AgentManager manager;
	final boolean checkIp;
	final int timeout;
	
	UpdateCheckThread(AgentManager manager, boolean checkIp, int timeout) {
		super();
		this.manager = manager;
		this.checkIp = checkIp;
		this.timeout = timeout;
	}
	
	@Override
	public void run() {
		try {
			
			if (checkIp) {
				try {
					// A failed resolution keeps the old URL and the check still runs.
					this.manager.updateServer = AgentManager.arrangeUrlWithIp(this.manager.context,
							this.manager.updateServer, timeout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			BtwLog.d("start check update");
			
			// The Updater is reused across runs, and its settings are reapplied each time.
			if (this.manager.updater == null)
				this.manager.updater = new Updater(this.manager.context);
			this.manager.updater.setAppInfo(this.manager.appId, this.manager.appVersion);
			this.manager.updater.setTimeout(timeout);
			this.manager.updater.setContext(this.manager.context);
			
			this.manager.updater.setServerUrl(manager.updateServer);
			
			// The outcome is only logged; callers are notified the same way either way.
			boolean result = this.manager.updater.checkUpdate();
			BtwLog.d("init, checkUpdate res : " + result);
			
			if (this.manager.resultHandler != null) {
				BtwLog.d("init, 2 send complete message to handler, whatMsg: " + this.manager.messageWhat);
				this.manager.resultHandler.sendEmptyMessage(this.manager.messageWhat);
				// Cleared right after sending, so an exception later in the try block does not
				// send a second message from the catch block.
				this.manager.resultHandler = null;
			}
			
			if (this.manager.listener != null)
				this.manager.listener.result(0);
			BtwLog.d("check update res: " + this.manager.updater.getStatus());
			
		} catch (Exception e) {
			BtwLog.d("init, exception: " + e.getMessage());
			
			if (this.manager.resultHandler != null) {
				BtwLog.d("init, 2 send complete message to handler, whatMsg: " + this.manager.messageWhat);
				this.manager.resultHandler.sendEmptyMessage(this.manager.messageWhat);
				this.manager.resultHandler = null;
			}
			
			if (this.manager.listener != null)
				this.manager.listener.result(0);
		}
	}
}
