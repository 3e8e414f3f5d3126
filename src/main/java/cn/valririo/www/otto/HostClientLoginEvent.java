package cn.valririo.www.otto;

/** The terminal has signed in to the restaurant host again; screens holding a table lock take it again. */
public class HostClientLoginEvent {
}
