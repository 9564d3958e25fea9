/*
 * Adapts a list of Campus objects to RecyclerView rows. Each row inflates item_campus and shows
 * the campus name, and Glide loads the campus icon. A tap on a row is passed to the listener set
 * through setOnItemClickListener.
 */
package allen.zhuantou.popupwindow.adapter;

import allen.zhuantou.R;
import allen.zhuantou.tabhome.model.Campus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One cell per campus, its icon above its name; a tap hands the campus to the listener.
 */
public class CustomPWAdapter extends RecyclerView.Adapter<CustomPWAdapter.MyViewHolder> {
    private List<Campus> mCampusList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public CustomPWAdapter(List<Campus> campusList, Context context) {
        mCampusList = campusList;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params resolve.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_campus, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Campus campus = mCampusList.get(position);
        holder.name.setText(campus.getCampName());
        // Glide loads the image asynchronously, and a load into a recycled ImageView takes the
        // place of the earlier request on that view.
        Glide.with(mContext).load(campus.getCampIcon()).into(holder.icon);
        // A new click listener is made on every bind and captures this position's campus, so a
        // recycled row reports the campus it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnItemClickListener must be called before any row can be tapped.
                mOnItemClickListener.onItemClick(campus);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return mCampusList == null ? 0 : mCampusList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        MyViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(Campus campus);
    }
}
