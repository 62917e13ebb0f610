package chatbot.model;

public class UploadRequest {

    private String requestId;
    private int requestType;
    private String requestData;

    public UploadRequest(String requestId, int requestType, String requestData) {
        this.requestId = requestId;
        this.requestType = requestType;
        this.requestData = requestData;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getRequestData() {
        return requestData;
    }

    public String getRequestId() {
        return requestId;
    }
}
