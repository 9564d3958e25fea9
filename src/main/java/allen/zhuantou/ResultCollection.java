package allen.zhuantou;

import java.util.List;

/**
 * A reply carrying a list: {"res": "1", "data": [...]}; res "1" means success.
 */
public class ResultCollection<T> {
    private String res;
    private List<T> data;

    public String getRes() {
        return res;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultCollection{res='" + res + "', data=" + data + '}';
    }
}
