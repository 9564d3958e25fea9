package allen.zhuantou;

/**
 * A reply carrying one object: {"res": "1", "data": {...}}; res "1" means success.
 */
public class ResultObject<T> {
    private String res;
    private T data;

    public String getRes() {
        return res;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultObject{res='" + res + "', data=" + data + '}';
    }
}
