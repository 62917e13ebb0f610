package chatbot;

public class ChatBroadcastActions {
    public static String actionCreate = "com.norredor.chatbot.broadcast.action.CREATE";
    public static String paramMessageData = "com.norredor.chatbot.broadcast.param.MESSAGE_DATA";

    public static String actionChatClose = "com.norredor.chatbot.broadcast.action.CHAT_CLOSE";

    public static String actionMessage = "com.norredor.chatbot.broadcast.action.MESSAGE";
    public static String actionMessageSent = "com.norredor.chatbot.broadcast.action.MESSAGE_SENT";

    public static String actionError = "com.norredor.chatbot.broadcast.action.ERROR";
    public static String paramErrorUrl = "com.norredor.chatbot.broadcast.param.ERROR_URL";
    public static String paramErrorCode = "com.norredor.chatbot.broadcast.param.ERROR_CODE";
    public static String paramErrorDescription = "com.norredor.chatbot.broadcast.param.ERROR_DESCRIPTION";
}
