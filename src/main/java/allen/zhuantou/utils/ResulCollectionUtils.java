/*
 * Checks a list response: success means its res code equals the string "1", and non-empty means
 * the list exists and holds at least one item.
 */
package allen.zhuantou.utils;

import allen.zhuantou.ResultCollection;

import java.util.List;

public class ResulCollectionUtils {
    public static boolean isSuccess(ResultCollection res) {
        if (res.getRes().equals("1"))//响应成功
            return true;
        else
            return false;
    }

    public static boolean isUnEmpty(List list) {
        if (list != null && list.size() != 0)
            return true;//一定有数据
        else
            return false;
    }
}
