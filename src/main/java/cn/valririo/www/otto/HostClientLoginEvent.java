package cn.valririo.www.otto;

/** The restaurant host client has logged in (again) to the host. */
public class HostClientLoginEvent {
}
