package connection;

/** The link to the device that scans for this terminal; OfflineConnection while none is linked. */
public interface Connection {
}
