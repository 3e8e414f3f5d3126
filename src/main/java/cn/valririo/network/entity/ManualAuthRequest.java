/*
 * Groups the inputs of a manual sign-in as public fields, with no methods or checks, so senders
 * fill them in directly.
 */
package cn.valririo.network.entity;

import auth.AuthMode;

public class ManualAuthRequest {
    public String Username;
    public String Password;
    public AuthMode Mode;
    public String UserAgent;
    public byte Platform;
    public int ClientVersion;
    public String LoginUtc;
    public String DeviceNumber;
    public DeviceInfo Device;
    public byte[] SessionKey;
}
