/*
 * Feeds a ListView with chat rows from the caller's list, either every message or only those whose
 * role is 1. shown() rebuilds the filtered list on every call, and getCount, getItem and getView
 * all go through it, so they agree only while the list and isShowAll don't change between calls.
 * setShowAll switches the filter and refreshes the view.
 */
package com.lanberio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duobei.dbysdk.R;
import com.lanberio.bean.ChatBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Chat rows of the list it is given (the caller changes the list, then calls
 * notifyDataSetChanged); all of them, or the teacher's (role 1) only.
 */
public class ChatAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChatBean> mList;
    private boolean isShowAll = true;
    /**
     * HH runs from 0 to 23, so a message at 1:05 pm prints as 13:05, in the device's default time
     * zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public ChatAdapter(Context context, List<ChatBean> list) {
        mContext = context;
        mList = list;
    }

    public void setShowAll(boolean showAll) {
        isShowAll = showAll;
        notifyDataSetChanged();
    }

    private List<ChatBean> shown() {
        if (isShowAll) {
            return mList;
        }
        // Matching items are copied into a fresh list on each call, a full pass over mList for
        // every getCount, getItem and getView.
        List<ChatBean> teacher = new ArrayList<ChatBean>();
        for (ChatBean bean : mList) {
            if (bean.getRole() == 1) {
                teacher.add(bean);
            }
        }
        return teacher;
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public ChatBean getItem(int position) {
        return shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the shown list, so ids change when the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and the name, colour and message below overwrite everything it
        // showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_item, parent, false);
        }
        ChatBean bean = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.chat_name);
        // A null username shows as an empty string before the time, for example " 13:05".
        name.setText((bean.getUsername() == null ? "" : bean.getUsername()) + " " + format.format(new Date(bean.getTimestamp())));
        // Role 1 gets the red name colour; every other role gets the blue one.
        name.setTextColor(bean.getRole() == 1 ? 0xFFE53935 : 0xFF1E88E5);
        ((TextView) convertView.findViewById(R.id.chat_msg)).setText(bean.getMsg());
        return convertView;
    }
}
