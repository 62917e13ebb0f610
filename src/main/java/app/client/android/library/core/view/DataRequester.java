package app.client.android.library.core.view;

import client.android.library.core.common.PayloadBuffer;
import external.library.bridge.web.shared.model.ErrorDetail;

public interface DataRequester {
	/**
	 * 데이터를 요청합니다.
	 * @param serviceId 서비스 아이디
	 * @param actionId 액션 아이디
	 * @param actionParams 액션에 필요로 하는 데이터
	 * @param errorDetail
	 */
	public void requestData(String serviceId, String actionId, PayloadBuffer actionParams, ErrorDetail errorDetail);
}
