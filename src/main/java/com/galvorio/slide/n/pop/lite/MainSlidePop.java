/*
 * Main menu screen: on creation it loads the saved game state into the shared SimpleGameObject
 * singleton and wires five buttons to actions. Start, resume, score and help each launch another
 * activity with request code 0, and purchase opens a web page through an ACTION_VIEW intent. Each
 * time the screen resumes, the resume button is shown only while the singleton reports a running
 * game, so returning from another screen refreshes it.
 */
package com.galvorio.slide.n.pop.lite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class MainSlidePop extends Activity {
	
	private Button resumeBut;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        SimpleGameObject gObj = SimpleGameObject.getInstance();
        // Loads saved preferences before any button can act, so onResume below sees the persisted
        // running flag.
        gObj.restoreData(this);

		Button startBut = (Button) findViewById(R.id.mStartBut);
		startBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startAction();
			}
		});

        Button helpBut = (Button) findViewById(R.id.mHelpBut);
        helpBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				helpAction();
			}
		});

        Button scoreBut = (Button) findViewById(R.id.mScoreBut);
        scoreBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				scoreAction();
			}
		});

        Button purchaseBut = (Button) findViewById(R.id.mPurchaseBut);
        purchaseBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				purchaseAction();
			}
		});

        // Kept in a field because onResume changes its visibility on every return to this screen.
        resumeBut = (Button) findViewById(R.id.mResumeBut);
        resumeBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				resumeAction();
			}
		});

    }
    
    protected void purchaseAction() {
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
        		Uri.parse("http://market.android.com/details?id=com.galvorio.slide.n.pop"));
		startActivity(browserIntent);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
    
	@Override
	protected void onResume() {
		super.onResume();
        SimpleGameObject gObj = SimpleGameObject.getInstance();
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the other buttons
        // do not shift.
        if (gObj.isGameRunning()) resumeBut.setVisibility(View.VISIBLE);
        else resumeBut.setVisibility(View.INVISIBLE);

	}

	protected void resumeAction() {
        Intent newIntent = new Intent(getApplicationContext(), GameMainActivity.class);
        startActivityForResult(newIntent,0);		
	}
	

	protected void scoreAction() {
        Intent newIntent = new Intent(getApplicationContext(), ScoreActivity.class);
        startActivityForResult(newIntent,0);		
	}
	

	protected void helpAction() {
        Intent newIntent = new Intent(getApplicationContext(), HelpActivity.class);
        startActivityForResult(newIntent,0);		
	}	

	protected void startAction() {
        SimpleGameObject gObj = SimpleGameObject.getInstance();
        // Starting over first clears the running flag; score and level are not touched here, since
        // only startGame resets them.
        if (gObj.isGameRunning()) {
        	Log.d("Jordan", "Game Running");
        	gObj.gameFinished();
        }		
        Log.d("Jordan", "Start Click");
        Intent newIntent = new Intent(getApplicationContext(), GameMainActivity.class);
        startActivityForResult(newIntent,0);		
	}	

}
