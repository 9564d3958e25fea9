/*
 * Fragment helpers that each open one transaction on the given manager and commit it. One adds a
 * fragment into a container view; the other switches fragments by hiding the current one and
 * showing the target in the same transaction.
 */
package allen.zhuantou.utils;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class ActivityUtils {
   public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,@NonNull Fragment fragment,@NonNull int containerId) {//把目标fragment添加到activity中
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(containerId, fragment);
      transaction.commit();
   }

   public static void showFragment(@NonNull FragmentManager fragmentManager,Fragment curentFragment,Fragment fragment, List<Fragment> fragmentList){//切换fragment
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.hide(curentFragment);
      transaction.show(fragment);
      transaction.commit();
   }
}
