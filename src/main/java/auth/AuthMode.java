package auth;

/** How a ManualAuthRequest signs in; the first commit names no modes. */
public enum AuthMode {
}
