package socket;

/**
 * The jackpot websocket; only its connection is kept.
 */
public final class JackpotSocket extends BaseSocket {

    private static final JackpotSocket instance = new JackpotSocket();

    public static JackpotSocket getInstance() {
        return instance;
    }
}
