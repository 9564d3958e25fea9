/*
 * Checks a single-object response: it succeeds when its res code equals "1" and is non-empty when
 * its data is not null; both checks need a non-null response.
 */
package allen.zhuantou.utils;

import allen.zhuantou.ResultObject;

import android.os.Parcelable;

//用于返回单个数据的请求
public class ResultObjectUtils {
    public static <T extends Parcelable> boolean isSuccess(ResultObject<T> res) {
        if (res.getRes().equals("1"))//响应成功
            return true;
        else
            return false;
    }

    public static <T extends Parcelable> boolean isUnEmpty(ResultObject<T> res) {
        if (res.getData() != null)
            return true;//一定有数据
        else
            return false;
    }
}
