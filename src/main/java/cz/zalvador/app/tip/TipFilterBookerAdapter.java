/*
 * Fills the tip filter's search list with advisers, one row per adviser showing the adviser's
 * party name. Tapping a row stores that adviser's ID in the search parameters of the tip type
 * chosen at construction, shows the name in that type's text view, then hides the find toolbar and
 * shows the main filter again. The context must be a MainActivity whose tipFilterFragment holds
 * those parameters and views.
 */
package cz.zalvador.app.tip;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.entities.Adviser;
import cz.zalvador.app.data.enums.TipSearchTypes;

import java.util.List;

public class TipFilterBookerAdapter extends ArrayAdapter<Adviser> {
    private LayoutInflater inflater;
    private List<Adviser> adviserList;
    private DisplayImageOptions options;
    Context context;
    /**
     * Decides which tip type's filter a tap updates. A value that matches none of the three types
     * only hides the toolbar and shows the filter.
     */
    private int typeOfProperty;

    public TipFilterBookerAdapter(Activity context, List<Adviser> adviserList, int type) {
        super(context, R.layout.item_filter_adviser, adviserList);

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.adviserList = adviserList;

        this.typeOfProperty = type;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated on every call, and the recycled view that is passed in is ignored.
        view = inflater.inflate(R.layout.item_filter_adviser, parent, false);

        TextView nameTvw = (TextView) view.findViewById(R.id.item_filter_adviser_tvw);
        nameTvw.setText(adviserList.get(position).agentPartyName);

        // The row's tag carries its adviser, so the click listener gets the tapped adviser from
        // the view.
        view.setTag(adviserList.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Adviser adviser = (Adviser) v.getTag();

                // Retail and purchase tips store the ID as BookerID. Financial-consultancy tips
                // store it as AdviserID and show the name in the adviser text view instead.
                switch (typeOfProperty){
                    case TipSearchTypes.RETAIL_TYPE:
                        ((MainActivity)context).tipFilterFragment.tpSearchParam.BookerID = adviser.agentID;
                        ((MainActivity)context).tipFilterFragment.bookerTPTvw.setText(adviser.agentPartyName);
                        break;
                    case TipSearchTypes.PURCHASE_TYPE:
                        ((MainActivity)context).tipFilterFragment.tnSearchParam.BookerID = adviser.agentID;
                        ((MainActivity)context).tipFilterFragment.bookerTNTvw.setText(adviser.agentPartyName);
                        break;

                    case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                        ((MainActivity)context).tipFilterFragment.tfpSearchParam.AdviserID = adviser.agentID;
                        ((MainActivity)context).tipFilterFragment.adviserTFPTvw.setText(adviser.agentPartyName);
                        break;
                }

                ((MainActivity)context).tipFilterFragment.hideToolbarFind();
                ((MainActivity)context).tipFilterFragment.showMainFilter();
            }
        });


        return view;
    }

    static class ViewHolder {
        protected TextView date;
        protected String advertID;
    }
}
