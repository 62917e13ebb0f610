package dorlato.codeguard;

import dorlato.codeguard.util.BtwLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches from the device-info server the list of transactions that are to be
 * reported (DEVICEGUARD_CMD 10002) and fills DeviceInfoChecker.mTaskLists.
 */
class TaskListLoader extends Thread {
	final DeviceInfoChecker checker;

	TaskListLoader(DeviceInfoChecker checker) {
		super();
		this.checker = checker;
	}

	@Override
	public void run() {
		HttpURLConnection http = null;
		try {
			http = (HttpURLConnection) new URL(checker.getServerUrl()).openConnection();
			http.setRequestMethod("POST");
			http.setDoInput(true);
			http.setDoOutput(true);
			OutputStream out = http.getOutputStream();
			out.write("DEVICEGUARD_CMD=10002".getBytes("UTF-8"));
			out.close();

			StringBuilder data = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream()));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				data.append(line).append("\n");
			}
			reader.close();
			http.disconnect();

			JSONObject j = new JSONObject(data.toString());
			JSONArray list = j.isNull("TASK_LIST") ? new JSONArray() : j.getJSONArray("TASK_LIST");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				DeviceInfoChecker.TaskList task = checker.new TaskList();
				task.url = item.optString("URL", "");
				task.params = item.optString("PARAMS", "");
				DeviceInfoChecker.mTaskLists.add(task);
			}
			BtwLog.d("task list: " + DeviceInfoChecker.mTaskLists.size());
		} catch (Exception e) {
			BtwLog.d("task list: " + e);
		} finally {
			if (http != null) http.disconnect();
		}
	}
}
