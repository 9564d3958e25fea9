/*
 * Shows a lesson's periods, one item_period row each, from the list given to the constructor. Each
 * row shows the period name, the teacher and a time line built from the start date, start time and
 * end time. The list is kept by reference, so changes the caller makes to it show after a notify
 * call.
 */
package allen.zhuantou.lessondetail.adapter;

import allen.zhuantou.R;
import allen.zhuantou.lessondetail.model.Period;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The lesson's catalog: one single-line row per period, so all rows are equally tall.
 */
public class PeriodAdapter extends RecyclerView.Adapter<PeriodAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The caller's list, not a copy.
     */
    private List<Period> mPeriodList;

    public PeriodAdapter(Context context, List<Period> periodList) {
        mContext = context;
        mPeriodList = periodList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_period, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Period period = mPeriodList.get(position);
        holder.name.setText(period.getPeriod_name());
        // Example: start time "19:00" and end time "20:30" give the start date, a space, then
        // "19:00-20:30".
        holder.time.setText(period.getPeriod_startdate() + " " + period.getPeriod_starttime() + "-" + period.getPeriod_endtime());
        holder.teacher.setText(period.getTeacher_name());
    }

    @Override
    public int getItemCount() {
        return mPeriodList.size();
    }

    /**
     * Caches the row's three TextViews, so rebinding a recycled row does not search the views
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        TextView teacher;

        MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            teacher = (TextView) itemView.findViewById(R.id.tv_teacher);
        }
    }
}
