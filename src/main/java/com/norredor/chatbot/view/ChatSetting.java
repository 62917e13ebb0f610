/*
 * Holds the connection details for one chat session. The page URL is fixed when the object is
 * built. The user, language, channel, token and session values are filled in later through
 * setters, and ChatView reads them when it decides whether to load the page directly or fetch an
 * authentication token first.
 */
package com.norredor.chatbot.view;

import androidx.annotation.Keep;

import java.util.Locale;

public class ChatSetting {
    private String userId, language, channelId, token, sessionId, url;

    @Keep
    public ChatSetting(String url) {
        this.url = url;
    }

    @Keep
    public ChatSetting(String chatHost, String botId, String channelId, boolean isSecure) {
        this(
                String.format(Locale.US,"%s://%s/service/#/%s",
                        isSecure ? "https" : "http",
                        chatHost,
                        botId));
        this.channelId = channelId;
    }

    public String getToken() {return token;}
    public String getChannelId() {
        return channelId;
    }
    public String getLanguage() {
        return language;
    }
    public String getSessionId() {
        return sessionId;
    }
    public String getUserId() { return userId; }

    public void setToken(String token) {this.token = token;}
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Keep
    public String getUrl() { return url; }
    public void setLanguage(String language) {
        this.language = language;
    }
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Keep
    public boolean isRedirect(String url) {
        return false;
    }

    public void setUserId(String userId) { this.userId = userId; }
}
