package allen.zhuantou;

/**
 * A reply carrying a string: {"res": "1", "data": "..."}; res "1" means success.
 */
public class ResultSimple {
    private String res;
    private String data;

    public String getRes() {
        return res;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultSimple{res='" + res + "', data='" + data + "'}";
    }
}
