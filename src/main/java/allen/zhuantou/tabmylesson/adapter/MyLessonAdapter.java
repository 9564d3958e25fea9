/*
 * Shows a list of Lesson objects in a RecyclerView, inflating item_lesson for each row and filling
 * in the name, the start–end time and a price prefixed with ¥. The list is held by reference, so
 * changes to it appear once the caller notifies the adapter. Taps go to the listener given to
 * setOnItemClickListener, which has to be set before a row is tapped.
 */
package allen.zhuantou.tabmylesson.adapter;

import allen.zhuantou.R;
import allen.zhuantou.tabhome.model.Lesson;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One row per lesson: name, dates and price; a tap hands the lesson to the listener.
 */
public class MyLessonAdapter extends RecyclerView.Adapter<MyLessonAdapter.MyViewHolder> {
    private Context mContext;
    private List<Lesson> mLessonList;
    private OnItemClickListener mOnItemClickListener;

    public MyLessonAdapter(Context context, List<Lesson> lessonList) {
        mContext = context;
        mLessonList = lessonList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself while the parent's layout
        // params still apply.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lesson, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Lesson lesson = mLessonList.get(position);
        holder.name.setText(lesson.getLessonName());
        // A start of "09:00" and an end of "10:30" display as "09:00 - 10:30"; both values are
        // joined as given.
        holder.time.setText(lesson.getLessonStart() + " - " + lesson.getLessonEnd());
        // A price of 99 displays as "¥99".
        holder.price.setText("¥" + lesson.getLessonPrice());
        // Rows are recycled, so a new listener is set on every bind; the captured lesson ties a
        // tap to the lesson the row currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the tap happens, so a listener set after binding still
                // receives taps.
                mOnItemClickListener.OnItemClick(lesson);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLessonList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        TextView price;

        /**
         * Each holder looks up its three text views once, so binding does no view searches.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            price = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(Lesson lesson);
    }
}
