/*
 * Fills the tip filter's search list with agents, one row per agent showing the agent's party
 * name. Tapping a row writes that agent's ID into the search parameters of the tip type chosen at
 * construction, shows the name in the matching text view, then hides the find toolbar and shows
 * the main filter. The context must be a MainActivity whose tipFilterFragment holds those
 * parameters and views.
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
import cz.zalvador.app.data.entities.Agent;
import cz.zalvador.app.data.enums.TipSearchTypes;

import java.util.List;

public class TipFilterAgentAdapter extends ArrayAdapter<Agent> {
    private LayoutInflater inflater;
    private List<Agent> agentList;
    private DisplayImageOptions options;
    Context context;
    /**
     * Decides which tip type's search parameters a tap updates. A value that matches none of the
     * three types only hides the toolbar and shows the filter.
     */
    private int typeOfProperty;

    public TipFilterAgentAdapter(Activity context, List<Agent> agentList, int type) {
        super(context, R.layout.item_filter_adviser, agentList);

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.agentList = agentList;

        this.typeOfProperty = type;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated on every call, and the recycled view that is passed in is ignored.
        view = inflater.inflate(R.layout.item_filter_adviser, parent, false);

        TextView nameTvw = (TextView) view.findViewById(R.id.item_filter_adviser_tvw);
        nameTvw.setText(agentList.get(position).agentPartyName);

        // The row's tag carries its agent, so the click listener reads the agent from the tapped
        // view and not from the position.
        view.setTag(agentList.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Agent agent = (Agent) v.getTag();

                // Each tip type has its own parameter object and its own text view, so the tap
                // writes into only one of them.
                switch (typeOfProperty){
                    case TipSearchTypes.RETAIL_TYPE:
                        ((MainActivity)context).tipFilterFragment.tpSearchParam.AgentID = agent.agentID;
                        ((MainActivity)context).tipFilterFragment.agentTPTvw.setText(agent.agentPartyName);
                        break;
                    case TipSearchTypes.PURCHASE_TYPE:
                        ((MainActivity)context).tipFilterFragment.tnSearchParam.AgentID = agent.agentID;
                        ((MainActivity)context).tipFilterFragment.agentTNTvw.setText(agent.agentPartyName);
                        break;

                    case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                        ((MainActivity)context).tipFilterFragment.tfpSearchParam.AgentID = agent.agentID;
                        ((MainActivity)context).tipFilterFragment.agentTFPTvw.setText(agent.agentPartyName);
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
