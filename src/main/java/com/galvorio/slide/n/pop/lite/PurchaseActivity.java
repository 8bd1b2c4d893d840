/*
 * Screen with two buttons: one closes it with finish, returning to whichever activity launched it,
 * and the other opens a store page through an ACTION_VIEW intent, which the system hands to an app
 * able to show the link.
 */
package com.galvorio.slide.n.pop.lite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class PurchaseActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.purchase);
        
		Button mainMenuBut = (Button) findViewById(R.id.mMainMenuBut);
		mainMenuBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				goHomeAction();
			}
		});

        Button purchaseBut = (Button) findViewById(R.id.mPurchaseBut);
        purchaseBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				purchaseAction();
			}
		});

    }

	protected void goHomeAction() {
		finish();
	}
	
    /**
     * Builds the same intent as the main menu's purchase action; startActivity throws
     * ActivityNotFoundException if no installed app handles the link.
     */
    protected void purchaseAction() {
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
        		Uri.parse("http://market.android.com/details?id=com.galvorio.slide.n.pop"));
		startActivity(browserIntent);
		
	}
	
    
}
