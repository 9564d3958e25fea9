/*
 * Shows a list of Config rows in a RecyclerView. Each row inflates item_myconfig, binds its four
 * views through ButterKnife, and is filled with an icon, a title, optional right text and a fixed
 * gray arrow. Row taps are reported by position to a single listener set with
 * setOnItemClickListener. The list is kept by reference, not copied, so callers who change it must
 * notify the adapter themselves.
 */
package allen.zhuantou.tabmy.adapter;

import allen.zhuantou.R;
import allen.zhuantou.tabmy.model.Config;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class MyConfigListAdapter extends RecyclerView.Adapter<MyConfigListAdapter.MyViewHolder> {
    private List<Config> mConfigList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public MyConfigListAdapter(List<Config> configList, Context context) {
        mConfigList = configList;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // while leaving attachment to the RecyclerView.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_myconfig
                ,parent,false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Config config = mConfigList.get(position);
        holder.leftIcon.setImageResource(config.getIconResource());
        holder.title.setText(config.getTitle());
        // Holders are reused across positions, so a row without right text must hide the view with
        // GONE rather than keep text from an earlier row; for example, only the version row in
        // MyFragment keeps it visible.
        if (config.getRightText() != null) {
            holder.rightText.setVisibility(View.VISIBLE);
            holder.rightText.setText(config.getRightText());
        } else {
            holder.rightText.setVisibility(View.GONE);
        }
        holder.rightIcon.setImageResource(R.mipmap.arrow_right_gray);
        // The position is copied into a final local so the anonymous listener can capture it.
        final int postion = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so a listener must be set before any row is tapped;
                // MyFragment sets one right after creating the adapter.
                mOnItemClickListener.onItemClick(postion);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mConfigList.size();
    }

    /**
     * Holds the row's icon, title, right text and right icon, filled by ButterKnife when the
     * holder is built.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_lefticon) ImageView leftIcon;
        @BindView(R.id.tv_title) TextView title;
        @BindView(R.id.tv_text) TextView rightText;
        @BindView(R.id.iv_righticon) ImageView rightIcon;
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
