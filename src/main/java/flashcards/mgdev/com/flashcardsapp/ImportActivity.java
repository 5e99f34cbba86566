/*
 * Lets the user pick a group and a file from device storage, then imports that file into the
 * group. ImportHelper holds the current directory. fillControlsWithData copies its path,
 * subdirectories and the names from getTxtFiles into the path label, the directory spinner and the
 * file list. It runs again when the spinner enters a subdirectory or the undo button moves up a
 * level. Tapping a file builds an ImportPack from the selected group and that file's path, and
 * runs ImportTask, which imports off the UI thread and then closes the activity with a result.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import flashcards.mgdev.com.flashcardsapp.db.ImportPack;
import flashcards.mgdev.com.flashcardsapp.db.MyDatabaseHelper;
import flashcards.mgdev.com.flashcardsapp.models.Group;

import java.util.ArrayList;
import java.util.List;

public class ImportActivity extends AppCompatActivity {
    /**
     * Intent int extra read in onCreate; when it is missing or matches no group, the spinner stays
     * on the first group.
     */
    public static final String KEY_GROUP_ID = "groupId";
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.group_spinner) Spinner groupSpinner;
    @BindView(R.id.directory_spinner) Spinner directorySpinner;
    @BindView(R.id.path_tv) TextView pathTv;
    @BindView(R.id.file_lv) ListView listView;
    @BindView(R.id.adView) AdView mAdView;
    /**
     * Created by each ImportTask in onPreExecute and dismissed in onPostExecute or onDestroy; null
     * until the first import starts.
     */
    ProgressDialog pd;
    private ImportHelper importHelper;

    private Context context;
    /**
     * Index i here matches spinner position i, which is how the selected spinner position picks
     * the Group handed to ImportPack.
     */
    private ArrayList<Group> groups; //groups for spinner
    private MyDatabaseHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_layout);
        ButterKnife.bind(this);
        context = this;
        helper = new MyDatabaseHelper(this);
        // Stays 0, the first group, unless the loop below finds the requested id.
        int selectedGroupPosition = 0;

        //group is preselected when the caller gives its id; the spinner is filled either way
        int selectedGroupId = getIntent().getIntExtra(ImportActivity.KEY_GROUP_ID, -1);
        groups = new ArrayList<>(helper.getAllGroups());
        ArrayList<String> groupList = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            groupList.add(groups.get(i).getName());
            // Example: group ids [3, 7, 9] with extra 7 give position 1, while the default -1
            // leaves position 0.
            if(groups.get(i).getId() == selectedGroupId) {
                selectedGroupPosition = i;
            }
        }

        //set spinner
        ArrayAdapter<String> groupAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, groupList);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner.setAdapter(groupAdapter);
        groupSpinner.setSelection(selectedGroupPosition);


        toolbar.setTitle(getResources().getString(R.string.title_import_activity));
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        importHelper = new ImportHelper(this);

        // Must follow the creation of importHelper just above, since it reads the current
        // directory from it.
        fillControlsWithData();


        //Advertisement
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would outlive the screen; the task's later dismiss is then a no-op.
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @OnClick(R.id.undo_btn) public void onClickUndoBtn(){
        // The controls are refilled only when levelBack reports that it actually moved up.
        if(importHelper.levelBack()) {
            fillControlsWithData();
        }
    }


    //################private methods
    /**
     * it sets path and contents of current directory
     */
    private void fillControlsWithData() {
        pathTv.setText(importHelper.getPath());

        //obtain directories and set spinner
        ArrayList<String> directoryList = importHelper.getDirectories();
        // Setting the adapter selects position 0 by default and fires onItemSelected; because the
        // listener skips position 0, that refill does not trigger another refill, and real
        // directories start at position 1.
        directoryList.add(0, ""); //because of default spinner object
        // Final copy read by the listener below; each refill builds a fresh list and listener.
        final ArrayList<String> directories = new ArrayList<>(directoryList);
        ArrayAdapter<String> directoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                directories);
        directoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        directorySpinner.setAdapter(directoryAdapter);
        directorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: entries ["", "a", "b"]; choosing "b" at position 2 enters b and
                // rebuilds the spinner, which returns to the blank entry.
                if (position > 0) {
                    importHelper.goToDirectory(directories.get(position));
                    fillControlsWithData();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        //get list of txt files and show them
        final ArrayList<String> files = importHelper.getTxtFiles();
        // When getTxtFiles returns null, the list view keeps its previous adapter and click
        // listener.
        if(files != null) {
            FileAdapter fileAdapter = new FileAdapter(this,0,files);
            listView.setAdapter(fileAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    //get selected file, make import pack and run task
                    String importPath = importHelper.getFilePath(files.get(position));
                    // A null path from getFilePath makes the tap do nothing.
                    if(importPath != null) {
                        ImportPack importPack = new ImportPack(context,
                                groups.get(groupSpinner.getSelectedItemPosition()), importPath);
                        // A new task per tap; its onPostExecute finishes the activity, so one
                        // import ends the screen.
                        new ImportTask(importPack).execute();
                    }
                }
            });
        }
    }



    //async task which imports pack
    private class ImportTask extends AsyncTask<Void,Void,Integer> {
        /**
         * The progress dialog goes into the activity's pd field, so onDestroy can dismiss it if
         * the screen closes first.
         */
        ImportPack ip;
        public ImportTask(ImportPack ip) {
            this.ip = ip;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage(context.getResources().getString(R.string.loading));
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on a background thread; the returned count reaches onPostExecute on the UI
            // thread.
            return ip.importPack();
        }

        @Override
        protected void onPostExecute(Integer importedCount) {
            pd.dismiss();
            // A count of 0 or less reports RESULT_CANCELED to the caller; either way the activity
            // finishes.
            if(importedCount > 0) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        }
    }



    //FileAdapter - listview adapter

    /**
     * Adapter for file list
     */
    class FileAdapter extends ArrayAdapter<String>{
        private LayoutInflater mInflater;
        private int mViewResourceId;
        /**
         * The resource id passed to super is not used for rows; getView always inflates
         * import_lv_row_item.
         */
        public FileAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mViewResourceId = R.layout.import_lv_row_item;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and its file_name_tv shows the name at this
            // position.
            convertView = mInflater.inflate(mViewResourceId,null);
            ((TextView)convertView.findViewById(R.id.file_name_tv)).setText(getItem(position));
            return convertView;
        }
    }
}
