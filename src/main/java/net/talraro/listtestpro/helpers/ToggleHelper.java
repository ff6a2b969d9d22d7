/*
 * Switches a card-style button between its selected and normal look by changing three things
 * together: the card's background, the icon of an ImageView inside it, and the colour of a
 * TextView inside it. Callers fill a ToggleMember with the card view, the two child ids and six
 * resource ids. They then call ThreeTaggle with the wanted state each time that state changes.
 */
package net.talraro.listtestpro.helpers;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.talraro.listtestpro.app.AppException;

public class ToggleHelper {

	
	/*
	 * 
	 * 用户实现三态按钮的显示,应该保证整个按钮卡片是单纯只是这个东西，可以使用layout包括整个卡片来实现
	 * 设置整个卡片的backgroud和内部imgiview的src，和textview的color
	 *@Checking  false为未选中，true为选中
	 */
	/**
	 * 用于实现各种按钮，TABbar和切换的折叠按钮
	 * */
	public static void ThreeTaggle(boolean Checking,
			ToggleMember togglemember) throws AppException {
		// Both children are looked up under layoutView, so their ids must belong to that card and
		// name an ImageView and a TextView; a missing or mistyped view surfaces as an exception
		// that is not converted here.
		try {
			ImageView mImageView = (ImageView) togglemember.layoutView
					.findViewById(togglemember.ImageViewId);
			TextView mTextView = (TextView) togglemember.layoutView
					.findViewById(togglemember.TextViewId);
			if (Checking) {
				// 背景变色
				togglemember.layoutView
						.setBackgroundResource(togglemember.layout_sel);
				mImageView.setImageResource(togglemember.img_sel);
				// 文字变色
				mTextView.setTextColor(togglemember.layoutView.getResources()
						.getColor(togglemember.text_color_sel));
			} else {
				// 背景变色
				togglemember.layoutView
						.setBackgroundResource(togglemember.layout_nor);
				mImageView.setImageResource(togglemember.img_nor);
				mTextView.setTextColor(togglemember.layoutView.getResources()
						.getColor(togglemember.text_color_nor));
			}

		} catch (Resources.NotFoundException e) {

			throw AppException.run(e);
		}

	}

	/**
	 * Fields are package-private, so code outside this package sets them through the setters; the
	 * *_sel ids apply when Checking is true and the *_nor ids when it is false.
	 */
	public static class ToggleMember {
		View layoutView;
		int ImageViewId;
		int TextViewId;

		public View getLayoutView() {
			return layoutView;
		}

		public void setLayoutView(View layoutView) {
			this.layoutView = layoutView;
		}

		public int getImageViewId() {
			return ImageViewId;
		}

		public void setImageViewId(int imageViewId) {
			ImageViewId = imageViewId;
		}

		public int getTextViewId() {
			return TextViewId;
		}

		public void setTextViewId(int textViewId) {
			TextViewId = textViewId;
		}

		public int getLayout_sel() {
			return layout_sel;
		}

		public void setLayout_sel(int layout_sel) {
			this.layout_sel = layout_sel;
		}

		public int getImg_sel() {
			return img_sel;
		}

		public void setImg_sel(int img_sel) {
			this.img_sel = img_sel;
		}

		public int getText_color_sel() {
			return text_color_sel;
		}

		public void setText_color_sel(int text_color_sel) {
			this.text_color_sel = text_color_sel;
		}

		public int getLayout_nor() {
			return layout_nor;
		}

		public void setLayout_nor(int layout_nor) {
			this.layout_nor = layout_nor;
		}

		public int getImg_nor() {
			return img_nor;
		}

		public void setImg_nor(int img_nor) {
			this.img_nor = img_nor;
		}

		public int getText_color_nor() {
			return text_color_nor;
		}

		public void setText_color_nor(int text_color_nor) {
			this.text_color_nor = text_color_nor;
		}

		int layout_sel;
		int img_sel;
		int text_color_sel;
		int layout_nor;
		int img_nor;
		int text_color_nor;
	}

}
