/*
 * Shows an arrowless popup with a seek bar for picking a font size, a preview text and an OK
 * button that closes it. The font size is read from and written to the application's AppContext.
 * populateQuickActions sets the seek bar from the stored size and attaches the caller's listener.
 * getSeekFontValue turns the bar position back into a size, and saveCurrentValue stores it.
 * onMeasureAndLayout places the popup above or below the anchor, on whichever side has more room.
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import net.talraro.listtestpro.R;
import net.talraro.listtestpro.app.AppContext;

public class QuickActionForFontSize extends QuickActionWidgetNoArrow {
	
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
	
	/**
	 * Offset between seek bar progress and font size: progress 0 means size 20, and the maximum
	 * progress of 50 means size 70.
	 */
	public final int baseValue=20;
	
	SeekBar mSeekBar;
	TextView mExampleText;
	
	private AppContext appContext;
	private boolean ifItemClickedDismiss = true;
	private int selectedDrawable;
	
	public boolean isIfItemClickedDismiss() {
    	return ifItemClickedDismiss;
    }

    public void setIfItemClickedDismiss(boolean ifItemClickedDismiss) {
    	this.ifItemClickedDismiss = ifItemClickedDismiss;
    }
	
    public SeekBar.OnSeekBarChangeListener getSeekBarChangeListener() {
        return mOnSeekBarChangeListener;
    }
    
    /**
     * The listener is handed to the seek bar only inside populateQuickActions, so set it before
     * that runs; a later call does not reach an already built seek bar.
     */
    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener) {
        this.mOnSeekBarChangeListener = mOnSeekBarChangeListener;
    }

    public void setTextFontSize(int unittype,Float fontsize) {
    	mExampleText.setTextSize(unittype, fontsize);
    }
    
    public float getTextFontSize(Float fontsize) {
    	return mExampleText.getTextSize();
    }

	
	public QuickActionForFontSize(Context context) {
		super(context);
		// The cast throws ClassCastException unless the application object is an AppContext.
		appContext=(AppContext) context.getApplicationContext();
		setContentView(R.layout.gd_quick_action_slide_fontsize);
		getContentView();
	}
	
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) && (event.getRepeatCount() == 0)
                    && isShowing()) {
                if (isMenuClick()) setMenuClick(false);
                else dismiss();

                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0) && !isShowing()) {
                show();

                return true;
            }

            // every key event is consumed
            return true;
        }
    };
    

    @Override
    protected void populateQuickActions() {
    	View mContentView=getContentView();
    	mSeekBar=(SeekBar) mContentView.findViewById(R.id.gdi_fontsize_seek);
    	mExampleText=(TextView) mContentView.findViewById(R.id.gdi_fontsize_example);
    	mSeekBar.setMax(50);
    	// A stored size of 32 gives progress 12; the size is truncated to int before the offset is
    	// subtracted.
    	mSeekBar.setProgress(((int)appContext.getFontSize())-baseValue);
    	mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    	// The preview size is in pixels, using the same truncated stored size.
    	mExampleText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int)appContext.getFontSize());
    	TextView mOk=(TextView) mContentView.findViewById(R.id.gdi_fontsize_ok);
    	mOk.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				QuickActionForFontSize.this.dismiss();
			}
    		
    	});
    }

	@Override
    protected void onMeasureAndLayout(Rect anchorRect, View contentView) {

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Width is forced to exactly the screen width, while height may grow up to the screen
        // height.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getScreenHeight(), View.MeasureSpec.AT_MOST));

        final int rootHeight = contentView.getMeasuredHeight();

        final int offsetY = getArrowOffsetY();

        final int dyTop = anchorRect.top;
        final int dyBottom = getScreenHeight() - anchorRect.bottom;

        // On a tie the popup goes below the anchor.
        boolean onTop = dyTop > dyBottom;

        int yPos;

        if (onTop) {
            // Example: anchor top 800, content height 300 and offset 10 give yPos 510.
            yPos = anchorRect.top - rootHeight + offsetY;
        } else {
            yPos = anchorRect.bottom - offsetY;
        }

        setWidgetSpecs(yPos, onTop);
    }

	public int getSeekFontValue() {
		// Example: progress 15 gives size 35.
		return mSeekBar.getProgress()+baseValue;
	}
	
	public void saveCurrentValue(){
		// Stores the current seek bar value as the application's font size.
		appContext.setFontSize(getSeekFontValue());
	}
}
