/*
 * Builds a multi-choice list of tip statuses, one checkbox row per TipStatus, whose choices live
 * in the TipStatusIDs list of the retail or purchase search parameter on MainActivity's
 * tipFilterFragment. getView inflates each row once, tags the row layout with its checkbox and the
 * checkbox with its status, and installs a listener that reads those tags when clicked. A click
 * flips the checkbox and copies the new state into isSelected. It then adds or removes the status
 * id string and updates the status label through addText and deleteText, showing the "all" string
 * once no id remains. Other values of typeOfProperty change only the checkbox and isSelected.
 */
package cz.zalvador.app.tip;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.zalvador.app.MainActivity;
import cz.zalvador.app.R;
import cz.zalvador.app.data.enums.TipSearchTypes;
import cz.zalvador.app.data.enums.TipStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TipFilterStatusAdapter extends ArrayAdapter<TipStatus>{
	private final Activity context;
	private List<TipStatus> tipStatusList;
	/**
	 * Chooses between the retail and purchase search parameters and their status labels, compared
	 * against TipSearchTypes constants.
	 */
	int typeOfProperty;

	public TipFilterStatusAdapter(Activity context,
			List<TipStatus> tipStatusList, int typeOfProperty) {
		super(context, R.layout.item_filter_checkbox, tipStatusList);
		this.context = context;
		this.tipStatusList = tipStatusList;
		this.typeOfProperty = typeOfProperty;
	}

	static class ViewHolder {
		protected TextView name;
		protected RelativeLayout values;
		protected CheckBox checkbox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder;

		// A fresh row gets holder, tags and listener once; a recycled row keeps them and is only
		// rebound at the end.
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.item_filter_checkbox, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view
					.findViewById(R.id.item_filter_checkbox_name_value_tvw);
			viewHolder.values = (RelativeLayout) view
					.findViewById(R.id.item_filter_checkbox_name_rlt);
			viewHolder.checkbox = (CheckBox) view
					.findViewById(R.id.item_filter_checkbox_name_checkbox);
			viewHolder.name.setText(tipStatusList.get(position).name);
			view.setTag(viewHolder);

			// The row layout's tag leads to its checkbox and the checkbox's tag to its status, so
			// the listener finds the current item at click time even after recycling.
			viewHolder.values.setTag(viewHolder.checkbox);
			viewHolder.checkbox.setTag(tipStatusList.get(position));
			
			// Initial state: checked when TipStatusIDs contains this row's statusID; the bind at
			// the end of getView then applies isSelected.
			switch (typeOfProperty) {
			case TipSearchTypes.RETAIL_TYPE:	
				if (((MainActivity)context).tipFilterFragment.tpSearchParam.TipStatusIDs.contains(tipStatusList.get(position).statusID)) {
					viewHolder.checkbox.setChecked(true);
				} else {
					viewHolder.checkbox.setChecked(false);
				}
				
				break;
			case TipSearchTypes.PURCHASE_TYPE:	
				if (((MainActivity)context).tipFilterFragment.tnSearchParam.TipStatusIDs.contains(tipStatusList.get(position).statusID)) {
					viewHolder.checkbox.setChecked(true);
				} else {
					viewHolder.checkbox.setChecked(false);
				}
				break;
			default:
				break;
			}
			
			// The listener sits on the row layout, not on the checkbox, so it flips the box itself
			// and keeps the status flag in step.
			viewHolder.values.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v.getTag();
					TipStatus tipStatus = (TipStatus) checkBox.getTag();
					
					if ( checkBox.isChecked() ) {
						checkBox.setChecked(false);
					} else {
						checkBox.setChecked(true);
					}
					
					// indexOf finds the status by equals, and the flag is then set on the list's
					// own element.
					int getPosition = tipStatusList.indexOf(tipStatus);
					tipStatusList.get(getPosition).isSelected = checkBox.isChecked();
					
					// The id string is added only when absent, so repeated checks never duplicate
					// it, and addText runs only with that add, keeping list and label in step.
					if(checkBox.isChecked()){
						switch (typeOfProperty) {
						case TipSearchTypes.RETAIL_TYPE:
							if (!((MainActivity)context).tipFilterFragment.tpSearchParam.TipStatusIDs.contains(tipStatus.statusID.toString())) {
								((MainActivity)context).tipFilterFragment.tpSearchParam.TipStatusIDs.add(tipStatus.statusID.toString());
								addText(tipStatus.name);
							}
							if (((MainActivity)context).tipFilterFragment.tpSearchParam.TipStatusIDs.isEmpty()) {
								((MainActivity)context).tipFilterFragment.statusTPTvw.setText(((MainActivity)context).getString(R.string.all));
							}
							break;
						case TipSearchTypes.PURCHASE_TYPE:	
							if (!((MainActivity)context).tipFilterFragment.tnSearchParam.TipStatusIDs.contains(tipStatus.statusID.toString())) {
								((MainActivity)context).tipFilterFragment.tnSearchParam.TipStatusIDs.add(tipStatus.statusID.toString());
								addText(tipStatus.name);
							}
							if (((MainActivity)context).tipFilterFragment.tnSearchParam.TipStatusIDs.isEmpty()) {
								((MainActivity)context).tipFilterFragment.statusTNTvw.setText(((MainActivity)context).getString(R.string.all));
							}
							break;
						default:
							break;
						}
					} else {
						switch (typeOfProperty) {
						case TipSearchTypes.RETAIL_TYPE:	
							if (((MainActivity)context).tipFilterFragment.tpSearchParam.TipStatusIDs.contains(tipStatus.statusID.toString())) {
								((MainActivity)context).tipFilterFragment.tpSearchParam.TipStatusIDs.remove(tipStatus.statusID.toString());
								deleteText(tipStatus.name);
							}
							if (((MainActivity)context).tipFilterFragment.tpSearchParam.TipStatusIDs.isEmpty()) {
								((MainActivity)context).tipFilterFragment.statusTPTvw.setText(((MainActivity)context).getString(R.string.all));
							}
							break;
						case TipSearchTypes.PURCHASE_TYPE:	
							if (((MainActivity)context).tipFilterFragment.tnSearchParam.TipStatusIDs.contains(tipStatus.statusID.toString())) {
								((MainActivity)context).tipFilterFragment.tnSearchParam.TipStatusIDs.remove(tipStatus.statusID.toString());
								deleteText(tipStatus.name);
							}
							if (((MainActivity)context).tipFilterFragment.tnSearchParam.TipStatusIDs.isEmpty()) {
								((MainActivity)context).tipFilterFragment.statusTNTvw.setText(((MainActivity)context).getString(R.string.all));
							}
							break;
						default:
							break;
						}
					}
				}
			});
			
			view.setTag(viewHolder);
			view.setTag(R.id.item_filter_checkbox_name_value_tvw, viewHolder.name);
			view.setTag(R.id.item_filter_checkbox_name_rlt, viewHolder.values);
			view.setTag(R.id.item_filter_checkbox_name_checkbox,
					viewHolder.checkbox);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		// set property
		viewHolder.checkbox.setTag(tipStatusList.get(position));
		viewHolder.checkbox.setChecked(tipStatusList.get(position).isSelected);
		viewHolder.values.setTag(viewHolder.checkbox);
		viewHolder.name.setText(tipStatusList.get(position).name);
		return view;
	}
	
	/**
	 * An empty label takes the name, a label equal to the "all" string is replaced by it, anything
	 * else gets ", name" appended; so "all", then A, then B gives "A", then "A, B".
	 */
	private void addText (String name) {
		
		switch (typeOfProperty) {
		case TipSearchTypes.RETAIL_TYPE:
			if (((MainActivity)context).tipFilterFragment.statusTPTvw.getText().toString().isEmpty()) {
				((MainActivity)context).tipFilterFragment.statusTPTvw.setText(name);
			} else {
				// replace the "all" placeholder instead of appending to it
				if (((MainActivity)context).tipFilterFragment.statusTPTvw.getText().toString().equals(((MainActivity)context).getString(R.string.all))) {
					((MainActivity)context).tipFilterFragment.statusTPTvw.setText("");
					((MainActivity)context).tipFilterFragment.statusTPTvw.append(name);
				} else {
					((MainActivity)context).tipFilterFragment.statusTPTvw.append(", "+ name);	
				}
			}
			break;
		case TipSearchTypes.PURCHASE_TYPE:
			if (((MainActivity)context).tipFilterFragment.statusTNTvw.getText().toString().isEmpty()) {
				((MainActivity)context).tipFilterFragment.statusTNTvw.setText(name);
			} else {
				if (((MainActivity)context).tipFilterFragment.statusTNTvw.getText().toString().equals(((MainActivity)context).getString(R.string.all))) {
					((MainActivity)context).tipFilterFragment.statusTNTvw.setText("");
					((MainActivity)context).tipFilterFragment.statusTNTvw.append(name);
				} else {
					((MainActivity)context).tipFilterFragment.statusTNTvw.append(", "+ name);
				}
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Removes a status name from the label, together with its separator. From "A, B, C", removing
	 * B gives "A, C", removing C gives "A, B", and removing A from "A" gives "". Only a whole name
	 * is removed, so a name that is part of another leaves that one as it is. The caller then
	 * puts in the "all" string when no id remains.
	 */
	private void deleteText(String name){
		String replaceText = "";
		List<String> names;
		switch (typeOfProperty) {
		case TipSearchTypes.RETAIL_TYPE:
			replaceText  = ((MainActivity)context).tipFilterFragment.statusTPTvw.getText().toString();
			// The copy into an ArrayList is needed because the list from Arrays.asList has a fixed
			// size and its remove would throw UnsupportedOperationException.
			names = new ArrayList<String>(Arrays.asList(replaceText.split(", ")));
			// remove(Object) drops only the first element equal to the name.
			names.remove(name);
			replaceText = TextUtils.join(", ", names);
			((MainActivity)context).tipFilterFragment.statusTPTvw.setText(replaceText);
			break;
		case TipSearchTypes.PURCHASE_TYPE:
			replaceText  = ((MainActivity)context).tipFilterFragment.statusTNTvw.getText().toString();
			names = new ArrayList<String>(Arrays.asList(replaceText.split(", ")));
			names.remove(name);
			replaceText = TextUtils.join(", ", names);
			((MainActivity)context).tipFilterFragment.statusTNTvw.setText(replaceText);
			break;
		default:
			break;
		}
	}
}
