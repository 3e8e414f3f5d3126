package cn.valririo.www.otto;

/** A step of the AI image sync for the screens; type 4: one more page of learnt images is stored. */
public class AiEvent {
    private final int type;

    public AiEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
