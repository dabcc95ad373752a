package com.melnetix.web.websocket.server;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Listen for destroyed HTTP sessions and use them to invalidate any linked
 * WebSocket sessions.
 */
public class WsSessionListener implements HttpSessionListener {

    private final WsServerContainer wsServerContainer;

    public WsSessionListener(WsServerContainer wsServerContainer) {
        this.wsServerContainer = wsServerContainer;
    }

    @Override
    public void sessionCreated(HttpSessionEvent httpSessionEvent) {
        // NO-OP
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        // Closes every WebSocket session linked to the id of the HTTP session being destroyed.
        wsServerContainer.closeAuthenticatedSession(se.getSession().getId());
    }
}
