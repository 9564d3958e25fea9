package allen.zhuantou.lessonplaysum;

import allen.zhuantou.R;
import allen.zhuantou.lessondetail.model.Period;
import allen.zhuantou.lessonplaysum.activity.PeriodCommentActivity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Live periods: a tap on the row asks for the play address, "评论" opens the period's comments.
 */
public class PeriodLiveAdapter extends RecyclerView.Adapter<PeriodLiveAdapter.MyViewHolder> {
    private Context mContext;
    private List<Period> mPeriodList;
    private OnLiveClickListener mOnLiveClickListener;

    public PeriodLiveAdapter(Context context, List<Period> periodList) {
        mContext = context;
        mPeriodList = periodList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_period_play, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Period period = mPeriodList.get(position);
        holder.name.setText(period.getPeriod_name());
        holder.time.setText(period.getPeriod_startdate() + " " + period.getPeriod_starttime() + "-" + period.getPeriod_endtime());
        holder.info.setText(period.getTeacher_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnLiveClickListener.onClick(period);
            }
        });
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PeriodCommentActivity.class);
                intent.putExtra("data", period);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPeriodList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        TextView info;
        TextView comment;

        MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            info = (TextView) itemView.findViewById(R.id.tv_info);
            comment = (TextView) itemView.findViewById(R.id.tv_comment);
        }
    }

    public void setOnLiveListener(OnLiveClickListener onLiveClickListener) {
        mOnLiveClickListener = onLiveClickListener;
    }

    public interface OnLiveClickListener {
        void onClick(Period period);
    }
}
