/*
 * Binds a list of TipSearch records to rows of the item_tip layout for a ListView. getView reuses
 * or inflates a row and fills its date, colour strip, id, description and name from the record at
 * that position. It then stores the record as the row's tag, so the click listener can pass that
 * tip's id to MainActivity's showTipDetail. The type chosen at construction picks a
 * string-resource prefix for the id. For the retail type it also builds a description from the
 * sale or lease kind, category and region when the record has no property name.
 */
package cz.zalvador.app.tip;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.common.Utils;
import cz.zalvador.app.data.entities.tip.TipSearch;
import cz.zalvador.app.data.enums.TipSearchTypes;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter for a list of TipSearch rows; typeID picks the id prefix and, for 1, the built
 * description text.
 */
public class TipSearchAdapter extends BaseAdapter {


    /**
     * Used to inflate rows and read string resources, and cast to MainActivity on click, so it
     * must be a MainActivity for clicks to work.
     */
    Context context;
    private List<TipSearch> tips;
    private int typeID;

    public TipSearchAdapter(Context context, List<TipSearch> tips, int typeID) {
        this.context = context;
        this.tips = tips;
        this.typeID = typeID;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows instead of failing.
        return tips != null ? tips.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the record; the click listener reads the TipSearch from the view
        // tag instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every field below that must not carry over from an
        // earlier row has to be overwritten.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_tip, null);
        }

        TextView tipIdTvw = (TextView) convertView.findViewById(R.id.item_tip_id);
        TextView nameTvw = (TextView) convertView.findViewById(R.id.item_tip_name);
        TextView descriptionTvw = (TextView) convertView.findViewById(R.id.item_tip_description);
        View colorSeparator = convertView.findViewById(R.id.item_color_separator);
        TextView dateTvw = (TextView) convertView.findViewById(R.id.item_tip_date);

        // The tag is read at click time, not captured here, so a recycled row opens the record
        // bound to it most recently.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TipSearch tipSearch = (TipSearch) v.getTag();

