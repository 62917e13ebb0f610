package e.a.a.a.a.c.c;

import java.util.HashMap;
import java.util.List;

/**
 * 화면(클래스 아이디)별로 걸어 둔 작업 목록. 화면이 닫히면 remove(classId) 로 그 화면의 작업을 지운다.
 */
public class b_2 {

	private static final b_2 instance = new b_2();

	private final HashMap<Integer, List<Object>> tasks = new HashMap<Integer, List<Object>>();

	public static b_2 getInstance() {
		return instance;
	}

	public synchronized void remove(int classId) {
		tasks.remove(classId);
	}
}
