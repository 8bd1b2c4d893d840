/*
 * Shows the help layout, and its back button calls backAction, which finishes the activity so the
 * screen that started it shows again.
 */
package com.galvorio.slide.n.pop.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class HelpActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.helplayout);
        
		Button backBut = (Button) findViewById(R.id.mHelpBackBut);
		backBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				backAction();
			}
		});

    }

	protected void backAction() {
		// Finishing is the whole back action: nothing is saved and no result is set for the
		// caller.
		finish();
	}
	
    
}
