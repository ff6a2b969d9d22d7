/*
 * Builds a themed dialog showing one message line and up to two optional buttons. The Builder
 * stores the message, the button labels and View click listeners, accepting either strings or
 * resource ids and returning itself for chaining. create inflates the single-line layout, fills or
 * hides the message, and reveals the buttons that were given text. It returns the dialog unshown.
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

public class CustomSingleLineDialog extends Dialog {

	public CustomSingleLineDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomSingleLineDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private View.OnClickListener negativeButtonClickListener;

		private String message;
		private View contentView;

		private View.OnClickListener positiveButtonClickListener;
		private String positiveButtonText;
		private String negativeButtonText;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * The id is resolved immediately through the builder's context, so the stored message is
		 * fixed at this call.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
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

		public Builder setPositiveButton(int positiveButtonText,
				View.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				View.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				View.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				View.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomSingleLineDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomSingleLineDialog dialog = new CustomSingleLineDialog(
					context, R.style.Dialogx);
			View layout = inflater.inflate(R.layout.dialog_singleline, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 设置显示文本
			if (message != null && !message.isEmpty()) {
			 ((TextView) layout.findViewById(R.id.dia_singleline_message)).setText(message);
			} else {
				// An unset or empty message is hidden with GONE, leaving only the buttons; a
				// message such as "Saved" would instead be written into the text view above.
				layout.findViewById(R.id.dia_singleline_message)
						.setVisibility(View.GONE);
			}
			// 显示positiveButton
			if (positiveButtonText != null && positiveButtonText != "") {

				// The positive button is changed only when text was given; without it, the button
				// keeps the visibility declared in the layout.
				Button btnpo = (Button) layout
						.findViewById(R.id.dia_singleline_positiveButton);
				btnpo.setVisibility(View.VISIBLE);
				btnpo.setText(positiveButtonText);
				// With no listener the button shows but has no click action; the listener is a
				// View listener, so this code does not dismiss the dialog on click.
				if (positiveButtonClickListener != null) {
					btnpo.setOnClickListener(positiveButtonClickListener);
				}
			}

			// 显示negtiveButton按钮
			if (negativeButtonText != null && negativeButtonText != "") {
				Button btnpo = (Button) layout
						.findViewById(R.id.dia_singleline_negtiveButton);
				btnpo.setVisibility(View.VISIBLE);
				btnpo.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					btnpo.setOnClickListener(negativeButtonClickListener);
				}

			}

			// The caller must call show() on the returned dialog for it to appear.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
