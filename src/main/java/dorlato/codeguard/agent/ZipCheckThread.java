/*
 * Runs AgentManager.checkZip on its own thread and calls BtwUtil.deleteStaleFiles with the
 * manager's context when the check returns false or throws.
 */
package dorlato.codeguard.agent;

import dorlato.codeguard.util.BtwUtil;

/**
 * zip 파일을 확인하고, 문제가 있으면 파일을 삭제한다.
 */
class ZipCheckThread extends Thread {
	final AgentManager agentManager;
	
	ZipCheckThread(AgentManager manager) {
		super();
		agentManager = manager;
	}
	
	@Override
	public void run() {
		try {
			if (!this.agentManager.checkZip()) {
				BtwUtil.deleteStaleFiles(this.agentManager.context);
			}
		} catch (Exception e) {
			BtwUtil.deleteStaleFiles(this.agentManager.context);
		}
	}
}
