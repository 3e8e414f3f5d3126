package cn.valririo.www.hostclient.communication.entity;

/** A message a client terminal forwards to its host, as JSON. */
public class ForwardRequest {
    private final String content;

    public ForwardRequest(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
