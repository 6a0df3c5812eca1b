/*
 * Reads the action history file from app-private storage line by line and shows it in a
 * RecyclerView with the file's last line at the top. If the history has more than 100 lines, a
 * warning is added first, so after the reversal it appears at the top. onClick either closes the
 * screen or deletes the history file and closes.
 */
package com.pridalix.ecobeewrap;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crash.ErrorLogger;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import app.thermostat.StringListAdapter;

public class EventHistory extends AppCompatActivity
{
    public RecyclerView        historyList;
    public StringListAdapter adapter;
    /**
     * Filled once in onCreate and handed to the adapter; the list is final, but its contents are
     * not.
     */
    public final ArrayList<String> events = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A value of -1 keeps the default theme; otherwise the theme is applied before the layout
        // is inflated.
        if( EcobeeWrap.themeIndex != -1 ) {
            setTheme(EcobeeWrap.themeIndex);
        }
        setContentView(R.layout.activity_event_history);

        // Adjust panel and set title
        try {
            Toolbar heading = findViewById(R.id.toolBarTitleEvent);
            setSupportActionBar(heading);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Event history");
        }
        catch( Exception ex ) {
            // Exceptions whose message contains "ENOENT" are not passed to ErrorLogger.
            if( !ex.getMessage().contains("ENOENT") )
                ErrorLogger.a().b(ex);
        }

        try {
            // A missing file throws here; the catch shows a toast and calls finish, but onCreate
            // goes on and binds an empty list.
            InputStream is = openFileInput(EcobeeWrap.actionHistoryFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            // The null that readLine returns at end of file is not added.
            do {
                line = reader.readLine();
                if( line != null )
                    events.add(line);
            }
            while( line != null );
            // The stream is closed only when reading succeeds; a failed read skips this line.
            is.close();
        }
        catch( Exception ex ) {
            ErrorLogger.a().b(ex);
            Toast.makeText(this,"No event history found!", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Warn if the file is too big
        if( events.size() > 100 ) {
            events.add("WARNING: File size is getting large. Consider hitting the Clear button!");
        }

        // Bind the events to the RecyclerView display
        Collections.reverse(events);
        historyList = findViewById(R.id.historyRecyclerView);
        adapter = new StringListAdapter(events);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setHasFixedSize(true);
        historyList.setAdapter(adapter);
    }

    public void onClick(View view)
    {
        // Any view other than the close button acts as "clear": the history file is deleted and
        // the screen closes.
        if( view.getId() == R.id.closeHistoryButton ) {
            finish();
        }
        else {
            try {
                getApplicationContext().deleteFile(EcobeeWrap.actionHistoryFile);
                finish();
            }
            catch( Exception ex ) { ErrorLogger.a().b(ex); }
        }
    }
}
