/*
 * Shows the user's flashcard groups and their packs as an expandable list, with a side drawer, a
 * search box and a floating button for adding groups. All data comes from MyDatabaseHelper. Each
 * change made through the dialogs or quick-action menus is written through the helper, and then
 * setUpExpLVDirect rebuilds the whole list and reopens the groups whose ids are kept in
 * expandedGroups. The search box filters the current adapter's copy of the data, and an empty
 * query restores it. Import and export go through a permission subject: the caller subscribes
 * first, then asks for storage access, and the answer is pushed to it.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import flashcards.mgdev.com.flashcardsapp.db.ExportPack;
import flashcards.mgdev.com.flashcardsapp.db.MyDatabaseHelper;
import flashcards.mgdev.com.flashcardsapp.models.Group;
import flashcards.mgdev.com.flashcardsapp.models.Pack;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Acts as its own search listener, so typing in the search box and closing it both go straight to
 * the current list adapter's filter.
 */
public class MainActivity extends AppCompatActivity implements
        SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * Request code that lets onRequestPermissionsResult tell the storage request apart from any
     * other permission result.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 1021;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.no_data_tv)
    TextView noDataTv;
    @BindView(R.id.adView)
    AdView mAdView;

    private ListView mDrawerList;
    private DrawerLayout drawerLayout;
    private ExpandableListView listView;
    private Context context;

    private MyDatabaseHelper helper;

    /**
     * Intent extra keys under which the play button passes the total and unchecked flashcard
     * counts to the settings screen before a quiz.
     */
    public static String FC_ALL_KEY = "all";
    public static String FC_UNCHECKED_KEY = "unchecked";

    private ActionBarDrawerToggle drawerToggle;

    /**
     * Quick-action items are built once in onCreate and reused by both menus. Edit and delete
     * appear in both the group menu and the pack menu, so the ID_ constants below, not the tap
     * position, decide what happens.
     */
    private ActionItem editItem;
    private ActionItem deleteItem;
    private ActionItem listItem;
    private ActionItem exportItem;
    private ActionItem importItem;
    private ActionItem addPackItem;

    @BindView(R.id.addFab)
    FloatingActionButton fab;

    private static final int ID_EDIT = 1;
    private static final int ID_DELETE = 2;
    private static final int ID_LIST = 3;
    private static final int ID_EXPORT = 4;
    private static final int ID_IMPORT = 5;
    private static final int ID_ADD_PACK = 6;

    /**
     * Ids of the groups the user has open. Ids are used rather than positions because every
     * rebuild and every filter can shift positions. The set lives only in memory with this
     * activity instance.
     */
    private Set<Integer> expandedGroups;

    /**
     * A PublishSubject does not replay values, so only observers subscribed at the moment of
     * emission get a permission answer.
     */
    PublishSubject<Boolean> externalStoragePermissionObservable = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2);
        ButterKnife.bind(this);

        context = this;

        expandedGroups = new TreeSet<>();

        listView = findViewById(R.id.expand_lv);
        // The helper must exist before setUpExpLV, which reads every group and pack from it.
        helper = new MyDatabaseHelper(MainActivity.this);

        // The first build runs before setUpSearchView attaches the listener, so its setQuery("")
        // does not reach onQueryTextChange here.
        setUpExpLV();

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The adapter is read when the event fires because setUpExpLVDirect replaces it on
                // every rebuild. The position indexes the adapter's current group list, which may
                // be filtered.
                ExpandableListAdapter adapter = (ExpandableListAdapter) listView.getExpandableListAdapter();

                expandedGroups.add(adapter.getGroup(groupPosition).getId());

                // A group opened with no packs shows a toast naming the group instead of an
                // empty-looking expansion.
                if (adapter.getChildrenCount(groupPosition) == 0) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.no_pack_in_group)
                                    + " " + adapter.getGroup(groupPosition).getName(), Toast.LENGTH_LONG).show();
                }
            }
        });

        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                ExpandableListAdapter adapter = (ExpandableListAdapter) listView.getExpandableListAdapter();
                // Collapses made in code by onQueryTextChange also pass through here, which keeps
                // the set matching what is on screen.
                expandedGroups.remove(adapter.getGroup(groupPosition).getId());
            }
        });

        setUpSearchView();

        toolbar.setTitle(getResources().getString(R.string.title_main));

        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);

        mDrawerList = findViewById(R.id.left_drawer);
        drawerLayout = findViewById(R.id.drawer_layout);

        MenuAdapter mMenuAdapter = new MenuAdapter(this);
        mDrawerList.setAdapter(mMenuAdapter);

        // The toggle links the toolbar's menu icon to the drawer. The overrides swap the toolbar
        // title between the main title and the options title as the drawer opens and closes.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open,
                R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(getResources().getString(R.string.title_main));
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(getResources().getString(R.string.title_opt));
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        editItem = new ActionItem(ID_EDIT, getResources().getString(R.string.qa_edit),
                getResources().getDrawable(R.drawable.ic_mode_edit_black_18dp));
        deleteItem = new ActionItem(ID_DELETE, getResources().getString(R.string.qa_delete),
                getResources().getDrawable(R.drawable.ic_delete_black_18dp));
        listItem = new ActionItem(ID_LIST, getResources().getString(R.string.qa_flashcards),
                getResources().getDrawable(R.drawable.ic_list_black_18dp));
        exportItem = new ActionItem(ID_EXPORT, getResources().getString(R.string.qa_export),
                getResources().getDrawable(R.drawable.ic_file_upload_black_18dp));
        importItem = new ActionItem(ID_IMPORT, getResources().getString(R.string.qa_import),
                getResources().getDrawable(R.drawable.ic_file_download_black_18dp));
        addPackItem = new ActionItem(ID_ADD_PACK, getResources().getString(R.string.qa_add_new_pack),
                getResources().getDrawable(R.drawable.ic_add_circle_outline_black_18dp));

        // A default ad request is loaded into the banner once each time the activity is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddGroupDialog();
            }
        });

        TextView tv = findViewById(R.id.versionTv);
        tv.setText("Version: 3.0");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toolbar's drawer icon in line with the drawer's restored open or closed
        // state. This runs after onCreate, once the views have restored their state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration on so the drawer toggle can adjust its icon.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the list for any returning result, whatever the request or result code. Both
        // the import screen and flashcard management are started with request code 100.
        setUpExpLV();
    }

    @Override
    protected void onResume() {
        // Returning from an activity opened from the drawer shows the list, not the open drawer;
        // the list is rebuilt, as the quiz and the ready-made packs change it without a result.
        super.onResume();
        drawerLayout.closeDrawers();
        setUpExpLV();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            // Only grantResults[0], the answer for READ_EXTERNAL_STORAGE, decides the value. An
            // empty result array, which arrives when the request is cancelled, emits false.
            externalStoragePermissionObservable.onNext(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits true at once when both permissions are already held, without showing a dialog.
     * Otherwise the system dialog opens and the answer arrives later through
     * onRequestPermissionsResult. In either case the caller must already be subscribed, or the
     * value is lost.
     */
    private void requestAccessExternalStorage() {
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            externalStoragePermissionObservable.onNext(true);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Rebuilds without moving the selection; -1 is the "no position" value.
     */
    public void setUpExpLV() {
        setUpExpLVDirect(-1);
    }

    /**
     * Rebuilds and then scrolls to the group at groupPosition, if it is above zero.
     */
    public void setUpExpLV(int groupPosition) {
        setUpExpLVDirect(groupPosition);
    }

    /**
     * Reloads everything from the helper: one query for the groups, then one pack query per group.
     * It then installs a new adapter, reopens remembered groups, selects a position and clears the
     * search box. All dialog and menu actions end here.
     */
    private void setUpExpLVDirect(int groupPosition) {
        List<Group> headerList = helper.getAllGroups();
        HashMap<String, List<Pack>> map = new HashMap<>();

        // With no groups at all, the empty-state text is shown and the add button flashes to point
        // the user to it.
        if (headerList.size() == 0) {
            noDataTv.setVisibility(View.VISIBLE);
            ViewAnimationHelper.loadFlashingViewAnimation(fab);
        } else {
            noDataTv.setVisibility(View.GONE);
        }

        // Packs are keyed by the group id as a String, the same key the adapter uses for lookups.
        // Every group gets an entry, even an empty list.
        for (Group g : headerList) {
            map.put(String.valueOf(g.getId()), helper.getAllPacks(g.getId()));
        }

        // A new adapter drops any filter the old one had, which is why the query is reset at the
        // end of this method.
        final ExpandableListAdapter adapter = new ExpandableListAdapter(MainActivity.this, headerList, map);
        listView.setAdapter(adapter);

        // Groups are reopened by id. For example, if ids {4, 9} are remembered and the list now
        // holds ids 2, 4, 7, 9, then positions 1 and 3 are expanded.
        for (int i = 0; i < headerList.size(); i++) {
            if (expandedGroups.contains(headerList.get(i).getId())) {
                listView.expandGroup(i);
            }
        }

        // Only positions above zero are selected, so both -1 and 0 leave the scroll position
        // alone.
        if (groupPosition > 0) {
            listView.setSelectedGroup(groupPosition);
        }

        // Once the listener is attached, this reaches onQueryTextChange with an empty query, which
        // resets the filter on the adapter just installed.
        searchView.setQuery("", false);
    }

    private void setUpSearchView() {
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
    }

    @Override
    public boolean onClose() {
        // Closing the search box shows all groups again. Returning false lets SearchView carry out
        // its own close handling.
        ExpandableListAdapter adapter = (ExpandableListAdapter) listView.getExpandableListAdapter();
        adapter.filter("");
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because filtering already happens on each change; false
        // lets SearchView handle the submit itself.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        ExpandableListAdapter adapter = (ExpandableListAdapter) listView.getExpandableListAdapter();
        adapter.filter(newText);
        // A search expands the groups it finds; an empty query, typed or set by a rebuild, shows
        // each group as the user left it.
        if (!newText.isEmpty()) {
            // While searching, every group left after filtering is opened. These expansions go
            // through the expand listener, so the matched group ids are added to expandedGroups.
            expandAll();
        } else {
            // On an empty query the open state is rebuilt from expandedGroups. For example, with
            // groups at positions 0 and 1 and only the id at position 1 remembered, position 0 is
            // collapsed and position 1 is expanded if it is closed.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                if (!expandedGroups.contains(adapter.getGroup(i).getId())) {
                    listView.collapseGroup(i);
                } else if (!listView.isGroupExpanded(i)) {
                    listView.expandGroup(i);
                }
            }
        }
        return false;
    }

    /**
     * Opens every group in the current adapter, whether or not it is filtered.
     */
    private void expandAll() {
        int groupCount = listView.getExpandableListAdapter().getGroupCount();

        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Drawer menu with four fixed text rows. Each row handles its own click and passes its
     * position to supportOnMenuItemClicked.
     */
    class MenuAdapter extends ArrayAdapter<String> {
        private LayoutInflater mInflater;
        private int mViewResourceId;
        private ArrayList<String> items;
        private Context context;

        public MenuAdapter(Context context) {
            super(context, R.layout.menu_item);

            this.context = context;

            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mViewResourceId = R.layout.drawer_list_item;
            this.items = new ArrayList<>();

            // The order of these strings fixes the positions used by getView's icons and by
            // supportOnMenuItemClicked, so all three must change together.
            this.items.add(getResources().getString(R.string.menu_home));
            this.items.add(getResources().getString(R.string.menu_rm_f));
            this.items.add(getResources().getString(R.string.menu_settings));
            this.items.add(getResources().getString(R.string.menu_about));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String singleItem = items.get(position);

            View view = mInflater.inflate(mViewResourceId, null);

            TextView item = view.findViewById(R.id.text1);

            item.setText("   " + singleItem);

            // Each position gets its own icon. Only the home row, position 0, gets the highlighted
            // background that marks the current screen.
            switch (position) {
                case 0:
                    item.setBackgroundColor(getResources().getColor(R.color.pack_background_color));
                    item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_menu_black, 0, 0, 0);
                    break;
                case 1:
                    item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list_menu_black, 0, 0, 0);
                    break;
                case 2:
                    item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_settings_menu_black, 0, 0, 0);
                    break;
                case 3:
                    item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_menu_black, 0, 0, 0);
                    break;
            }

            // The click listener is set on the row view itself, and the position captured here
            // chooses the action.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supportOnMenuItemClicked(position);
                }
            });

            return view;
        }
    }

    /**
     * Position 0 is the current screen, so it only closes the drawer. The other positions open
     * another screen with the app's slide animation. When the user returns, onResume closes the
     * drawer.
     */
    private void supportOnMenuItemClicked(int position) {
        switch (position) {
            case 0:
                drawerLayout.closeDrawers();
                break;
            case 1:
                startActivity(new Intent(this, ReadyMadeFlashcardsActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            case 2:
                startActivity(new Intent(this, SettingsActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            case 3:
                startActivity(new Intent(this, InfoActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
        }
    }

    /**
     * Adds a group with the typed name, rebuilds the list and then opens the add-pack dialog for
     * that new group. The negative button only dismisses the dialog.
     */
    private void showAddGroupDialog() {
        View v = getLayoutInflater().inflate(R.layout.dialog_universal_layout, null);

        final TextView title = v.findViewById(R.id.dialog_title_tv);
        final EditText et = v.findViewById(R.id.dialog_name_et);

        title.setText(getResources().getString(R.string.add_group));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v)
                .setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = String.valueOf(et.getText());
                        Group group = new Group(name);
                        // The helper's long return value is cast to int and stored on the group so
                        // the chained pack dialog can link its pack by id.
                        int groupId = (int) helper.addGroup(group);

                        group.setId(groupId);

                        // The group count taken before the rebuild is the index one past the old
                        // last group. It stays -1 when the list has no adapter yet, and in that
                        // case nothing is selected.
                        int groupPos = -1;
                        if (listView.getAdapter() != null) {
                            groupPos = listView.getExpandableListAdapter().getGroupCount();
                        }

                        setUpExpLV(groupPos);

                        showAddPackDialog(group, groupPos);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }

    /**
     * Adds a pack with the typed name to the given group. The group is then marked as expanded so
     * the rebuilt list shows the new pack right away.
     */
    private void showAddPackDialog(final Group group, final int groupPosition) {
        View v = getLayoutInflater().inflate(R.layout.dialog_universal_layout, null);

        final EditText et = v.findViewById(R.id.dialog_name_et);
        final TextView title = v.findViewById(R.id.dialog_title_tv);

        title.setText(getResources().getString(R.string.add_pack));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v)
                .setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = String.valueOf(et.getText());

                        int groupId = group.getId();
                        helper.addPack(new Pack(groupId, name));

                        expandedGroups.add(groupId);

                        setUpExpLV(groupPosition);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }

    /**
     * Renames a group. The edit text starts with the current name, and nothing is written or
     * rebuilt when the name is unchanged.
     */
    private void showModifyGroupDialog(final Group group, final int groupPosition) {
        View v = getLayoutInflater().inflate(R.layout.dialog_universal_layout, null);

        final EditText et = v.findViewById(R.id.dialog_name_et);
        et.setText(group.getName());
        final TextView title = v.findViewById(R.id.dialog_title_tv);

        title.setText(getResources().getString(R.string.edit_group));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v)
                .setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String name = et.getText().toString();

                        if (!group.getName().equals(name)) {
                            // The name is changed on the Group object the adapter handed out, and
                            // that object is passed to editGroup.
                            group.setName(et.getText().toString());
                            helper.editGroup(group);

                            setUpExpLV(groupPosition);
                        }

                    }
                })
                .setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }

    /**
     * Renames a pack. Like the group dialog, nothing is written or rebuilt when the typed name
     * equals the current one.
     */
    private void showModifyPackDialog(final Pack pack, final int groupPosition) {
        View v = getLayoutInflater().inflate(R.layout.dialog_universal_layout, null);

        final EditText et = v.findViewById(R.id.dialog_name_et);
        et.setText(pack.getName());
        final TextView title = v.findViewById(R.id.dialog_title_tv);

        title.setText(getResources().getString(R.string.edit_pack));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v)
                .setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String name = et.getText().toString();

                        if (!pack.getName().equals(name)) {
                            pack.setName(et.getText().toString());
                            helper.editPack(pack);

                            setUpExpLV(groupPosition);
                        }

                    }
                })
                .setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }

    /**
     * Group menu: add pack, import, edit, delete. Each choice reuses the group and the position
     * captured when the options button was tapped.
     */
    private void showGroupQuickAction(Context context, final Group group, View view,
                                      final int groupPosition) {
        QuickAction quickAction = new QuickAction(context);

        quickAction.addActionItem(addPackItem);
        quickAction.addActionItem(importItem);
        quickAction.addActionItem(editItem);
        quickAction.addActionItem(deleteItem);

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == ID_ADD_PACK) {
                    showAddPackDialog(group, groupPosition);
                } else if (actionId == ID_EDIT) {
                    showModifyGroupDialog(group, groupPosition);
                } else if (actionId == ID_DELETE) {
                    // Only after the user confirms is the group deleted along with its content.
                    new ConfirmDeleteDialog(context, new ConfirmDeleteDialog.IDialogCallback() {
                        @Override
                        public void onPositiveButtonClick() {
                            helper.deleteGroupWithContent(group);
                            // The list then scrolls to the group before the deleted one. For
                            // example, deleting the group at position 3 selects position 2, while
                            // deleting position 0 or 1 moves nothing.
                            setUpExpLV(groupPosition - 1);
                        }
                    });
                } else if (actionId == ID_IMPORT) {
                    // Subscribes before asking for permission, because the request may emit
                    // synchronously when access is already held. take(1) ends the subscription
                    // after one answer; a denial is swallowed without action.
                    externalStoragePermissionObservable.take(1).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean hasPermission) {
                            if (hasPermission) {
                                // The import screen gets the target group's id. It is started for
                                // a result so onActivityResult rebuilds the list afterwards.
                                Intent intent = new Intent(context, ImportActivity.class);
                                intent.putExtra(ImportActivity.KEY_GROUP_ID, group.getId());
                                startActivityForResult(intent, 100);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    requestAccessExternalStorage();
                }
            }
        });

        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        quickAction.show(view);
    }

    /**
     * Pack menu: list flashcards, export, edit, delete. Each choice acts on the pack captured when
     * the options button was tapped.
     */
    private void showPackQuickAction(Context context, final Pack pack, View view, final int groupPosition) {
        QuickAction quickAction = new QuickAction(context);

        quickAction.addActionItem(listItem);
        quickAction.addActionItem(exportItem);
        quickAction.addActionItem(editItem);
        quickAction.addActionItem(deleteItem);

        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == ID_LIST) {
                    startFlashcardsManagementActivity(pack);
                } else if (actionId == ID_EDIT) {
                    showModifyPackDialog(pack, groupPosition);
                } else if (actionId == ID_DELETE) {
                    new ConfirmDeleteDialog(context, new ConfirmDeleteDialog.IDialogCallback() {
                        @Override
                        public void onPositiveButtonClick() {
                            helper.deletePackWithContent(pack.getId());
                            // A pack deletion keeps its group in place, so the same group position
                            // is selected again.
                            setUpExpLV(groupPosition);
                        }
                    });
                } else if (actionId == ID_EXPORT) {
                    // Same subscribe-then-request order as the import path. The export runs only
                    // when the answer is true.
                    externalStoragePermissionObservable.take(1).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean hasPermission) {
                            if (hasPermission) {
                                new ExportPack(context, pack).export();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    requestAccessExternalStorage();
                }
            }
        });

        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        quickAction.show(view);
    }

    /**
     * Passes the pack under Pack.KEY and starts for a result, so the list rebuilds on return and
     * the counts on screen are refreshed.
     */
    private void startFlashcardsManagementActivity(Pack pack) {
        Intent intent = new Intent(context, FlashcardsManagementActivity.class);
        intent.putExtra(Pack.KEY, pack);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * Holds the groups and their packs for the expandable list. The lists given to the constructor
     * stay as originals, and the adapter works on copies so that filter can clear and refill them.
     */
    class ExpandableListAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<Group> headerList;
        private List<Group> originalHeaderList;
        private HashMap<String, List<Pack>> map;

        private HashMap<String, List<Pack>> originalMap;

        public ExpandableListAdapter(Context _context, List<Group> headerList,
                                     HashMap<String, List<Pack>> map) {
            this.context = _context;
            // The originals are never changed by filter. The map copy shares its pack lists with
            // the original, but filter builds new lists rather than editing them.
            this.originalHeaderList = headerList;
            this.originalMap = map;

            this.headerList = new ArrayList<>(this.originalHeaderList);
            this.map = new HashMap<>(this.originalMap);
        }

        @Override
        public int getGroupCount() {
            return this.headerList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Looks up the pack list by the group id as a String. After filtering, only groups
            // with at least one matching pack remain in headerList, so each of them has a map
            // entry.
            return this.map.get(String.valueOf(this.headerList.get(groupPosition).getId())).size();
        }

        @Override
        public Group getGroup(int groupPosition) {
            return this.headerList.get(groupPosition);
        }

        @Override
        public Pack getChild(int groupPosition, int childPosition) {
            return this.map.get(String.valueOf(this.headerList.get(groupPosition).getId())).get(childPosition);
        }

        /**
         * Ids are simply positions, which fits hasStableIds returning false.
         */
        @Override
        public long getGroupId(int groupPosition) {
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
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Rows are reused from convertView, so the click listener is set again on every bind.
            // This way a recycled row always acts on its current position.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.group_item_layout, null);
            }

            RelativeLayout optLayout = convertView.findViewById(R.id.group_options_layout);
            optLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGroupQuickAction(context, getGroup(groupPosition), v, groupPosition);
                }
            });

            TextView word = convertView.findViewById(R.id.group_item_word);
            word.setText(getGroup(groupPosition).getName());

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.pack_item_layout, null);
            }

            TextView word = convertView.findViewById(R.id.pack_item_word);
            word.setText(getChild(groupPosition, childPosition).getName());

            TextView statTv = convertView.findViewById(R.id.pack_item_stat);

            // Two count queries run each time a pack row is bound. The values captured here are
            // what the play button later uses, so they reflect the database as of the last bind.
            final int checkedCount = helper.getCheckedFlashcardsCount(getChild(groupPosition,
                    childPosition).getId());
            final int allCount = helper.getAllFlashcardsCount(getChild(groupPosition,
                    childPosition).getId());

            statTv.setText(checkedCount + " / " + allCount);

            LinearLayout mainLayout = convertView.findViewById(R.id.pack_main_layout);
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFlashcardsManagementActivity(getChild(groupPosition, childPosition));
                }
            });

            RelativeLayout playLayout = convertView.findViewById(R.id.play_layout);
            playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, a pack with 12 cards of which 5 are checked shows "5 / 12" and
                    // sends 7 unchecked and 12 total. A pack with no cards only shows a toast.
                    if (allCount > 0) {
                        Intent intent = new Intent(context, SettingsActivity.class);
                        intent.putExtra(Pack.KEY, getChild(groupPosition, childPosition));
                        intent.putExtra(SettingsActivity.KEY_BEFORE_QUIZ, "");
                        intent.putExtra(FC_UNCHECKED_KEY, allCount - checkedCount);
                        intent.putExtra(FC_ALL_KEY, allCount);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.no_flashcards), Toast.LENGTH_LONG).show();
                    }
                }
            });

            RelativeLayout optLayout = convertView.findViewById(R.id.pack_options_layout);
            optLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPackQuickAction(context, getChild(groupPosition, childPosition), v, groupPosition);
                }
            });

            return convertView;
        }

        /**
         * Matching is case-insensitive and looks only at pack names, never group names. For
         * example, the query "Verb" with packs "Verbs 1" and "Nouns" in one group and "Colors" in
         * another keeps only the first group, showing only "Verbs 1".
         */
        public void filter(String query) {
            query = query.toLowerCase();

            // The working copies are cleared first, so both branches start from empty. The
            // empty-query branch then replaces them with fresh copies of the originals.
            headerList.clear();
            map.clear();

            if (query.isEmpty()) {
                this.headerList = new ArrayList<>(this.originalHeaderList);
                this.map = new HashMap<>(this.originalMap);

            } else {

                for (Group group : originalHeaderList) {
                    List<Pack> originalPackList = originalMap.get(String.valueOf(group.getId()));
                    List<Pack> filteredPackList = new ArrayList<>();

                    for (Pack pack : originalPackList) {
                        if (pack.getName().toLowerCase().contains(query)) {
                            filteredPackList.add(pack);
                        }
                    }

                    // A group appears in the filtered result only when at least one of its packs
                    // matches.
                    if (!filteredPackList.isEmpty()) {
                        headerList.add(group);
                        map.put(String.valueOf(group.getId()), filteredPackList);
                    }
                }
            }

            // Tells the list to redraw with the new group and pack counts.
            notifyDataSetChanged();
        }

        /**
         * Child rows are not selectable through the list; clicks are handled by the listeners set
         * on each row's inner layouts in getChildView.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

}
