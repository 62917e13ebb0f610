package m.client.push.library.log;

import java.io.Serializable;

/**
 * <br/>
 * 
 * SDK가 동작에 필요한 설정 정보를 제공하는 클래스입니다.
 */
public class PushConfig implements Serializable {
    private String sdkVersion = "3.6";
    private boolean autoRegister = false;
    private String logServerUrl;
    private String pushMode;
    private String receiverPage;
    private String pushType;
    private String receiveConfirmType;
    private String serviceUrl;
    private String receiverServerUrl;
    private String senderId;
    private String restartInterval;
    private String agentApkName;
    private String agentPackageName;
    private String deviceType = "mobile";
    private String customerCode = "";
    private String serviceType = "";
    private String policy = "user";
    private String securityIndexes = "";
    private String receiverTimeout;
    private String agentClasspath;

    private boolean useReceivePermission = false;
    private boolean allowGuest = true;
    private boolean dataEncryption = false;
    private boolean fileLog = false;


    /**
     * 자동등록 정책 정의
     * @param autoRegister
     *            자동등록 여부
     */
    public void setAutoRegister(boolean autoRegister) {
        this.autoRegister = autoRegister;
    }

    /**
     * 로그 서버 URL을 설정합니다.
     * 
     * @param logServerUrl
     *            log-server 설정 값 (끝에 '/')
     */
    public void setLogServerUrl(String logServerUrl) {
        this.logServerUrl = logServerUrl;
    }

    /**
     * 푸시 모드를 설정합니다.
     * 
     * @param pushMode
     *            설정 파일에 적힌 푸시 타입 (UPNS, GCM, ALL)
     */
    public void setPushMode(String pushMode) {
        this.pushMode = pushMode;
    }

    /**
     * 리시버 서버의 페이지 경로(page)를 설정합니다.
     * 
     * @param receiverPage
     *            page 설정 값 (앞의 '/' 없이)
     */
    public void setReceiverPage(String receiverPage) {
        this.receiverPage = receiverPage;
    }

    /**
     * 푸시 타입을 설정합니다.
     * 
     * @param pushType
     *            사용하는 푸시 타입 (UPNS, UPNC, GCM)
     *
     */
    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    /**
     * 수신 확인 유형(agent-receive-confirm)을 설정합니다.
     * 
     * @param receiveConfirmType
     *            agent-receive-confirm 설정 값
     */
    public void setReceiveConfirmType(String receiveConfirmType) {
        this.receiveConfirmType = receiveConfirmType;
    }

    /**
     * 리시버 서버 URL을 설정합니다.
     * 
     * @param receiverServerUrl
     *            리시버 서버 URL (끝에 '/')
     */
    public void setReceiverServerUrl(String receiverServerUrl) {
        this.receiverServerUrl = receiverServerUrl;
    }

    /**
     * 보안 인덱스(security-indexes)를 설정합니다.
     * 
     * @param securityIndexes
     *            security-indexes 설정 값
     */
    public void setSecurityIndexes(String securityIndexes) {
        this.securityIndexes = securityIndexes;
    }

    /**
     * 등록 정책(policy: user, device)을 설정합니다.
     * 
     * @param policy
     *            policy 설정 값
     */
    public void setPolicy(String policy) {
        this.policy = policy;
    }

    /**
     * 리시버 서버 타임아웃을 설정합니다.
     * 
     * @param receiverTimeout
     *            timeout 설정 값
     */
    public void setReceiverTimeout(String receiverTimeout) {
        this.receiverTimeout = receiverTimeout;
    }

    /**
     * 에이전트 클래스 경로(agent-classpath)를 설정합니다.
     * 
     * @param agentClasspath
     *            agent-classpath 설정 값
     */
    public void setAgentClasspath(String agentClasspath) {
        this.agentClasspath = agentClasspath;
    }

    /**
     * 에이전트 재시작 간격(초)을 설정합니다.
     * 
     * @param restartInterval
     *            agent-restart-interval 설정 값 (초)
     */
    public void setRestartInterval(String restartInterval) {
        this.restartInterval = restartInterval;
    }

    /**
     * 에이전트 서비스 유형(agent, inapp)을 설정합니다.
     * 
     * @param serviceType
     *            agent-service-type 설정 값
     */
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * 수신 권한(use-permission) 사용 여부를 설정합니다.
     * 
     * @param useReceivePermission
     *            use-permission 설정 값이 Y인지
     */
    public void setUseReceivePermission(boolean useReceivePermission) {
        this.useReceivePermission = useReceivePermission;
    }

