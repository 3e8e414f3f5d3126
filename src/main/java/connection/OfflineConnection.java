package connection;

/** No scanning device is linked: the terminal scans with its own camera. */
public class OfflineConnection implements Connection {
}
