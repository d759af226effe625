package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selvetia.totogaming.application.main.MainActivity;
import com.selvetia.totogaming.model.rest.data.response.config.GeneralConfig;
import com.selvetia.totogaming.model.websocket.data.response.BaseData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.stream.Collectors;

import app.util.JsonConverter;
import socket.JackpotSocket;
import socket.MainSocket;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class StartAndConnectTest {

    private final DataStore store = DataStore.getInstance();

    @After
    public void stop() throws Exception {
        Harness.stop();
    }

    private static List<String> names(List<? extends BaseData> items) {
        return items.stream().map(BaseData::getName).collect(Collectors.toList());
    }

    @Test
    public void startConnectsAndLoadsTheInitialData() {
        // DataStore is a singleton, so items left from an earlier test are cleared first;
        // otherwise the waitFor below could pass before this launch has loaded anything.
        store.getEvents().setItems(null);
        store.getSports().setItems(null);
        store.getRegions().setItems(null);
        Harness.launch();
        Harness.waitFor(() -> Boolean.TRUE.equals(store.getConnectionStatus().getValue()) && store.getEvents().getValue() != null
                && store.getSports().getValue() != null && store.getRegions().getValue() != null);
        assertEquals(List.of("Soccer", "Basketball"), names(store.getSports().getValue()));
        assertEquals(List.of("Europe", "America"), names(store.getRegions().getValue()));
        assertEquals("Arsenal - Chelsea", DataManager.getInstance().getEventById(1001).getName());
        assertEquals("soccer", DataManager.getInstance().getEventData(1001).getGId());
        assertEquals("nba", DataManager.getInstance().getTournament(3001).getGId());
    }

    /**
     * Reads DataManager's private socketManager field, so renaming that field breaks these tests
     * only at run time.
     */
    private static SocketManager socketManager() throws Exception {
        Field manager = DataManager.class.getDeclaredField("socketManager");
        manager.setAccessible(true);
        return (SocketManager) manager.get(DataManager.getInstance());
    }

    /**
     * Reflection failures become an AssertionError, which is unchecked, so the waitFor conditions
     * can call this directly.
     */
    private static Object timer(String name) {
        try {
            Field timer = SocketManager.class.getDeclaredField(name);
            timer.setAccessible(true);
            return timer.get(socketManager());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Round-trips the current config through a Jackson tree to change one key under "urls"; it
     * needs a config that already has a urls object, or the cast below fails.
     */
    private static void useUrl(String key, String url) throws Exception {
        ObjectNode config = JsonConverter.getMapper().valueToTree(AppSession.getInstance().getGeneralConfig());
        ((ObjectNode) config.get("urls")).put(key, url);
        AppSession.getInstance().setGeneralConfig(JsonConverter.getMapper().treeToValue(config, GeneralConfig.class));
    }

    /**
     * A plain server that answers every connection at once, so a TLS handshake with it fails with an
     * SSLException (the stand-in itself waits for a request line the handshake never sends).
     */
    private static int plainPort() throws Exception {
        // Port 0 lets the system pick a free port, bound to loopback only, with a backlog of 5.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Any exception, including one from accept, ends the loop, and the daemon flag keeps this
        // thread from holding the test JVM open.
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    socket.getOutputStream().write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes());
                } catch (Exception e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    @Test
    public void sslFailureStartsOneReconnectTimerThatAConnectionStops() throws Exception {
        MainActivity activity = Harness.launch();
        Harness.waitFor(() -> Boolean.TRUE.equals(store.getConnectionStatus().getValue()));
        // a TLS handshake against a plain (non-TLS) port fails with an SSLException
        useUrl("webSocketUrl", "wss://127.0.0.1:" + plainPort() + "/ws");
        // Starting again makes the main socket try the new TLS URL, and its failure turns the
        // connection status false.
        DataManager.getInstance().start(activity);
        Harness.waitFor(() -> Boolean.FALSE.equals(store.getConnectionStatus().getValue()));
        Object timer = timer("reconnectTimer");
        assertNotNull(timer);
        // A second start while the reconnect timer runs must reuse it; assertSame checks that no
        // new timer replaced it.
        DataManager.getInstance().start(activity);
        Harness.waitFor(() -> !MainSocket.getInstance().isConnecting());
        assertSame(timer, timer("reconnectTimer"));
        assertFalse(store.getConnectionStatus().getValue());
        // the timer's next poll (5 s) connects and stops it
        useUrl("webSocketUrl", "ws://127.0.0.1:47311/ws");
        // No start call is made here: the timer's own next attempt picks up the changed URL,
        // connects and clears the field.
        Harness.waitFor(() -> Boolean.TRUE.equals(store.getConnectionStatus().getValue()));
        assertNull(timer("reconnectTimer"));
    }

    @Test
    public void jackpotSslFailureStartsTheHeartbeatThatAConnectionStops() throws Exception {
        Harness.launch();
        Harness.waitFor(() -> JackpotSocket.getInstance().isConnected());
        useUrl("jackpotUrl", "wss://127.0.0.1:" + plainPort() + "/jackpot");
        // Disconnecting first makes checkJackpotConnection try a fresh connection with the failing
        // URL.
        DataManager.getInstance().disconnectJackpot();
        socketManager().checkJackpotConnection();
        Harness.waitFor(() -> timer("heartbeatTimer") != null);
        // the heartbeat's poll (every 20 s) connects and stops it
        useUrl("jackpotUrl", "ws://127.0.0.1:47311/jackpot");
        // Called directly so the test need not wait up to 20 s for the heartbeat's own poll.
        socketManager().checkJackpotConnection();
        Harness.waitFor(() -> timer("heartbeatTimer") == null);
    }
}
