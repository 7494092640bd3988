/*
 * Lists the files found in AppUtils.receivedFilesPath and opens RecipeImportActivity for result on
 * the tapped file. Files the import reports as imported are removed from the list. When the list
 * becomes empty after a result, or Back is pressed, every received file and the directory are
 * deleted. The list is kept across recreation through the saved instance state.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * RecipeReceiveActivity lists the received recipe files. The user can
 * select a file and import it.
*/
public class RecipeReceiveActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Adapter for the ListView view
     */
    private RecipeReceiveListAdapter adapter;

    /**
     * Names of the received files
     */
    private ArrayList receivedFiles;
    private ListView listView;

    /**
     * Build string ArrayList of all received files.
     *
     * @return a string ArrayList of names of received files
     */
    private static ArrayList listReceivedFiles() {
        // If the directory is missing, listFiles returns null, the loop throws, and the catch
        // leaves an empty list.
        final ArrayList fileNames = new ArrayList();
        try {
            for (File f : new File(AppUtils.receivedFilesPath).listFiles()) {
                fileNames.add(f.getName());
            }
            return fileNames;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileNames;
    }

    /**
     * Delete directory with received files.
     */
    private static void deleteReceivedFiles() {
        // Files are deleted before the directory because File.delete removes only an empty
        // directory; failed deletes are ignored.
        try {
            final File rootFile = new File(AppUtils.receivedFilesPath);
            for (File f : rootFile.listFiles()) {
                f.delete();
            }
            rootFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches onItemClick; the extras are read only for a result of RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 0) {
            final String filename = data.getStringExtra("intent_extra_filename");
            final boolean imported = data.getBooleanExtra("intent_extra_imported", false);

            if (imported) {

                // remove imported file from list
                adapter.remove(filename);
            }
        }
        // if all files are imported delete them
        if (adapter.getCount() == 0) {
            // This check runs after every result, including cancelled ones.
            deleteReceivedFiles();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // delete received files when leaving the activity
        deleteReceivedFiles();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A restored list keeps the removals made before recreation; a new start reads the
        // directory again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_receive);

        if (savedInstanceState != null) {
            receivedFiles = savedInstanceState.getStringArrayList("received_files");
        } else {
            receivedFiles = listReceivedFiles();
        }

        listView = (ListView) findViewById(android.R.id.list);
        adapter = new RecipeReceiveListAdapter(this, this, receivedFiles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final String filename = (String) listView.getItemAtPosition(position);

        final Intent intent = new Intent(this, RecipeImportActivity.class);
        intent.putExtra("intent_extra_path", AppUtils.receivedFilesPath);
        intent.putExtra("intent_extra_filename", filename);
        // Request code 0 routes the result to the check in onActivityResult.
        this.startActivityForResult(intent, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the list survives recreation.
        outState.putStringArrayList("received_files", receivedFiles);
    }
}
