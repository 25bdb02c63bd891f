package com.tf.common.net.login.nos;

import com.tf.common.debug.DebugLog;
import com.tf.common.net.SessionUpdater;
import com.tf.common.util.PathUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the NOS session alive: every five minutes it sends the ticket to
 * http://SERVER[:PORT]/session/keepalive, PORT being the system property tfo.online.port.
 */
public class NosSessionUpdater extends SessionUpdater {
    private static final long INTERVAL = 5 * 60 * 1000;
    private final String address;

    public NosSessionUpdater(String server, String ticket) {
        super(INTERVAL);
        String port = System.getProperty("tfo.online.port");
        address = "http://" + server + (port != null ? ":" + port : "")
                + "/session/keepalive?ticket=" + PathUtil.encode(ticket);
    }

    /**
     * A refused connection is reported to NosLoginManager; other failures are only logged.
     */
    protected void update() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            int responseCode = connection.getResponseCode();
            connection.disconnect();
            if (DebugLog.enabled) {
                System.out.println("keepalive: " + address + " " + responseCode);
            }
        } catch (ConnectException e) {
            NosLoginManager.handleConnectionLost();
        } catch (IOException e) {
            if (DebugLog.enabled) {
                e.printStackTrace();
            }
        }
    }
}
