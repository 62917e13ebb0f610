package chatbot;

public final class ChatResourceIdsA {
    public static final int resIdFirst = 2131165431;
    public static final int resIdSecond = 2131165432;
}