                ((MainActivity) context).showTipDetail(tipSearch.tipID);

            }
        });

        if (tips.get(position).dateCreated != null) {
            // Days, months and two-digit years are zero-padded and the hour is not, so hour 9 and
            // minute 7 print as "9:07". Utils.fromNETtoDate converts the stored value, and its
            // getTime() result is what gets formatted.
            SimpleDateFormat formatData = new SimpleDateFormat("dd.MM.yy - H:mm");
            dateTvw.setText(formatData.format(Utils.fromNETtoDate(tips.get(position).dateCreated).getTime()));
        }



        if (tips.get(position).backgroundColor!=null){
            try {
                // Color.parseColor throws on a string it cannot parse; the exception is caught and
                // printed, leaving the strip with its previous colour.
                colorSeparator.setBackgroundColor(Color.parseColor(tips.get(position).backgroundColor));
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }else {
            // Clears any colour left on a recycled row.
            colorSeparator.setBackgroundColor(Color.TRANSPARENT);
        }
        // Stays null when typeID matches none of the three cases, and the id is then shown without
        // a prefix.
        String prefixID = null;
        switch (typeID) {
            case TipSearchTypes.RETAIL_TYPE:
                prefixID = context.getResources().getString(R.string.tip_retail);
                break;
            case TipSearchTypes.PURCHASE_TYPE:
                prefixID = context.getResources().getString(R.string.tip_purchase);
                break;
            case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
                prefixID = context.getResources().getString(R.string.tip_financial_consultancy);
                break;
            default:
                break;
        }

        if (tips.get(position).propertyName != null) {
            descriptionTvw.setText(tips.get(position).propertyName);

        } else {

            // Empty text clears a description left on a recycled row.
            descriptionTvw.setText("");
        }

        if (prefixID != null) {
            // For example, a prefix P and tipID "42" show as "P - 42".
            tipIdTvw.setText(prefixID +" - "+ tips.get(position).tipID);
        }else {
            tipIdTvw.setText(tips.get(position).tipID);

        }


        // Retail tips without a property name get a description built from their attributes
        if (typeID == TipSearchTypes.RETAIL_TYPE){
            if (tips.get(position).propertyName == null) {
                String descriptionString = null;

                if (tips.get(position).propertyTypeID != null) {
                    // The id string must be numeric or parseInt throws; only SALE and LEASE add
                    // text, and any other value adds nothing.
                    switch (Integer.parseInt(tips.get(position).propertyTypeID)) {
                        case TipSearchTypes.SALE:

                            descriptionString =  context.getResources().getString(R.string.sale);

                            break;
                        case TipSearchTypes.LEASE:


                            descriptionString =  context.getResources().getString(R.string.lease) ;
                            break;
                        default:
                            break;
                    }
                }

                // A textual category takes precedence, and the numeric category id is consulted
                // only when it is null.
                if (tips.get(position).objectCategoryType != null) {
                    if (descriptionString!=null){
                        // Each part present is appended with " - ", so the separator appears only
                        // between parts, never at the start.
                        descriptionString = descriptionString +" - "+tips.get(position).objectCategoryType;
                    }else {
                        descriptionString =  tips.get(position).objectCategoryType;

                    }

                } else if (tips.get(position).objectCategoryTypeID != null) {
                    // Each known category id maps to a plural string resource; an unknown id adds
                    // nothing.
                    switch (Integer.parseInt(tips.get(position).objectCategoryTypeID)) {
                        case TipSearchTypes.FLAT:
                            if (descriptionString!=null){
                                descriptionString  =  descriptionString +" - "+ context.getResources().getString(R.string.flats);
                            }else {
                                descriptionString  =  context.getResources().getString(R.string.flats);
                            }



                            break;
                        case TipSearchTypes.HOUSE:

                            if (descriptionString!=null){
                                descriptionString   = descriptionString  +" - "+ context.getResources().getString(R.string.houses);
                            }else {
                                descriptionString  =  context.getResources().getString(R.string.houses);
                            }
                            break;
                        case TipSearchTypes.LAND:
                            if (descriptionString!=null){
                                descriptionString   = descriptionString  +" - "+ context.getResources().getString(R.string.lands);
                            }else {
                                descriptionString  = context.getResources().getString(R.string.lands);
                            }
                            break;
                        case TipSearchTypes.COMMERCIAL:
                            if (descriptionString!=null){
                                descriptionString     = descriptionString  +" - "+ context.getResources().getString(R.string.commercial);
                            }else {
                                descriptionString  =  context.getResources().getString(R.string.commercial);
                            }
                            break;
                        case TipSearchTypes.OTHERS:
                            if (descriptionString!=null){
                                descriptionString      =  descriptionString  +" - "+ context.getResources().getString(R.string.others);
                            }else {
                                descriptionString  =  context.getResources().getString(R.string.others);
                            }
                            break;
                        default:
                            break;
                    }
                }

                // The region is always the last part, e.g. sale, houses and region R give the sale
                // text, " - ", the houses text, " - ", then R.
                if (tips.get(position).region != null) {
                    if (descriptionString!=null){
                        descriptionString     = descriptionString +" - "+ tips.get(position).region;
                    }else {
                        descriptionString = tips.get(position).region;
                    }

                }

                // When no part was found the string is still null, and the view then shows no
                // text.
                descriptionTvw.setText(descriptionString);
            }
        }




        // The name is set only when both parts exist.
        if ((tips.get(position).firstName != null) && (tips.get(position).lastName != null)) {
            nameTvw.setText(tips.get(position).firstName + " " + tips.get(position).lastName);
        }

        // Set after all fields so the click listener finds the record that matches what the row
        // shows.
        convertView.setTag(tips.get(position));

        return convertView;
    }


}
