package auth;

/** How a ManualAuthRequest signs in; no modes are named here. */
public enum AuthMode {
}
