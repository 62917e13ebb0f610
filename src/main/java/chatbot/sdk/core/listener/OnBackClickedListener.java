package chatbot.sdk.core.listener;

// Told when the header's back button of a HeaderChatView is pressed.
public interface OnBackClickedListener {
    void onBackClicked();
}
