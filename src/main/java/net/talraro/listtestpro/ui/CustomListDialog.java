/*
 * Builds a themed dialog that shows a fixed list of statistic categories and reports which one the
 * user taps. Builder collects the context and an item-click listener, and getData reads the
 * category labels from string resources. create inflates the list layout, binds the labels through
 * an ArrayAdapter and returns the dialog without showing it. The caller still has to call show()
 * on the result.
 */
package net.talraro.listtestpro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.talraro.listtestpro.R;

public class CustomListDialog extends Dialog {

	public CustomListDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomListDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private AdapterView.OnItemClickListener onitemclick;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		private String message;
		private View contentView;

		private DialogInterface.OnClickListener positiveButtonClickListener;
		private String positiveButtonText;
		private String negativeButtonText;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setOnitemclick(AdapterView.OnItemClickListener onitemclick) {
			this.onitemclick = onitemclick;
			return this;
		}

		/**
		 * The order of the labels fixes what the position passed to the click listener means:
		 * position 0 is the entry read from R.string.statistic_Important_words, position 5 the one
		 * from R.string.statistic_Year, and position 16, the last of the 17, the one from
		 * R.string.statistic_Gene_Protein.
		 */
		private List<String> getData() {
			List<String> data = new ArrayList<String>();
			data.add(context.getResources().getString(R.string.statistic_Important_words));
			data.add(context.getResources().getString(R.string.statistic_Important_phrases));
			data.add(context.getResources().getString(R.string.statistic_Mesh));
			data.add(context.getResources().getString(R.string.statistic_Authors));
			data.add(context.getResources().getString(R.string.statistic_Journals));
			data.add(context.getResources().getString(R.string.statistic_Year));
			data.add(context.getResources().getString(R.string.statistic_Departments));
			data.add(context.getResources().getString(R.string.statistic_Countries));
			data.add(context.getResources().getString(R.string.statistic_Cities));
			data.add(context.getResources().getString(R.string.statistic_Substances));
			data.add(context.getResources().getString(R.string.statistic_Mesh_Full));
			data.add(context.getResources().getString(R.string.statistic_Affiliation));
			data.add(context.getResources().getString(R.string.statistic_Species));
			data.add(context.getResources().getString(R.string.statistic_Diseases));
			data.add(context.getResources().getString(R.string.statistic_Chemical));
			data.add(context.getResources().getString(R.string.statistic_Gene_Ontology));
			data.add(context.getResources().getString(R.string.statistic_Gene_Protein));
			return data;
		}

		public CustomListDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomListDialog dialog = new CustomListDialog(context,
					R.style.Dialogx);

			View layout = inflater.inflate(R.layout.dialog_statistictype_list,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ListView lv = (ListView) layout
					.findViewById(R.id.statistic_type_listview);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					R.layout.dialog_statistictype_list_item, getData());
			lv.setAdapter(adapter);
			// If setOnitemclick was never called, the listener is null and tapping an item
			// triggers no callback.
			lv.setOnItemClickListener(onitemclick);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
