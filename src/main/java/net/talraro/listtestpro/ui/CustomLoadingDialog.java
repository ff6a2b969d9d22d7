/*
 * Builds a themed two-line message dialog with up to two optional buttons. The Builder setters
 * store text, given either directly or as a resource id, and click listeners; each setter returns
 * the builder so calls can be chained. create inflates the layout, hides each text line that was
 * left unset or empty, and reveals and labels only the buttons whose text was supplied. It returns
 * the dialog without showing it.
 */
package net.talraro.listtestpro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.talraro.listtestpro.R;

public class CustomLoadingDialog extends Dialog {

	public CustomLoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomLoadingDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String firstLineText;
		private String secondLineText;
		private View.OnClickListener negativeButtonClickListener;

		private View contentView;

		private View.OnClickListener positiveButtonClickListener;
		private String positiveButtonText;
		private String negativeButtonText;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
		/**
		 * 设置正向按钮和事件
		 * */
		public Builder setPositiveButton(int positiveButtonText,
				View.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}
		/**
		 * 设置正向按钮和事件
		 * */
		public Builder setPositiveButton(String positiveButtonText,
				View.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		/**
		 * 设置反向按钮和事件
		 * */
		public Builder setNegativeButton(int negativeButtonText,
				View.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		/**
		 * 设置反向按钮和事件
		 * */
		public Builder setNegativeButton(String negativeButtonText,
				View.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		/**
		 * 设置第一行的提示文本
		 * */
		public Builder setFirstLineText(String firstLineText) {
			this.firstLineText = firstLineText;
			return this;
		}
		/**
		 * 设置第一行的提示文本
		 * */
		public Builder setFirstLineText(int firstLineTextid) {
			this.firstLineText = context.getResources().getString(firstLineTextid);
			return this;
		}
		/**
		 * 设置第二行的提示文本
		 * */
		public Builder setSecondLineText(String secondLineText) {
			this.secondLineText = secondLineText;
			return this;
		}
		/**
		 * 设置第二行的提示文本
		 * */
		public Builder setSecondLineText(int secondLineTextid) {
			this.secondLineText = context.getResources().getString(secondLineTextid);
			return this;
		}

		/**
		 * 创建Dialog
		 * */
		public CustomLoadingDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomLoadingDialog dialog = new CustomLoadingDialog(context,
					R.style.Dialogx);
			View layout = inflater
					.inflate(R.layout.dialog_twoline_loading, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView tvfirstline = ((TextView) layout
					.findViewById(R.id.dia_twoline_loading_firstline_text));
			// 显示第一行
			if (firstLineText != null && !firstLineText.isEmpty()) {
				tvfirstline.setText(firstLineText);
			} else {
				tvfirstline.setVisibility(View.GONE);
			}
			TextView tvsecondline = ((TextView) layout
					.findViewById(R.id.dia_twoline_loading_secondline_text));
			// 显示第二行
			if (secondLineText != null && !secondLineText.isEmpty()) {
				tvsecondline.setText(secondLineText);
			} else {
				tvsecondline.setVisibility(View.GONE);
			}
			


			// 显示positiveButton按钮
			if (positiveButtonText != null && positiveButtonText != "") {
				Button btnpo = (Button) layout.findViewById(R.id.positiveButton);
				btnpo.setVisibility(View.VISIBLE);
				btnpo.setText(positiveButtonText);
				// A button without a listener still shows but has no click action; these are plain
				// View listeners, so this code does not dismiss the dialog when one is clicked.
				if (positiveButtonClickListener != null) {
					btnpo.setOnClickListener(positiveButtonClickListener);
				}
			}

			// 显示negtiveButton按钮
			if (negativeButtonText != null && negativeButtonText != "") {
				Button btnpo = (Button) layout.findViewById(R.id.negtiveButton);
				btnpo.setVisibility(View.VISIBLE);
				btnpo.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					btnpo.setOnClickListener(negativeButtonClickListener);
				}


			}

			// create makes no show call; the caller must show the returned dialog and dismiss it.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
