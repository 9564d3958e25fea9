package allen.zhuantou.lessonplaysum;

import allen.zhuantou.R;
import allen.zhuantou.lessondetail.model.Period;
import allen.zhuantou.lessonplaysum.activity.PeriodCommentActivity;
import allen.zhuantou.tabdownload.TaskManager;
import allen.zhuantou.tabdownload.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Replay periods with their replay count: a tap on the row asks for the play address, "评论"
 * opens the period's comments, "下载" adds its offline package to the downloads.
 */
public class PeriodPlayBackAdapter extends RecyclerView.Adapter<PeriodPlayBackAdapter.MyViewHolder> {
    private Context mContext;
    private List<Period> mPeriodList;
    private OnLinePlayClickListener mOnLinePlayClickListener;

    public PeriodPlayBackAdapter(Context context, List<Period> periodList) {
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
        holder.info.setText("回放 " + period.getReplayTimes() + "/" + period.getReplayLimits());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnLinePlayClickListener.onClick(period);
            }
        });
        holder.download.setVisibility(View.VISIBLE);
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManager.getInstance().addTask(period.getPeriod_liveid(), period.getPeriod_name());
                ToastUtils.showShortToast(mContext, "已加入下载");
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
        TextView download;

        MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            info = (TextView) itemView.findViewById(R.id.tv_info);
            comment = (TextView) itemView.findViewById(R.id.tv_comment);
            download = (TextView) itemView.findViewById(R.id.tv_download);
        }
    }

    public void setOnOnlineClickListenter(OnLinePlayClickListener onLinePlayClickListener) {
        mOnLinePlayClickListener = onLinePlayClickListener;
    }

    public interface OnLinePlayClickListener {
        void onClick(Period period);
    }
}
