/*
 * Builds the main settings screen and launches the app's other parts. On creation it starts a
 * background thread that constructs DatabaseHelper, which checks the bundled database. It shows a
 * dialog once, tracked by a flag in the default preferences. It wires one button that starts
 * NotificationService in demo mode and one that opens the call log screen. A list is filled from
 * two parallel string arrays, and tapping a row opens a screen or dialog chosen by the row's
 * position. The font size and prefix choices are written to the "SHARED_PREFS" preferences that
 * NotificationService reads when it builds its toast.
 */
package de.jaltanix.callerCity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import de.jaltanix.callerCity.callLog.CallLogTabActivity;
import de.jaltanix.callerCity.settings.ColorPickerDialog;
import de.jaltanix.callerCity.settings.SettingsArrayAdapter;
import de.jaltanix.callerCity.settings.ToastPosition;

import java.util.ArrayList;
import java.util.List;

public class CallerCityActivity extends Activity {

	private ListView listViewSettings;
	/**
	 * Name of the private preferences file shared with NotificationService; the key constants
	 * below name entries stored there.
	 */
	public static final String SHARED_PREFS_NAME = "SHARED_PREFS";
	public static final String toastPosY = "toastPosY";
	public static final String FOREGROUND_COLOR = "fontColor";
	public static final String BACKGROUND_COLOR = "backgroundColor";
	public static final String SHOW_PREFIX_NUM = "showPrefixNumber";
	public static final String FONT_SIZE = "fontSizeValue";
        
    SharedPreferences mPrefs;
    /**
     * Key in the default preferences, not in SHARED_PREFS_NAME, that marks the first-run dialog as
     * already shown.
     */
    final String welcomeScreenShownPref = "welcomeScreenShown";

    
	
	private Button buttonPreview;
	private Button buttonCallLog;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // create database in new thread
        new Thread(new Runnable() {
        	public void run() {
        		new DatabaseHelper(getApplicationContext());
        	}
        }).start();
        
        // get the shared preferences
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as false, so the dialog appears on the first launch.
        boolean welcomeScreenShown = mPrefs.getBoolean(welcomeScreenShownPref, false);
        
        if (!welcomeScreenShown) {

            String whatsNewTitle = getResources().getString(R.string.whatsNewTitle);
            String whatsNewText = getResources().getString(R.string.whatsNewText);
        	
            new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(whatsNewTitle)
            .setMessage(whatsNewText)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which)  {
                      dialog.dismiss();
                }
            })
            .show();

            
            // show() does not block, so the flag is saved as soon as the dialog appears, however
            // the dialog is later closed.
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putBoolean(welcomeScreenShownPref, true);
            editor.commit();
        }
	    
        
        // preview button
        buttonPreview = (Button)this.findViewById(R.id.buttonPreview);
		buttonPreview.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

		        // NotificationService returns without a toast when the number is not found, so
		        // this sample number must resolve in the database; in demo mode the text is then
		        // replaced by the app name.
		        Intent notify = new Intent(CallerCityActivity.this, NotificationService.class);
		        notify.putExtra(NotificationService.DEMO_MODE, true);
		        notify.putExtra(NotificationService.INCOMING_NUMBER, "+496321123456");
		        startService(notify);
		        
			}
		});
		
		
		// call log button
		buttonCallLog = (Button)this.findViewById(R.id.buttonCallLog);
		buttonCallLog.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(CallerCityActivity.this, CallLogTabActivity.class);
				startActivity(intent);
				
			}
		});

		
		
		// Row labels and drawable names are matched by index; the loop runs over displaySettings,
		// so a shorter displaySettings2 throws ArrayIndexOutOfBoundsException.
		final String[] displaySettings = getResources().getStringArray(R.array.display_settings);
		final String[] displaySettings2 = getResources().getStringArray(R.array.display_settings2);

		listViewSettings = (ListView)this.findViewById(R.id.listViewSettings);
		List<SettingsArrayAdapter.Item> items = new ArrayList<SettingsArrayAdapter.Item>();

		int imageResource;
		Resources res = getResources();
		
		for(int i = 0; i<displaySettings.length; i++) {

			// getIdentifier returns 0 when no drawable has that name, and the row is then given
			// resource id 0.
			imageResource = res.getIdentifier(displaySettings2[i], "drawable", "de.jaltanix.callerCity");
			items.add(new SettingsArrayAdapter.Item(displaySettings[i], imageResource));
			
		}
		
		ArrayAdapter<SettingsArrayAdapter.Item> adapter = new SettingsArrayAdapter(getApplicationContext(), R.layout.settings_list_row, items);
		
		listViewSettings.setAdapter(adapter);

				
		listViewSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
		        // A builder is made on every tap but is only used by the font size and prefix
		        // rows.
		        AlertDialog.Builder builder = new AlertDialog.Builder(CallerCityActivity.this);
		        builder.setTitle(displaySettings[position]);

		        // Positions follow the order of the display_settings array; a tap on any row past
		        // index 3 does nothing.
		        switch (position) {
		         
		        // toast position
		        case 0:
		        	Intent intent = new Intent(CallerCityActivity.this, ToastPosition.class);
		        	startActivity(intent);
		        	break;
		         
		        // font size
		        case 1:
		        	
						final String[] fontSizeLabels = getResources().getStringArray(R.array.fontSizeLabels);
						final String[] fontSizeValues = getResources().getStringArray(R.array.fontSizeValues);
		        	
			        // The tapped label's index picks the value at the same index in
			        // fontSizeValues, so both arrays must stay aligned.
			        builder.setItems(fontSizeLabels, new DialogInterface.OnClickListener() {			
						public void onClick(DialogInterface dialog, int item) {
							SharedPreferences settings = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							// Stored as a float that NotificationService passes to setTextSize,
							// e.g. an entry of "20" becomes 20.0f; a non-numeric entry throws
							// NumberFormatException.
							editor.putFloat(FONT_SIZE, Float.parseFloat(fontSizeValues[item]));
					        editor.commit();
						}
			        });
			        
		        	AlertDialog alert = builder.create();
		        	alert.show();

		        	break;
		         
		        // font color
		        case 2:

		        	// The color dialog is titled with the row label.
		        	ColorPickerDialog colorPicker = new ColorPickerDialog(CallerCityActivity.this);
		        	colorPicker.setTitle(displaySettings[position]);
		        	colorPicker.show();
		        	
		        	break;
		         
		        // show prefix and number	
		        case 3:
		        	
		        	String[] showPrefixNumber = CallerCityActivity.this.getResources().getStringArray(R.array.showPrefixNumber);
		        	builder.setItems(showPrefixNumber, new DialogInterface.OnClickListener() {
		        	    public void onClick(DialogInterface dialog, int item) {
		    				SharedPreferences settings = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		    				SharedPreferences.Editor editor = settings.edit();
		    				// The first option stores true, which shows "code - area" in the
		    				// toast; any other option stores false, which shows only the area.
		    				editor.putBoolean(SHOW_PREFIX_NUM, item==0);
		    		        editor.commit();

		        	    }
		        	});
		        	AlertDialog alert2 = builder.create();
		        	alert2.show();

		        	
		        	break;
		        	
		        }
		        
				
			}
		});
        
        
    }
}
