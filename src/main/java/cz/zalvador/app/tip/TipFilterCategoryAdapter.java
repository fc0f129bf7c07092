/*
 * Builds a single-choice list of tip categories, one radio-button row per TipCategory. getView
 * inflates a row once and links three things by tags: the clickable row layout points to its radio
 * button, and the button points to its category. It also installs a click listener that reads
 * those tags at click time. A click unchecks every collected button and clears every category's
 * isSelected flag, then marks the clicked one. It writes the category number into the search
 * parameter chosen by typeOfProperty and resets the dependent agent, booker and adviser choices on
 * the fragment. Every bind ends by taking the shown state from isSelected.
 */
package cz.zalvador.app.tip;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.enums.TipCategory;
import cz.zalvador.app.data.enums.TipSearchTypes;

import java.util.ArrayList;
import java.util.List;

public class TipFilterCategoryAdapter extends ArrayAdapter<TipCategory>{
	/**
	 * The hosting activity; every use casts it to MainActivity to reach tipFilterFragment, so any
	 * other activity makes those casts throw ClassCastException.
	 */
	private final Activity context;
	private List<TipCategory> tipCategoryList;
	/**
	 * Each radio button this adapter inflates, added once when its row is first created; the click
	 * listener unchecks all of them before checking one.
	 */
	private List<RadioButton> radioButtonList = new ArrayList<RadioButton>();
	/**
	 * Picks which search parameter and which labels of tipFilterFragment are read and written,
	 * compared against the retail, purchase and financial consultancy constants of TipSearchTypes;
	 * any other value leaves the search parameters as they are.
	 */
	int typeOfProperty;

	public TipFilterCategoryAdapter(Activity context,
			List<TipCategory> tipCategoryList, int typeOfProperty) {
		super(context, R.layout.item_filter_radio_button, tipCategoryList);
		this.context = context;
		this.tipCategoryList = tipCategoryList;
		this.typeOfProperty = typeOfProperty;
	}

	static class ViewHolder {
		protected TextView name;
		protected RelativeLayout values;
		protected RadioButton radioButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder;

		// Only a fresh row gets a holder, tags and a click listener; a recycled convertView
		// already carries all of them and is just rebound at the end.
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.item_filter_radio_button, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view
					.findViewById(R.id.item_filter_radio_name_value_tvw);
			viewHolder.values = (RelativeLayout) view
					.findViewById(R.id.item_filter_radio_name_rlt);
			viewHolder.radioButton = (RadioButton) view
					.findViewById(R.id.item_filter_radio_name_radioButton);
			viewHolder.name.setText(tipCategoryList.get(position).name);
			view.setTag(viewHolder);

			// The listener reads this tag chain when clicked instead of capturing position, so it
			// acts on whichever category the recycled row currently shows.
			viewHolder.values.setTag(viewHolder.radioButton);
			viewHolder.radioButton.setTag(tipCategoryList.get(position));
			
			// Each inflation makes a new button, so the list grows with rows inflated, not with
			// binds; the guard keeps one entry per button.
			if(!radioButtonList.contains(viewHolder.radioButton)){
				radioButtonList.add(viewHolder.radioButton);
			}
			
			// Initial checked state comes from the stored category of the matching search
			// parameter; the bind step at the end of getView then sets it from isSelected.
			switch (typeOfProperty) {
			case TipSearchTypes.RETAIL_TYPE:	
				if(((MainActivity)context).tipFilterFragment.tpSearchParam.TipCategory.equals(tipCategoryList.get(position).tipCategory)){
					viewHolder.radioButton.setChecked(true);
				} else {
					viewHolder.radioButton.setChecked(false);
				}
				break;
			case TipSearchTypes.PURCHASE_TYPE:	
				if(((MainActivity)context).tipFilterFragment.tnSearchParam.TipCategory.equals(tipCategoryList.get(position).tipCategory)){
					viewHolder.radioButton.setChecked(true);
				} else {
					viewHolder.radioButton.setChecked(false);
				}
				break;
			case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:	
				if(((MainActivity)context).tipFilterFragment.tfpSearchParam.TipCategory.equals(tipCategoryList.get(position).tipCategory)){
					viewHolder.radioButton.setChecked(true);
				} else {
					viewHolder.radioButton.setChecked(false);
				}
				
				break;
			default:
				break;
			}
			
			viewHolder.values.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RadioButton radioButton = (RadioButton) v.getTag();
					TipCategory tipCategory = (TipCategory) radioButton.getTag();
					int getPosition = tipCategoryList.indexOf(tipCategory);
					
					// single choice: clear every button and selection before checking the clicked one
					for ( RadioButton rb : radioButtonList ) {
						rb.setChecked(false);
					}
					
					for ( TipCategory ft : tipCategoryList ) {
						ft.isSelected = false;
					}
					
