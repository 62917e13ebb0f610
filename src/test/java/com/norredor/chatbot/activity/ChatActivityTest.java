package com.norredor.chatbot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norredor.chatbot.view.ChatView;
import com.zenratix.customer.mobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import chatbot.ChatBroadcastActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private ChatActivity start(String url, String... whiteList) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.URL_KEY, url);
        intent.putExtra(ChatActivity.TITLE_KEY, "Chat");
        intent.putStringArrayListExtra(ChatActivity.WHITE_LIST_KEY, new ArrayList<>(Arrays.asList(whiteList)));
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return controller.get();
    }

    private Intent lastBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void opensChatPageAndRelaysPageEventsAsBroadcasts() {
        ChatActivity activity = start("http://127.0.0.1:1/chat");
        ChatView chatView = activity.findViewById(R.id.chatView);
        assertEquals("http://127.0.0.1:1/chat", shadowOf(chatView).getLastLoadedUrl());

        chatView.postMessage("{\"action\":\"CHAT_ACTION\",\"data\":\"hello\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent message = lastBroadcast();
        assertEquals(ChatBroadcastActions.actionMessage, message.getAction());
        assertEquals("hello", message.getStringExtra(ChatBroadcastActions.paramMessageData));

        chatView.postMessage("{\"action\":\"CHAT_SESSION_TIMEOUT\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent error = lastBroadcast();
        assertEquals(ChatBroadcastActions.actionError, error.getAction());
        assertEquals(401, error.getIntExtra(ChatBroadcastActions.paramErrorCode, -1));
        assertEquals("Session timeout", error.getStringExtra(ChatBroadcastActions.paramErrorDescription));
    }

    @Test
    public void closeBroadcastFinishesTheScreen() {
        ChatActivity activity = start("http://127.0.0.1:1/chat");
        activity.sendBroadcast(new Intent(ChatBroadcastActions.actionChatClose));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneLinkOnAChatWithAWhiteListOpensTheDialer() {
        ChatActivity activity = start("http://127.0.0.1:1/chat", "http://127.0.0.1:1/help");
        ChatView chatView = activity.findViewById(R.id.chatView);
        assertTrue(shadowOf(chatView).getWebViewClient().shouldOverrideUrlLoading(chatView, "tel:15880000"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:15880000", dial.getDataString());
    }

    @Test
    public void linkThatNoAppOpensLeavesTheChatShowing() {
        ChatActivity activity = start("http://127.0.0.1:1/chat");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ChatView chatView = activity.findViewById(R.id.chatView);
        assertTrue(shadowOf(chatView).getWebViewClient().shouldOverrideUrlLoading(chatView, "mailto:help@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
