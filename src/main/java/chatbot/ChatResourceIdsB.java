package chatbot;

public final class ChatResourceIdsB {
    public static final int resIdFirst = 2131427357;
    public static final int resIdSecond = 2131427523;
    public static final int resIdThird = 2131427524;
    public static final int resIdFourth = 2131427525;
}
