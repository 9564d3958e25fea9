/*
 * Fragment base that adopts its host as a height listener, letting pages report a height for a
 * position.
 */
package allen.zhuantou.base;

import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{

    public ChangeHeightListener mChangeHeightListener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Otherwise mChangeHeightListener stays null, so it must be checked before use.
        if(context instanceof ChangeHeightListener){
            mChangeHeightListener = (ChangeHeightListener) context;
        }
    }

    public interface ChangeHeightListener{
        void changeData(int position, int height);
    }
}
