/*
 * Binds a list of Demand records to list rows showing each demand's ID, agent name, a "property
 * type - object category" line and, when present, its creation date. Tapping a row reads the
 * demand ID stored in the row's tag and passes it as a string to MainActivity.showDemandDetail, so
 * the context given to the constructor must be a MainActivity.
 */
package cz.zalvador.app.demand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.demand.Demand;

import java.text.SimpleDateFormat;
import java.util.List;

public class DemandAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Demand> demandList;
    Context context;

    public DemandAdapter(Context c, List<Demand> demandList) {
        inflater = LayoutInflater.from(c);
        this.context = c;
        this.demandList = demandList;
    }

    @Override
    public int getCount() {
        // The adapter keeps the list passed to the constructor rather than a copy, so the count
        // follows that list.
        return demandList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is offered; a recycled view is overwritten
        // below field by field.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_demand, null);
        }

        // The demand ID (an int, boxed by setTag) is kept on the row so the click handler reads
        // the ID of whatever demand the row shows now, even after recycling.
        convertView.setTag(demandList.get(position).demandID);

        // A new listener is set on every bind, replacing the one left on a recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).showDemandDetail( Integer.toString((Integer) v.getTag()));
            }
        });

        TextView demandIdTvw = (TextView) convertView.findViewById(R.id.item_demand_id);
        TextView nameTvw = (TextView) convertView.findViewById(R.id.item_demand_name);
        TextView descriptionTvw = (TextView) convertView.findViewById(R.id.item_demand_description);
        TextView dateTvw = (TextView) convertView.findViewById(R.id.item_demand_date);

        // With no creation date the date view is emptied, so a recycled row does not keep the
        // previous demand's date.
        if (demandList.get(position).dateCreated != null) {
            // Pattern prints the day without padding, two-digit month and year, then the 24-hour
            // hour without padding and two-digit minutes.
            SimpleDateFormat formatData = new SimpleDateFormat("d.MM.yy - H:mm");
            dateTvw.setText(formatData.format(Utils.fromNETtoDate(demandList.get(position).dateCreated).getTime()));
        } else {
            dateTvw.setText("");
        }

        demandIdTvw.setText(Integer.toString(demandList.get(position).demandID));
        nameTvw.setText(demandList.get(position).agentName);

        // Both names are joined as they are; Java string concatenation prints a null field as the
        // text "null".
        descriptionTvw.setText(demandList.get(position).propertyTypeName + " - " + demandList.get(position).objectCategoryName);

        return convertView;
    }
}
