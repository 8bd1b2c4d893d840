/*
 * Shows the stored highest score and closes with finish when its home button is pressed.
 */
package com.galvorio.slide.n.pop.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ScoreActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.scorelayout);
        
		Button homeBut = (Button) findViewById(R.id.mScoreHomeBut);
		homeBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				homeAction();
			}
		});

    }

	@Override
	protected void onResume() {
        super.onResume();
        SimpleGameObject gObj = SimpleGameObject.getInstance();
        // Read in onResume rather than onCreate, so the value is refreshed each time the screen
        // comes back to the front; it comes from the singleton's field, which restoreData fills
        // from preferences.
        TextView txtView = (TextView) findViewById(R.id.mScoreTimedTxtView);
        txtView.setText(String.valueOf(gObj.getHighestScore()));
	}

	protected void homeAction() {
		finish();
	}
	
    
}
