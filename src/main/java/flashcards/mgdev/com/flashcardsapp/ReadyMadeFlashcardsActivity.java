/*
 * Lists the ready-made flashcard packs stored in the app's assets, grouped by category folder,
 * lets the user filter them by name and imports a chosen pack into the database. On create, a
 * background task walks the asset folder, counts each pack's cards, and gives a category-to-packs
 * map to an expandable list adapter. Each change to the search text narrows the adapter's visible
 * headers and children and expands every remaining group, and closing the search restores
 * everything. Tapping a pack opens a dialog for its name and target group, and a second background
 * task then runs the import. Both tasks share one progress dialog field, pd, which onDestroy
 * dismisses.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import flashcards.mgdev.com.flashcardsapp.db.ImportReadyMadePack;
import flashcards.mgdev.com.flashcardsapp.db.MyDatabaseHelper;
import flashcards.mgdev.com.flashcardsapp.models.Group;
import flashcards.mgdev.com.flashcardsapp.models.ReadymadePack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadyMadeFlashcardsActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener {

    /**
     * Root folder in the assets: each entry under it is read as a category folder, and each entry
     * in that folder as a pack.
     */
    public static String ASSET_FILE_NAME = "fiszki";

    @BindView(R.id.expand_lv_2)
    ExpandableListView listView;
    @BindView(R.id.searchView2)
    SearchView searchView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.adView)
    AdView mAdView;

    private MyDatabaseHelper helper;

    private Context context;
    /**
     * Shared by both background tasks: each onPreExecute replaces it with a new dialog, and the
     * matching onPostExecute dismisses it.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.readymade_activity);
        ButterKnife.bind(this);

        context = this;

        toolbar.setTitle(getResources().getString(R.string.title_rm_flashcards));
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        helper = new MyDatabaseHelper(this);

        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        // Packs are read on a background thread, so the list has no adapter until onPostExecute;
        // the search callbacks check for that.
        new SetUpRMFlashcardsTask().execute();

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
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView, since filtering already runs on
        // every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The list has no adapter while the packs load; the loading dialog can be closed before.
        if (listView.getExpandableListAdapter() == null) {
            return false;
        }
        ((ExpandableListAdapter) listView.getExpandableListAdapter()).filter(newText);
        // A filtered group may be collapsed, so expanding them all shows every match at once.
        expandAll();
        return false;
    }

    @Override
    public boolean onClose() {
        if (listView.getExpandableListAdapter() == null) {
            return false;
        }
        ((ExpandableListAdapter) listView.getExpandableListAdapter()).filter("");
        return false;
    }

    /**
     * Expands each group the adapter currently exposes, so after filtering only the matching
     * categories are opened.
     */
    private void expandAll() {
        int count = listView.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Builds and shows the import dialog for one pack. Save writes the edited name into the pack
     * and starts the import into the chosen group.
     */
    private void showImportReadyMadePackDialog(String suggestedGroup, final ReadymadePack pack) {
        View view = getLayoutInflater().inflate(R.layout.dialog_import_rmp_layout, null);

        final EditText nameET = view.findViewById(R.id.dialog_name_et2);

        final Spinner spinner = view.findViewById(R.id.spinner2);
        TextView titleTV = view.findViewById(R.id.dialog_title_tv2);
        titleTV.setText(getResources().getString(R.string.edit_data));
        nameET.setText(pack.getName());

        // Existing groups first, the pack's own category as the last option (creates a new group)
        ArrayList<String> groupNames = new ArrayList<>();
        // The spinner is filled in the same order, so spinner positions before the suggested entry
        // match indexes in this list.
        final ArrayList<Group> groups = new ArrayList<>(helper.getAllGroups());
        for (Group g : groups) {
            groupNames.add(g.getName());
        }
        groupNames.add(suggestedGroup);
        ArrayAdapter<String> newGroupAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, groupNames);
        newGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(newGroupAdapter);
        // Preselects the first existing group, or the suggested category when no groups exist.
        spinner.setSelection(0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pack.setName(nameET.getText().toString());
                        int selectedItem = spinner.getSelectedItemPosition();
                        ImportReadyMadePack irmp;
                        // The last position is the suggested category. With 3 existing groups the
                        // spinner has 4 entries, and position 3 creates a new group named after
                        // the category and imports into its returned row id.
                        if (selectedItem == groupNames.size() - 1) {
                            long newID = helper.addGroup(new Group(suggestedGroup));
                            irmp = new ImportReadyMadePack(
                                    getApplicationContext(),
                                    newID,
                                    pack
                            );
                        } else {
                            // Any other position maps one-to-one onto the groups list.
                            irmp = new ImportReadyMadePack(
                                    getApplicationContext(),
                                    groups.get(selectedItem).getId(),
                                    pack
                            );
                        }
                        new ImportRMPack(irmp).execute();
                    }

                })
                .setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs one pack import off the UI thread behind a progress dialog, then shows a saved toast.
     */
    private class ImportRMPack extends AsyncTask<Void, Void, Integer> {

        private ImportReadyMadePack importer;

        public ImportRMPack(ImportReadyMadePack importer) {
            this.importer = importer;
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
        protected Integer doInBackground(Void... voids) {
            importer.importPack();
            // The result is a constant, and onPostExecute ignores it.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer flag) {
            pd.dismiss();
            Toast.makeText(context, context.getResources().getString(R.string.saved), Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * Builds the category-to-packs map from the assets off the UI thread and installs the adapter
     * when it is done.
     */
    private class SetUpRMFlashcardsTask extends AsyncTask<Void, Void, HashMap<String, List<ReadymadePack>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage(context.getResources().getString(R.string.loading));
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected HashMap<String, List<ReadymadePack>> doInBackground(Void... voids) {
            HashMap<String, List<ReadymadePack>> map = new HashMap<>();

            try {
                String[] groups = getAssets().list(ASSET_FILE_NAME);

                for (String gr : groups) {
                    List<ReadymadePack> rmpList = new ArrayList<>();

                    String[] rmps = getAssets().list(ASSET_FILE_NAME + "/" + gr);

                    for (String rmp : rmps) {
                        String path = ASSET_FILE_NAME + "/" + gr + "/" + rmp;
                        // The display name is the file name without ".txt", so "animals.txt"
                        // becomes "animals"; the pack keeps the full asset path.
                        String name = rmp.replace(".txt", "");

                        ReadymadePack rmpck = new ReadymadePack(name, path);
                        // An importer with group id -1 is built here only to read the pack's card
                        // count for display.
                        int count = new ImportReadyMadePack(context, -1, rmpck).getCount();
                        rmpck.setCount(count);

                        rmpList.add(rmpck);
                    }

                    map.put(gr, rmpList);
                }
            } catch (IOException e) {
                // If a listing fails, the categories finished so far stay in the map, and the map
                // is still returned and shown.
                e.printStackTrace();
            }

            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, List<ReadymadePack>> map) {
            // Header order follows the HashMap's key iteration, not the order of the asset
            // listing.
            ExpandableListAdapter adapter = new ExpandableListAdapter(context, map);
            listView.setAdapter(adapter);
            pd.dismiss();
        }

    }

    /**
     * Keeps the full data as originals and holds a working header list and map; all the view
     * methods read only the working copies, which filter rebuilds.
     */
    class ExpandableListAdapter extends BaseExpandableListAdapter {

        private Context context;
        private List<String> originalHeaderList, headerList;
        private HashMap<String, List<ReadymadePack>> originalMap, map;

        public ExpandableListAdapter(Context context, HashMap<String, List<ReadymadePack>> docs) {
            this.context = context;
            this.originalHeaderList = new ArrayList<>(docs.keySet());
            this.originalMap = docs;

            this.headerList = new ArrayList<>(originalHeaderList);
            // A separate map, so clearing the working map in filter leaves the original untouched;
            // the pack lists inside are shared.
            this.map = new HashMap<>(originalMap);
        }

        @Override
        public int getGroupCount() {
            return headerList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every working header has an entry in the working map, because filter adds both
            // together.
            return map.get(headerList.get(groupPosition)).size();
        }

        @Override
        public String getGroup(int groupPosition) {
            return headerList.get(groupPosition);
        }

        @Override
        public ReadymadePack getChild(int groupPosition, int childPosition) {
            return map.get(headerList.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, matching hasStableIds returning false, since filtering
            // removes rows and shifts positions.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.group_item_layout, null);

                // The background is set only on inflation, and recycled views keep it.
                view.findViewById(R.id.main_ll).setBackground(getResources().getDrawable(R.drawable.rm_group_style));
            }

            RelativeLayout otherOptionsRL = view.findViewById(R.id.group_options_layout);
            // Hidden on every bind, so recycled rows never show it.
            otherOptionsRL.setVisibility(View.INVISIBLE);

            TextView nameTv = view.findViewById(R.id.group_item_word);
            nameTv.setText(getGroup(groupPosition));

            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.pack_item_layout, null);

                view.findViewById(R.id.main_ll).setBackground(getResources().getDrawable(R.drawable.rm_item_style));
            }

            final ReadymadePack currentPack = getChild(groupPosition, childPosition);

            TextView nameTv = view.findViewById(R.id.pack_item_word);
            nameTv.setText(currentPack.getName());

            TextView countTV = view.findViewById(R.id.pack_item_stat);
            countTV.setText(String.valueOf(currentPack.getCount()));

            ImageView optionsIV = view.findViewById(R.id.pack_options_iv);
            optionsIV.setImageResource(R.drawable.ic_file_download_black_18dp);

            // Set again on every bind so that a recycled row opens the dialog for the pack it now
            // shows, suggesting that pack's category as the group.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImportReadyMadePackDialog(getGroup(groupPosition), currentPack);
                }
            });

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Taps are handled by the click listener that getChildView sets on each row.
            return false;
        }

        /**
         * Matches pack names by case-insensitive substring. The query "Ani" keeps a pack named
         * "animals", and a category with no matching pack loses its header. An empty query
         * restores full copies of the originals.
         */
        public void filter(String query) {
            query = query.toLowerCase();

            headerList.clear();
            // Only the working copies are cleared, because they are collections separate from the
            // originals.
            map.clear();

            if (query.isEmpty()) {
                headerList = new ArrayList<>(originalHeaderList);
                map = new HashMap<>(originalMap);
            } else {
                for (String header : originalHeaderList) {
                    List<ReadymadePack> list = originalMap.get(header);

                    List<ReadymadePack> newList = new ArrayList<>();
                    for (ReadymadePack child : list) {
                        if (child.getName().toLowerCase().contains(query)) {
                            newList.add(child);
                        }
                    }

                    if (!newList.isEmpty()) {
                        headerList.add(header);
                        map.put(header, newList);
                    }

                }
            }

            // Redraws the list from the rebuilt working copies.
            notifyDataSetChanged();
        }
    }

}
