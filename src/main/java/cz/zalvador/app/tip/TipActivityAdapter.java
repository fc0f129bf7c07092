/*
 * Adapts a list of TipActivity entries for a list view, showing each entry's agent, creation time
 * and text in the left-hand part of a chat-style row, in reverse list order. It keeps the
 * reference to the list it was given and reads entries from it on each getView.
 */
package cz.zalvador.app.tip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.zalvador.app.R;
import cz.zalvador.app.data.entities.tip.TipActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class TipActivityAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Context context;
    private List<TipActivity> tipActivityList;

    public TipActivityAdapter(Context context, List<TipActivity> tipActivityList) {
        inflater = LayoutInflater.from(context);
        this.context =context;
        this.tipActivityList = tipActivityList;
    }

    @Override
    public int getCount() {
        return tipActivityList.size();
    }

    @Override
    public Object getItem(final int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row position maps to the reversed index, also in a recycled row: with 5 items, position
        // 0 shows index 4.
        // items are shown newest first
        int index = getCount()-position-1;
        // A recycled row is reused as it is; all three views are set again below, so no old text
        // stays.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_activity_chat, null);
        }
        TextView dateAndName = (TextView)convertView.findViewById(R.id.activity_chat_left_description);
        TextView message = (TextView)convertView.findViewById(R.id.activity_chat_left_message);
        LinearLayout leftLayout = (LinearLayout)convertView.findViewById(R.id.activity_chat_left);
        // The row label reads the agent, " - ", then this date: day and month without leading
        // zeros, a four-digit year, the hour in 24-hour form without padding, and two-digit
        // minutes.
        SimpleDateFormat formatData = new SimpleDateFormat("d. M. yyyy - H:mm");

        dateAndName.setText(tipActivityList.get(index).agent+" - "+formatData.format(tipActivityList.get(index).dateCreated.getTime()));
        message.setText(tipActivityList.get(index).text);
        // Only the left side of the row layout is made visible, for every entry.
        leftLayout.setVisibility(View.VISIBLE);

        return convertView;
    }


}
