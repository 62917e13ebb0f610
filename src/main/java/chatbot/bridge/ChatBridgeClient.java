package chatbot.bridge;

public interface ChatBridgeClient extends ChatBridgeListener {
    void onChatLoaded();
}
