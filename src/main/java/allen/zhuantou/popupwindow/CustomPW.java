/*
 * Shows a popup grid of Campus items and reports which one the user taps. A CustomPWPresenter
 * built with this popup registers itself through setPresenter and later pushes the loaded list
 * into showData. showData builds a fresh adapter and a four-column grid, and taps on an item pass
 * from the adapter to the listener set with setOnItemClickListener.
 */
package allen.zhuantou.popupwindow;

import allen.zhuantou.R;
import allen.zhuantou.popupwindow.adapter.CustomPWAdapter;
import allen.zhuantou.popupwindow.contract.CustomPWContract;
import allen.zhuantou.tabhome.model.Campus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

/**
 * 自定义popupwindow
 */
public class CustomPW extends PopupWindow implements CustomPWContract.View<Campus> {

    @BindView(R.id.recyclerview)
    RecyclerView mRecycler;

    private Context mContext;

    /**
     * Assigned when a presenter registers itself via setPresenter.
     */
    private CustomPWContract.Presenter mPresenter;

    private CustomPWAdapter mAdapter;

    /**
     * Receives the Campus chosen in the grid; set by the screen that owns the popup.
     */
    private OnItemClickListener mOnItemClickListener;

    public CustomPW(Context context) {

        super(context);
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
        ButterKnife.bind(this, view);

        // 设置宽高和内容View
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);

        // 设置背景颜色
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 点击外部消失
        setOutsideTouchable(true);
        // 设置可以获得焦点
        setFocusable(true);

    }

    /**
     * Empty, like showLoading and stopLoading, so a failed load leaves whatever the grid showed
     * before.
     */
    @Override
    public void showEmpty() {

    }

    @Override
    public void showData(List<Campus> data) {

        // Each call replaces the adapter, so the grid shows only the latest list rather than
        // appending to it.
        mAdapter = new CustomPWAdapter(data, mContext);

        mAdapter.setOnItemClickListener(new CustomPWAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(Campus campus) {
                // Forwards the tap to the outer listener, so callers never deal with the adapter's
                // own listener type.
                mOnItemClickListener.OnItemClick(campus);
            }

        });

        //网格状
        mRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void setPresenter(CustomPWContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public interface OnItemClickListener {
        void OnItemClick(Campus campus);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