    /**
     * SDK 버전 정보를 설정합니다.
     * 
     * @param sdkVersion
     *            SDK버전 정보
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public boolean isUseReceivePermission() {
        return useReceivePermission;
    }

    /**
     * 에이전트 APK 파일 이름(agent-apk-name)을 반환합니다.
     * 
     * @return 에이전트 APK 파일 이름
     */
    public String getAgentApkName() {
        return agentApkName;
    }

    /**
     * 에이전트 패키지 이름(agent-package-name)을 반환합니다.
     * 
     * @return 에이전트 패키지 이름
     */
    public String getAgentPackageName() {
        return agentPackageName;
    }

    /**
     * 게스트 허용(allow-guest) 여부를 나타냅니다.
     * 
     * @return 게스트 허용 여부
     */
    public boolean isAllowGuest() {
        return allowGuest;
    }

    /**
     * 단말 유형을 반환합니다.
     * 
     * @return 단말 유형
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * GCM(FCM) 발신자 ID를 반환합니다.
     * 
     * @return 발신자 ID
     */
    public String getSenderId() {
        return senderId;
    }

    /**
     * 데이터 암호화(data-encryption) 사용 여부를 반환합니다.
     * 
     * @return 데이터 암호화 사용 여부
     */
    public boolean isDataEncryption() {
        return dataEncryption;
    }

    /**
     * 파일 로그(file-log) 사용 여부를 반환합니다.
     * 
     * @return 파일 로그 사용 여부
     */
    public boolean isFileLog() {
        return fileLog;
    }

    /**
     * 푸시 모드를 반환합니다.
     * 
     * @return 푸시 모드
     */
    public String getPushMode() {
        return pushMode;
    }

    /**
     * 리시버 서버의 페이지 경로를 반환합니다.
     * 
     * @return 리시버 페이지 경로
     */
    public String getReceiverPage() {
        return receiverPage;
    }

    /**
     * 푸시 타입을 반환합니다.
     * 
     * @return 푸시 타입
     */
    public String getPushType() {
        return pushType;
    }

    /**
     * 수신 확인 유형을 반환합니다.
     * 
     * @return 수신 확인 유형
     */
    public String getReceiveConfirmType() {
        return receiveConfirmType;
    }

    /**
     * 리시버 서버 URL을 반환합니다.
     * 
     * @return 리시버 서버 URL
     */
    public String getReceiverServerUrl() {
        return receiverServerUrl;
    }

    /**
     * 보안 인덱스(security-indexes)를 반환합니다.
     * 
     * @return 보안 인덱스
     */
    public String getSecurityIndexes() {
        return securityIndexes;
    }

    /**
     * 등록 정책(policy: user, device)을 반환합니다.
     * 
     * @return 등록 정책
     */
    public String getPolicy() {
        return policy;
    }

    /**
     * 에이전트 재시작 간격(초)을 반환합니다.
     * 
     * @return 재시작 간격 (초)
     */
    public String getRestartInterval() {
        return restartInterval;
    }

    /**
     * 서비스 중인 PUSH 서버의 URL 주소를 반환합니다.
     * 
     * @return 서비스 중인 PUSH 서버 주소
     */
    public String getServiceUrl() {
        return serviceUrl;
    }

    /**
     * 에이전트 서비스 유형(agent, inapp)을 반환합니다.
     * 
     * @return 에이전트 서비스 유형
     */
    public String getServiceType() {
        return serviceType;
    }

    /**
     * SDK 버전 정보를 반환합니다.
     * 
     * @return SDK 버전 정보
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setAgentApkName(String agentApkName) {
        this.agentApkName = agentApkName;
    }

    public void setAgentPackageName(String agentPackageName) {
        this.agentPackageName = agentPackageName;
    }

    public void setAllowGuest(boolean allowGuest) {
        this.allowGuest = allowGuest;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * 데이터 암호화(data-encryption) 사용 여부를 설정합니다.
     * @param dataEncryption
     *            데이터 암호화 사용 여부
     */
    public void setDataEncryption(boolean dataEncryption) {
        this.dataEncryption = dataEncryption;
    }

    /**
     * 단말 유형을 설정합니다.
     * @param deviceType
     *            단말 유형자 정보
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 파일 로그(file-log) 사용 여부를 설정합니다.
     * @param fileLog
     *            파일 로그 사용 여부
     */
    public void setFileLog(boolean fileLog) {
        this.fileLog = fileLog;
    }

    /**
     * GCM(FCM) 발신자 ID를 설정합니다.
     * @param senderId
     *            gcm-sender-id(fcm-sender-id) 설정 값
     */
    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}
