/*
 * Waits on its own thread for CodeGuardTask to produce a token, polling every 500 ms for at most
 * MAX_TIMEOUT/500 rounds. It then posts the task's result string to replyHandler as message
 * replyWhat, whether or not a token arrived.
 */
package dorlato.codeguard.agent;

import android.os.Message;

import dorlato.codeguard.util.BtwLog;

/**
 * 최대 타임아웃 값을 넘어 가지 않을 때까지 토큰이 생겼는지 기다린 뒤 결과를 핸들러로 보낸다.
 */
class TokenHandlerThread extends Thread {
	final CodeGuardTask task;
	
	TokenHandlerThread(CodeGuardTask task) {
		super();
		this.task = task;
	}
	
	@Override
	public void run() {
		
		int loopCnt = 0;
		// 10000 gives 20 rounds; a timeout under 500 gives 0 rounds, and the result is sent at
		// once.
		int maxLoop = CodeGuardTask.MAX_TIMEOUT / 500; 
		while (loopCnt++ < maxLoop && this.task.token == null) {
			try {
				if (BtwLog.DEBUG)
					BtwLog.d("getTokenByHandler... " + loopCnt);
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		BtwLog.d("getTokenByHandler, send complete message to handler, whatMsg: " + this.task.handlerWhat);
		
		Message msg = new Message();
		msg.what = this.task.replyWhat;
		// After a timeout the token is still null, so the message carries an error token built
		// from the current status code.
		msg.obj = this.task.buildResultToken();
		this.task.replyHandler.sendMessage(msg);
		
	}
}
