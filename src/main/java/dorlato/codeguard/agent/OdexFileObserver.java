/*
 * Watches one path and, on a modify, attribute change, close after write, delete or move of it,
 * broadcasts a kr.co.dorlato.CodeGuard intent with isBlocking true through the given context; as
 * with any FileObserver, events arrive only after startWatching is called.
 */
package dorlato.codeguard.agent;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import dorlato.codeguard.util.BtwLog;

/**
 * odex 파일에 변화가 생기면 차단 브로드캐스트를 보낸다.
 */
class OdexFileObserver extends FileObserver {
	final AgentManager manager;
	final Context context;

	public OdexFileObserver(AgentManager manager, String path, final Context context) {
		super(path);
		this.manager = manager;
		this.context = context;
		BtwLog.d("startwatching odexFile");
	}

	@Override
	public void onEvent(int event, String path) {

		BtwLog.d("checkOdex_ob: 변화 발생: " + path + "/" + event);
		// Only events equal to one of these five constants trigger the broadcast; others, such as
		// reads, are only logged.
		if (event == FileObserver.MODIFY || event == FileObserver.ATTRIB
				|| event == FileObserver.CLOSE_WRITE
				|| event == FileObserver.DELETE_SELF
				|| event == FileObserver.MOVE_SELF) {
			context.sendBroadcast(new Intent(
					"kr.co.dorlato.CodeGuard").putExtra("isBlocking", true));
		}
	}
}