					// isSelected is what later binds read, so setting it here keeps the choice
					// visible after rows are recycled.
					tipCategory.isSelected = true;
					radioButton.setChecked(true);
					
					
					// The id is stored as a decimal string, so category 3 becomes "3"; the agent
					// and booker ids are set to null and their labels blanked.
					switch (typeOfProperty) {
					case TipSearchTypes.RETAIL_TYPE:
						((MainActivity)context).tipFilterFragment.tpSearchParam.TipCategory = Integer.toString(tipCategory.tipCategory);
						((MainActivity)context).tipFilterFragment.tpSearchParam.AgentID = null;
						((MainActivity)context).tipFilterFragment.tpSearchParam.BookerID = null;
						((MainActivity)context).tipFilterFragment.categoryTPTvw.setText(tipCategory.name);
						((MainActivity)context).tipFilterFragment.agentTPTvw.setText("");
						((MainActivity)context).tipFilterFragment.bookerTPTvw.setText("");
						break;
					case TipSearchTypes.PURCHASE_TYPE:
						((MainActivity)context).tipFilterFragment.tnSearchParam.TipCategory = Integer.toString(tipCategory.tipCategory);
						((MainActivity)context).tipFilterFragment.tnSearchParam.AgentID = null;
						((MainActivity)context).tipFilterFragment.tnSearchParam.BookerID = null;
						((MainActivity)context).tipFilterFragment.categoryTNTvw.setText(tipCategory.name);
						((MainActivity)context).tipFilterFragment.bookerTNTvw.setText("");
						((MainActivity)context).tipFilterFragment.agentTNTvw.setText("");
						break;
					// Financial consultancy also resets the adviser id and blanks its label.
					case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
						((MainActivity)context).tipFilterFragment.tfpSearchParam.TipCategory = Integer.toString(tipCategory.tipCategory);
						((MainActivity)context).tipFilterFragment.tfpSearchParam.AgentID = null;
						((MainActivity)context).tipFilterFragment.tfpSearchParam.AdviserID = null;
						((MainActivity)context).tipFilterFragment.tfpSearchParam.BookerID = null;
						((MainActivity)context).tipFilterFragment.categoryTFPTvw.setText(tipCategory.name);
						((MainActivity)context).tipFilterFragment.agentTFPTvw.setText("");
						((MainActivity)context).tipFilterFragment.adviserTFPTvw.setText("");
						break;
					default:
						break;
					}
					((MainActivity)context).tipFilterFragment.setAgentsAndBookersLlt();
				}
			});
			
			// The plain tag keeps the holder for recycling, and the keyed tags let code holding
			// only the row view fetch each child by its resource id.
			view.setTag(viewHolder);
			view.setTag(R.id.item_filter_radio_name_value_tvw, viewHolder.name);
			view.setTag(R.id.item_filter_radio_name_rlt, viewHolder.values);
			view.setTag(R.id.item_filter_radio_name_radioButton,
					viewHolder.radioButton);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		// set property
		viewHolder.radioButton.setTag(tipCategoryList.get(position));
		viewHolder.radioButton.setChecked(tipCategoryList.get(position).isSelected);
		viewHolder.values.setTag(viewHolder.radioButton);
		viewHolder.name.setText(tipCategoryList.get(position).name);
		return view;
	}
	
	/**
	 * Adds a name to the category label of the current type: an empty label takes the name as is,
	 * otherwise ", name" is appended, so adding A then B gives "A, B".
	 */
	private void addText (String name) {
		
		switch (typeOfProperty) {
		case TipSearchTypes.RETAIL_TYPE:
			if (((MainActivity)context).tipFilterFragment.categoryTPTvw.getText().toString().isEmpty()) {
				((MainActivity)context).tipFilterFragment.categoryTPTvw.setText(name);
			} else {
				((MainActivity)context).tipFilterFragment.categoryTPTvw.append(", "+ name);
			}
			break;
		case TipSearchTypes.PURCHASE_TYPE:
			if (((MainActivity)context).tipFilterFragment.categoryTNTvw.getText().toString().isEmpty()) {
				((MainActivity)context).tipFilterFragment.categoryTNTvw.setText(name);
			} else {
				((MainActivity)context).tipFilterFragment.categoryTNTvw.append(", "+ name);
			}
			break;
		case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
			if (((MainActivity)context).tipFilterFragment.categoryTFPTvw.getText().toString().isEmpty()) {
				((MainActivity)context).tipFilterFragment.categoryTFPTvw.setText(name);
			} else {
				((MainActivity)context).tipFilterFragment.categoryTFPTvw.append(", "+ name);
			}
			break;
		default:
			break;
		}
		
		
	}
	
	/**
	 * Removes a name from the category label, trying "name, " first, then ", name", then the bare
	 * name; from "A, B" removing A matches "A, " and leaves "B", while removing B matches ", B"
	 * and leaves "A".
	 */
	private void deleteText(String name){
		String replaceText = "";
		switch (typeOfProperty) {
		case TipSearchTypes.RETAIL_TYPE:
			replaceText  = ((MainActivity)context).tipFilterFragment.categoryTPTvw.getText().toString();
			if(replaceText.contains(name + ", ")){
				replaceText = replaceText.replace(name+ ", ", "");
			} else if(replaceText.contains(", " + name)){
				replaceText = replaceText.replace(", " + name, "");
			} else {
				replaceText = replaceText.replace(name, "");
			}
			((MainActivity)context).tipFilterFragment.categoryTPTvw.setText(replaceText);
			break;
		case TipSearchTypes.PURCHASE_TYPE:
			replaceText  = ((MainActivity)context).tipFilterFragment.categoryTNTvw.getText().toString();
			if(replaceText.contains(name + ", ")){
				replaceText = replaceText.replace(name+ ", ", "");
			} else if(replaceText.contains(", " + name)){
				replaceText = replaceText.replace(", " + name, "");
			} else {
				replaceText = replaceText.replace(name, "");
			}
			((MainActivity)context).tipFilterFragment.categoryTNTvw.setText(replaceText);
			break;
		case TipSearchTypes.FINANCIAL_CONSULTANCY_TYPE:
			replaceText  = ((MainActivity)context).tipFilterFragment.categoryTFPTvw.getText().toString();
			if(replaceText.contains(name + ", ")){
				replaceText = replaceText.replace(name+ ", ", "");
			} else if(replaceText.contains(", " + name)){
				replaceText = replaceText.replace(", " + name, "");
			} else {
				replaceText = replaceText.replace(name, "");
			}
			((MainActivity)context).tipFilterFragment.categoryTFPTvw.setText(replaceText);
			break;
		default:
			break;
		}
	}
}
