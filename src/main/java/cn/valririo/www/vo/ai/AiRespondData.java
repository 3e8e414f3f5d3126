package cn.valririo.www.vo.ai;

/** Answer of the AI recognition board; result holds what the call returns (e.g. the goods ids). */
public class AiRespondData {
    private Object result;

    public AiRespondData(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
