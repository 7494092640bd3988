/*
 * Main menu with six image buttons, each starting one activity. onCreate shows the EULA through
 * EulaHelper, then builds the menu and starts MirafenNetworkService. onDestroy stops that service
 * only when the activity is finishing. The options menu offers a help entry that opens
 * HelpMainActivity.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.ViewUnbinder;
import de.mirafen.app_probatone12.service.MirafenNetworkService;

public class MainMenuActivity extends Activity implements View.OnClickListener
{
    private ImageButton roastButton;
    private ImageButton recipeButton;
    private ImageButton historyButton;
    private ImageButton alertsButton;
    private ImageButton optionsButton;
    private ImageButton preferencesButton;    

    @Override
    public void onClick(View view)
    {
        // Each id is compared separately, and a match starts its activity; the preferences button
        // opens CommunicationActivity, not OptionsActivity.
        if (view.getId() == R.id.mainmenu_iB_roast)
        {
            startActivity(new Intent(this, RoastingActivity.class));
        }
        if (view.getId() == R.id.mainmenu_iB_recipe)
        {
            startActivity(new Intent(this, RecipeManagerActivity.class));
        }        
        if (view.getId() == R.id.mainmenu_iB_history)
        {
            startActivity(new Intent(this, HistoryManagerActivity.class));
        }
        if (view.getId() == R.id.mainmenu_iB_alerts)
        {
            startActivity(new Intent(this, AlertManagerActivity.class));
        }
        if (view.getId() == R.id.mainmenu_iB_options)
        {
            startActivity(new Intent(this, OptionsActivity.class));
        }
        if (view.getId() == R.id.mainmenu_iB_preferences)
        {
            startActivity(new Intent(this, CommunicationActivity.class));
        }        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // EulaHelper.showEula is called before the layout is set, on every creation of this
        // activity.
        EulaHelper.showEula(this);
        
        setContentView(R.layout.main_menu);
        setTitle(getString(R.string.app_name));
        
        // Every button gets this activity as its click listener, so onClick handles all six.
        roastButton = (ImageButton)findViewById(R.id.mainmenu_iB_roast);
        roastButton.setOnClickListener(this);
        recipeButton = (ImageButton)findViewById(R.id.mainmenu_iB_recipe);
        recipeButton.setOnClickListener(this);
        historyButton = (ImageButton)findViewById(R.id.mainmenu_iB_history);
        historyButton.setOnClickListener(this);      
        alertsButton = (ImageButton)findViewById(R.id.mainmenu_iB_alerts);
        alertsButton.setOnClickListener(this);      
        optionsButton = (ImageButton)findViewById(R.id.mainmenu_iB_options);
        optionsButton.setOnClickListener(this);
        preferencesButton = (ImageButton)findViewById(R.id.mainmenu_iB_preferences);
        preferencesButton.setOnClickListener(this);        

        // Started on each creation; a service that is already running is not created again, it
        // only gets another start request.
        Intent service = new Intent(this, MirafenNetworkService.class);
        startService(service);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater;
        
        inflater = getMenuInflater();
        inflater.inflate(R.menu.main_help_menu, menu);
        return true;
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // ViewUnbinder.unbind gets the root layout id of this screen.
        ViewUnbinder.unbind(this, R.id.mainmenu_layout);

        Intent service = new Intent(this, MirafenNetworkService.class);
        // stopService ends the service no matter how many startService calls came before it. Only
        // leaving the menu stops it; a menu recreated by a turn or by the system keeps it running.
        if (isFinishing()) stopService(service);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret;
        
        switch (item.getItemId())
        {
            // Help opens HelpMainActivity and reports the item as handled.
            case R.id.menu_main_help:
                
                startActivity(new Intent(this, HelpMainActivity.class));
                ret = true;
                break;
            
            default:
                // Other items go to the default handling, which gives its result back.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
