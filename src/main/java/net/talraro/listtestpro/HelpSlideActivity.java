/*
 * Decides at launch whether to show the six-page help slideshow or go straight to StartActivity.
 * Devices whose brand string matches one fixed value skip the slides without touching any stored
 * state. Otherwise the "used_time" property acts as a use counter. A nonzero count is incremented
 * and skips the slides, while an unparseable value is reset to 1 and the slides are shown. Swiping
 * past the pager's last page ends the slideshow by redirecting to StartActivity.
 */
package net.talraro.listtestpro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import net.talraro.listtestpro.app.AppContext;
import net.talraro.listtestpro.ui.BaseActivity;
import net.talraro.listtestpro.ui.HelperPager;

public class HelpSlideActivity extends BaseActivity {
    AppContext appContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
				
		// Lower-casing the brand before comparing makes the match case-insensitive.
		String model = android.os.Build.BRAND;
		if(model.toLowerCase().equals("xiaomi"))
		{
			redirectToStart();
    		this.finish(); 
		}
		else
		{
			int counter;
	    	
	    	try {
	            // A non-numeric stored value throws NumberFormatException and is handled below. A
	            // stored 0 falls through to the slides without updating the property.
	            counter = Integer.valueOf(appContext.getProperty("used_time"));
	            if(counter!=0)
	            {
	            	counter++;
	            	appContext.setProperty("used_time", String.valueOf(counter));
	            	redirectToStart();
	        		this.finish();  	
	        		return;
	            }
	        } catch (NumberFormatException nfe) {
	        	Log.e("类型转换错误", nfe.getMessage());
	        	counter = 1;
	        	appContext.setProperty("used_time", String.valueOf(counter));
	        }
			setContentView(R.layout.help_slide);
			HelperPager hp = (HelperPager) findViewById(R.id.help_horizontalpager);
			LayoutInflater inflator = LayoutInflater.from(this);
			View imageViewLayout = null;
			ImageView helpImage = null;
			for(int i = 0 ; i < 6 ; i++) {
				imageViewLayout = inflator.inflate(R.layout.help_slide_item, null);
				helpImage = (ImageView) imageViewLayout.findViewById(R.id.help_image);
				// help_slide_1 through help_slide_6 have consecutive resource ids; i runs 0..5.
				helpImage.setImageDrawable(getResources().getDrawable(R.drawable.help_slide_1+i));
				helpImage.setVisibility(View.VISIBLE);
				hp.addView(imageViewLayout);
			}
			// Fires when the user swipes on from the last page, so reaching page six and swiping
			// again leaves the help.
			hp.setOnLastScreenSwip(new HelperPager.OnScreenSwitchListener() {
	            @Override
	        	public void onScreenSwitched(final int screen) {
	        		redirectToStart();
	        		HelpSlideActivity.this.finish();    		        		
	        	}
	        });
		}		 
	}
	
    /**
     * Starts StartActivity and finishes this activity, so the help screen does not stay on the
     * back stack.
     */
    private void redirectToStart()
    {
        Intent intent = new Intent(this, StartActivity.class);  
        this.startActivity(intent);   
        finish();
    }
}
