package chatbot.bridge;

public interface DismissListener {
    void onDismiss();
}
