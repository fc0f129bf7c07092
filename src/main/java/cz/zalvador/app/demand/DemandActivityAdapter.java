/*
 * Turns a list of DemandActivity into chat rows in reverse order, so the last list element is the
 * top row. Each row shows the agent and creation time above the activity text.
 */
package cz.zalvador.app.demand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.zalvador.app.R;
import cz.zalvador.app.data.entities.demand.DemandActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class DemandActivityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    private List<DemandActivity> demandActivityList;

    public DemandActivityAdapter(Context context, List<DemandActivity> demandActivityList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.demandActivityList = demandActivityList;
    }

    @Override
    public int getCount() {
        return demandActivityList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the DemandActivity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The index is worked out for every position, also for a recycled view. With 5 items,
        // position 0 gives index 4.
        int index = getCount() - position - 1;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; recycled rows skip this and only have their views
            // updated.
            convertView = mInflater.inflate(R.layout.item_activity_chat, null);
        }
        TextView dateAndName;
        TextView message;
        LinearLayout leftLayout;

        dateAndName = (TextView) convertView.findViewById(R.id.activity_chat_left_description);
        message = (TextView) convertView.findViewById(R.id.activity_chat_left_message);
        leftLayout = (LinearLayout) convertView.findViewById(R.id.activity_chat_left);

        // Day and month without leading zeros, a four-digit year and a 24-hour time, in the
        // default locale and time zone.
        SimpleDateFormat formatData = new SimpleDateFormat("d. M. yyyy - H:mm");
        dateAndName.setText(demandActivityList.get(index).agent + " - " + formatData.format(demandActivityList.get(index).dateCreated.getTime()));
        message.setText(demandActivityList.get(index).text);
        // Set on every bind, so a recycled row is always shown on the left.
        leftLayout.setVisibility(View.VISIBLE);
        return convertView;
    }
}
