/*
 * Runs the same two checks on a simple response: a res code equal to "1" means success, and any
 * non-null data counts as present.
 */
package allen.zhuantou.utils;

import allen.zhuantou.ResultSimple;

//用于返回简单数据的请求
public class ResultSimpleUtils {
    //判断是否请求成功
    public static boolean isSuccess(ResultSimple res) {
        if (res.getRes().equals("1"))//响应成功
            return true;
        else
            return false;
    }

    //判断返回结果是否不为空
    public static boolean isUnEmpty(ResultSimple res) {
        if (res.getData() != null)
            return true;//一定有数据
        else
            return false;
    }
}
