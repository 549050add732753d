/*
 * Shows the game picker: parallel arrays of names, descriptions and ids from resources become maps
 * keyed name, desc and gameId, which a SimpleAdapter binds to the list rows. In the regular setup
 * a row of niche buttons is built, each tagged with its index, and populateGames filters the list
 * by selectedNiche; a custom setup fills the list from GameSetup.gameIds instead. A banner ad is
 * loaded on create, rebuilt on each orientation change and paused, resumed and destroyed with the
 * activity. Lifecycle and focus events are passed on to the MenuDialogManager, which handles music
 * and input locking.
 */
package com.evvitra.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectGame extends Activity 
{
	/**
	 * Rows for the adapter; populateGames clears and refills this same list, so the adapter keeps
	 * its reference.
	 */
	List gameList;
	int[] gameIds;
	String[] gameNames;
	String[] gameDescs;
	String[] nicheNames;
	ListView listView = null;

    /** The view to show the ad. */
    private AdView bannerAd;

    Resources resources;
    public MenuDialogManager menuManager;
    private GameSetup setup;
    LinearLayout nicheParent;
    public SimpleAdapter adapter;
    /**
     * Index into populateGames' niche arrays; -1 until the first niche button is built.
     */
    int selectedNiche = -1;


    /**
     * Swaps the ad view for a new one in the same parent with the same layout params and id, so
     * later findViewById calls still find it. The parent must be a RelativeLayout.
     */
    private void reloadBanner()
    {
        // The old ad is destroyed before its view is removed.
        if (bannerAd != null)
        {
            bannerAd.destroy();
            bannerAd = null;
        }
        AdView oldView = findViewById(R.id.adView);
        RelativeLayout parent = (RelativeLayout)oldView.getParent();
        ViewGroup.LayoutParams params;
        params = oldView.getLayoutParams();
        parent.removeView(oldView);
        AdView newView = new AdView(this);
        newView.setAdSize(AdSize.g);
        newView.setAdUnitId(getString(R.string.admob_banner));
        newView.setId(R.id.adView);
        parent.addView(newView, params);
        bannerAd = newView;
        newView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("C4E95ABA1F9F7E48E83885AB6CE5708D").build());
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_activity);

		menuManager = new MenuDialogManager(this, 1);

		resources = getResources();
		gameNames = resources.getStringArray(R.array.solitaire_array);
		setup = new GameSetup(this.getResources());
		gameDescs = resources.getStringArray(R.array.solitaire_desc_array);
		// gameNames, gameDescs and gameIds are indexed together; populateGames relies on matching
		// positions.
		gameIds = resources.getIntArray(R.array.solitaire_id_array);

	    // Set up the adView of the layout.
	    bannerAd = findViewById(R.id.adView);
	    bannerAd.setAdSize(AdSize.g);
	    bannerAd.setAdUnitId(getString(R.string.admob_banner));

	    // The ad request goes to the view from the layout, the one bannerAd holds.
	    AdView adView = findViewById(R.id.adView);

	    // Initiate a generic request to load it with an ad.
	    adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("C4E95ABA1F9F7E48E83885AB6CE5708D").build());
	    
		GameChoiceClickListener gameChoiceListener = new GameChoiceClickListener(this);
		LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		
		// Niche buttons exist only in the regular setup; the first one starts selected, so
		// populateGames has a valid selectedNiche.
		if (!setup.isCustomSetup())
		{
			nicheNames = resources.getStringArray(R.array.niche_names);
			nicheParent = findViewById(R.id.niche_parent);
			View nicheItem;
			Button nicheButton;
			for (int i=0;i<nicheNames.length;i++)
			{
				nicheItem = inflater.inflate(R.layout.niche_select_button, null);
				nicheButton = nicheItem.findViewById(R.id.niche_button);
				menuManager.applyFont(nicheButton);
				nicheButton.setText(nicheNames[i]);
				if (i==0)
				{
					nicheButton.setSelected(true);
					selectedNiche = i;
				}
				// The tag carries the niche index for the shared click listener.
				nicheButton.setTag(Integer.valueOf(i));
				nicheButton.setOnClickListener(gameChoiceListener);
				nicheParent.addView(nicheItem);
			}
			nicheParent.setOnClickListener(gameChoiceListener);		

		}//not custom setup
        
		// The list first holds every game in resource order.
		gameList = new ArrayList();
		for (int i=0;i<gameNames.length;i++)
		{
			HashMap row = new HashMap();
			row.put("name", ""+ gameNames[i]);
			row.put("desc", ""+ gameDescs[i]);
			row.put("gameId", Integer.toString(gameIds[i]));
			gameList.add(row);
		}
		
		String[] from = {"name","desc","gameId"};
		int[] to = {R.id.name,R.id.desc,R.id.gameId};
		
		adapter = new SimpleAdapter(getApplicationContext(), gameList, R.layout.listview_layout, from, to);
		listView = findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);

		// when an item of the list is clicked
		listView.setOnItemClickListener(new GameItemClickListener(this));
		menuManager.setInputLocked(false);

		// A custom setup replaces the full list with the setup's own ids straight away.
		if (setup.isCustomSetup())
		{
			populateGames();
		}
	}

	/**
	 * Rebuilds the rows in the order of the chosen id list, looking up each id in gameIds. Ids not
	 * found add nothing, and an id listed twice adds two rows. In the regular setup selectedNiche
	 * must be a valid index of nicheArrays.
	 */
	public final void populateGames()
	{
		gameList.clear();
		int[] currentIds;
		int[] nicheArrays = {R.array.solitaire_id_array,R.array.klondike_id_array,R.array.spider_id_array,R.array.freecell_id_array,R.array.forty_id_array,R.array.golf_id_array,R.array.matching_id_array,R.array.yukon_id_array, R.array.popular_id_array,R.array.onedeck_id_array,R.array.twodeck_id_array,R.array.other_id_array};
		if (setup.isCustomSetup())
		{
			currentIds = GameSetup.gameIds;
		}else{
			currentIds = resources.getIntArray(nicheArrays[selectedNiche]);
		}
		for (int i=0;i<currentIds.length;i++)
		{
			for (int t=0;t<gameNames.length;t++)
			{
				if (currentIds[i]==gameIds[t])
				{
					HashMap row = new HashMap();
					row.put("name", ""+ gameNames[t]);
					row.put("desc", ""+ gameDescs[t]);
					row.put("gameId", Integer.toString(gameIds[t]));
					gameList.add(row);
				}
			}	
		}
		// Setting the adapter again makes the list redraw the refilled rows.
		listView.setAdapter(adapter);
	}


	@Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    	// Input is locked after the default back handling.
    	menuManager.setInputLocked(true);
    }
	
    
    // Called when buttons are clicked
	public void onButtonClick(View view)
	{
		menuManager.onButtonClick(view, 1);
	}
    
	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    	// Both orientations rebuild the banner so the ad fits the new width.
    	if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
    	{
    		reloadBanner();
    	}else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
    	{
    		reloadBanner();
    	}
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();	
		if (bannerAd != null)
		{
			bannerAd.destroy();
			bannerAd = null;
		}
		// Requests a garbage collection after the ad is released.
		System.gc();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Music updates are skipped while paused; onWindowFocusChanged turns them back on.
		menuManager.setSkipMusicUpdate(true);
		menuManager.stopMusic();
		if (bannerAd != null)
		{
			bannerAd.pause();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		menuManager.setScreenType(1);
		menuManager.updateMusicButton();
		if (bannerAd != null)
		{
			bannerAd.resume();
		}
	}
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Only regained focus re-enables music updates and refreshes the music button.
		if (hasFocus)
		{
			menuManager.setSkipMusicUpdate(false);
			menuManager.updateMusicButton();
		}
	}
}
