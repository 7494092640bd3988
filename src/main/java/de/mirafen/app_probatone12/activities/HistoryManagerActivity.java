/*
 * Lists saved roast histories and opens HistoryDetailActivity for a tapped entry, passing its name
 * as the "HistoryFileName" extra. onCreate fills the adapter from FileListing.listHistoryNames and
 * shows today's date; onResume starts a HistoryManagerLoadTask on every resume, and a click on the
 * date-only checkbox cancels the stored task and starts a new one. The date picker is dialog id 0;
 * it reads day, month and year from this activity and reports changes to
 * HistoryManagerDateListener.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.TimeFormat;
import de.mirafen.app_probatone12.ViewUnbinder;
import de.mirafen.app_probatone12.FileListing;
import de.mirafen.app_probatone12.AppUtils;

import java.util.Calendar;
import java.util.List;

public class HistoryManagerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Holds only the task started by the checkbox; the one started in onResume is not stored, so
     * the checkbox cannot cancel it.
     */
    private HistoryManagerLoadTask loadTask;
    
    /**
     * Set to today in onCreate with a zero-based month, as both Calendar.MONTH and
     * DatePickerDialog use.
     */
    int day;
    int year;
    int month;
    
    
    TextView dateView;
    ArrayAdapter historyAdapter;
    ListView listView;
    FrameLayout waitFrame;
    CheckBox onlyDateCheckBox;
    
    /**
     * Created with this activity so the chosen date can be written back to it.
     */
    private final DatePickerDialog.OnDateSetListener dateSetListener = new HistoryManagerDateListener(this); 
 
    @Override
    public void onClick(View view)
    {        
        // The date image button and the date text both open the date picker.
        if (view.getId() == R.id.historymanager_iB_date)
        {
            showDialog(0);
        }
        if(view.getId() == R.id.historymanager_tV_date)
        {
            showDialog(0);
        }
        if(view.getId() == R.id.historymanager_cB_onlydate)
        {
            // A running task is cancelled first; a new task is started in every case.
            if (loadTask != null && loadTask.isCancelled() == false)
            {
                loadTask.cancel(true);
            }
            loadTask = new HistoryManagerLoadTask(this);
            AppUtils.executeTask(loadTask);        
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.history_manager);
       setTitle(getString(R.string.title_history));
       historyAdapter = new HistoryListAdapter(this, this);
       List<String> files = FileListing.listHistoryNames();

       for (String file : files)
       {
           historyAdapter.add(file);
       }

       listView = (ListView)findViewById(R.id.historymanager_lV_data);
       listView.setItemsCanFocus(false);
       listView.setOnItemClickListener(this);
       listView.setAdapter(historyAdapter);
       onlyDateCheckBox = (CheckBox)findViewById(R.id.historymanager_cB_onlydate);
       onlyDateCheckBox.setChecked(false);
       onlyDateCheckBox.setOnClickListener(this);
       
       // Date fields start at today's date.
       Calendar calendar = Calendar.getInstance();
       
       year = calendar.get(Calendar.YEAR);
       month =  calendar.get(Calendar.MONTH);       
       day = calendar.get(Calendar.DAY_OF_MONTH);
       
       dateView = (TextView)findViewById(R.id.historymanager_tV_date);
       dateView.setText(TimeFormat.formatDate(day, month, year));
       dateView.setOnClickListener(this);
       findViewById(R.id.historymanager_iB_date).setOnClickListener(this);
       waitFrame = (FrameLayout)findViewById(R.id.historymanager_fL_waitprogress);
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        DatePickerDialog datePicker = null;
        
        switch (id)
        {
           case 0:
               
               // The activity calls this only the first time showDialog(0) runs and reuses the
               // dialog afterwards, so the start date comes from year, month and day at that
               // moment.
               datePicker = new DatePickerDialog(this, dateSetListener, year, month, day);
               break;
        }    
        return datePicker;
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ViewUnbinder.unbind(this, R.id.historymanager_layout);
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {        
        String fileName;
        
        // When the first item equals no_history_found, the list holds only that placeholder and
        // taps are ignored.
        if (((String)historyAdapter.getItem(0)).equals(getString(R.string.no_history_found)) == false)
        {
            fileName = (String)listView.getItemAtPosition(position);
          
            Intent intent = new Intent(this, HistoryDetailActivity.class);
            intent.putExtra("HistoryFileName", fileName);
            startActivity(intent);
        }        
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
        // Reloads on every resume, so returning from the detail screen after a delete refreshes
        // the list.
        AppUtils.executeTask(new HistoryManagerLoadTask(this));
        historyAdapter.notifyDataSetChanged();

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
