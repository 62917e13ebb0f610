package chatbot;

public class ChatStrings {
    public static boolean isNullOrEmpty(String str) {
        return str == null ? true : str.isEmpty();
    }
}
