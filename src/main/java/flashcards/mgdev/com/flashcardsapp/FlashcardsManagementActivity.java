/*
 * Shows one pack's flashcards in a list and lets the user add, edit, move, delete, search and mark
 * them as remembered. The pack comes from the launching intent. Each change is written straight
 * through MyDatabaseHelper, and then setUpLVDirect reloads the list from the database and resyncs
 * the mark-all checkbox. Search text is applied after a delay through a Handler, and it filters
 * only the adapter's in-memory copy, so any rebuild shows the full list again. The row checkboxes,
 * the mark-all checkbox and the quick-action menu all write through the same helper, which
 * onCreate must create before it calls setUpLV.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import flashcards.mgdev.com.flashcardsapp.db.MyDatabaseHelper;
import flashcards.mgdev.com.flashcardsapp.models.Flashcard;
import flashcards.mgdev.com.flashcardsapp.models.Pack;

import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class FlashcardsManagementActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * Action ids for the quick-action menu items; the click listener in showFlashcardQuickAction
     * compares the tapped item's id with these to choose between edit and delete.
     */
    private static final int ID_EDIT = 1;
    private static final int ID_DELETE = 2;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pack_main_layout)
    LinearLayout packMainLayout;
    @BindView(R.id.play_layout)
    RelativeLayout playLayout;
    @BindView(R.id.pack_options_layout)
    RelativeLayout optionsLayout;
    @BindView(R.id.pack_item_word)
    TextView packName;
    @BindView(R.id.pack_item_stat)
    TextView packStat;
    @BindView(R.id.flashcards_lv)
    ListView lv;
    @BindView(R.id.no_data_tv)
    TextView noDataTv;
    @BindView(R.id.mark_all_layout)
    LinearLayout markAllLayout;
    @BindView(R.id.mark_all_cb)
    CheckBox markAllCb;
    @BindView(R.id.addFab)
    FloatingActionButton fab;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.adView)
    AdView mAdView;
    /**
     * Pack whose cards are managed. Its id scopes every count, load and insert in this class, and
     * its group id chooses the packs offered when a card is moved.
     */
    private Pack currentPack;
    private MyDatabaseHelper helper;
    /**
     * Built once in onCreate and added to each quick-action popup, so all popups share the same
     * two items.
     */
    private ActionItem editItem, deleteItem;
    private Context context;
    /**
     * Created with the activity and used only to delay search filtering.
     */
    private Handler mHandler = new Handler();

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling; filtering is
        // already driven by onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Dropping every pending post before the new one turns this into a 500 ms debounce: typing
        // "c", "ca", "cat" within half a second filters once, for "cat".
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ((FlashcardsAdapter) lv.getAdapter()).filter(newText);

            }
        }, 500);

        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_management_layout);
        ButterKnife.bind(this);
        context = this;
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        toolbar.setTitle(getResources().getString(R.string.title_fl_manager));
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The pack to manage is read from the launching intent.
        if (getIntent().hasExtra(Pack.KEY)) {
            currentPack = getIntent().getParcelableExtra(Pack.KEY);
        }


        // The options button is hidden, and the pack name area gets zero width with weight 80, so
        // its width comes from its share of the row's weights.
        optionsLayout.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 80.0f);
        packMainLayout.setLayoutParams(layoutParams);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counts are read at click time, so they include any marking done on this
                // screen. For example, 10 cards with 4 remembered send an unchecked count of 6 and
                // a total of 10 to the settings screen.
                int checkedNum = helper.getCheckedFlashcardsCount(currentPack.getId());
                int allNum = helper.getAllFlashcardsCount(currentPack.getId());

                // An empty pack opens nothing and only shows a toast.
                if (allNum > 0) {
                    Intent intent = new Intent(context, SettingsActivity.class);
                    intent.putExtra(Pack.KEY, currentPack);
                    intent.putExtra(SettingsActivity.KEY_BEFORE_QUIZ, "");
                    intent.putExtra(MainActivity.FC_UNCHECKED_KEY, allNum - checkedNum);
                    intent.putExtra(MainActivity.FC_ALL_KEY, allNum);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.no_flashcards), Toast.LENGTH_LONG).show();
                }


            }
        });

        // The helper must exist before setUpLV below, which queries it; the play listener above
        // uses it only when clicked.
        helper = new MyDatabaseHelper(this);
        fillPackInfo();

        editItem = new ActionItem(ID_EDIT, getResources().getString(R.string.qa_edit), getResources().getDrawable(R.drawable.ic_mode_edit_black_18dp));
        deleteItem = new ActionItem(ID_DELETE, getResources().getString(R.string.qa_delete), getResources().getDrawable(R.drawable.ic_delete_black_18dp));
        // The adapter built here holds the activity's helper and the edit and delete items, so
        // these lines stay after the helper and the action items are created.
        setUpLV();
        setUpSearchView();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddFlashcardDialog();
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow, like back, finishes the screen with RESULT_OK.
                setResult(RESULT_OK);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This listener is registered only on the mark-all checkbox, by setMarkAllCbChecked. It
        // writes the new state to every card in the pack, with one editFlashcard call per card,
        // and then rebuilds the list at the same scroll position so the rows show the new state.
        List<Flashcard> flashcards = helper.getAllFlashcards(currentPack.getId());

        for (Flashcard f : flashcards) {
            f.setIsRemembered(isChecked);
            helper.editFlashcard(f);
        }
        int pos = lv.getFirstVisiblePosition();
        setUpLV(pos);
    }

    @Override
    public void onBackPressed() {
        // Set first: the base handler finishes the screen and hands on the result it holds then.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void fillPackInfo() {
        packName.setText(currentPack.getName());

    }

    public void setUpLV() {
        // Passing -1 means the scroll position is not restored.
        setUpLVDirect(-1);
    }

    public void setUpLV(int pos) {

        setUpLVDirect(pos);
    }


    /**
     * Reloads the pack's cards from the database and swaps in a new adapter, so rows show fresh
     * state and any search filter is dropped. A pos above 0 scrolls back to that row; 0 and -1
     * both leave the list at the top.
     */
    private void setUpLVDirect(int pos) {
        List<Flashcard> flashcards = helper.getAllFlashcards(currentPack.getId());

        if (flashcards.size() > 0) {
            noDataTv.setVisibility(View.GONE);
            markAllLayout.setVisibility(View.VISIBLE);
            // Brings the mark-all box in line with the freshly loaded data.
            setMarkAllCbChecked();
        } else {
            noDataTv.setVisibility(View.VISIBLE);
            markAllLayout.setVisibility(View.GONE);
            // With no cards, the mark-all row is hidden and the add button starts its flashing
            // animation.
            ViewAnimationHelper.loadFlashingViewAnimation(fab);

        }
        FlashcardsAdapter adapter = new FlashcardsAdapter(this, 0, flashcards);
        lv.setAdapter(adapter);
        if (pos > 0) {
            lv.setSelection(pos);
        }
    }

    private void setMarkAllCbChecked() {
        // The listener is detached during the programmatic setChecked below; otherwise
        // onCheckedChanged would fire and rewrite every card in the pack. It is attached again at
        // the end.
        markAllCb.setOnCheckedChangeListener(null);
        if (helper.getAllFlashcardsCount(currentPack.getId()) != helper.getCheckedFlashcardsCount(currentPack.getId())) {//checked only when every flashcard is remembered
            markAllCb.setChecked(false);
        } else {
            markAllCb.setChecked(true);
        }


        markAllCb.setOnCheckedChangeListener(this);
    }

    private void setUpSearchView() {
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
    }

    @Override
    public boolean onClose() {
        ((FlashcardsAdapter) lv.getAdapter()).filter("");
        return false;
    }


    /**
     * Holds two copies of the cards: originalList is fixed at construction, and list holds the
     * rows shown. getCount and getItem read list, so filter changes what is displayed without
     * touching the ArrayAdapter's own storage or the database.
     */
    private class FlashcardsAdapter extends ArrayAdapter<Flashcard> {
        private List<Flashcard> originalList;
        private List<Flashcard> list;
        private int mViewResourceId;
        private Context context;
        private LayoutInflater mInflater;

        public FlashcardsAdapter(Context context, int textViewResourceId, List<Flashcard> objects) {
            super(context, textViewResourceId, objects);
            originalList = new ArrayList<Flashcard>();
            originalList.addAll(objects);
            this.list = new ArrayList<Flashcard>();
            list.addAll(objects);
            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mViewResourceId = R.layout.flashcard_item_layout;
        }

        @Override
        public int getCount() {
            return list.size();

        }


        @Override
        public Flashcard getItem(int i) {
            return list.get(i);

        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids shift whenever the filter changes the list.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new view gets a FlashcardHolder stored in its tag, a reused
            // view keeps its holder, and each call binds the text and listeners again for this
            // card.
            final Flashcard f = getItem(position);
            View v = null;
            if (convertView == null) {
                v = mInflater.inflate(mViewResourceId, null);
                FlashcardHolder holder = new FlashcardHolder();
                holder.cb = v.findViewById(R.id.flashcard_cb);
                holder.name = v.findViewById(R.id.flashcard_item_word);
                holder.definition = v.findViewById(R.id.flashcard_item_definition);
                holder.optionsLayout = v.findViewById(R.id.flashcard_options_layout);
                v.setTag(holder);
            } else {
                v = convertView;
            }
            FlashcardHolder holder = (FlashcardHolder) v.getTag();
            holder.name.setText(f.getValue());
            holder.definition.setText(f.getDefinition());
            // The listener is replaced before setChecked below, so a recycled row never saves into
            // the card it showed before. If setChecked changes the box, this listener fires and
            // stores the value the card already has; a tap by the user saves the new value and
            // resyncs the mark-all box.
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    f.setIsRemembered(isChecked);
                    helper.editFlashcard(f);
                    setMarkAllCbChecked();


                }
            });
            if (f.isRemembered()) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }

            // The options button opens the edit/delete popup for this row's card, anchored to the
            // button.
            holder.optionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFlashcardQuickAction(context, f, v);
                }
            });
            return v;

        }

        /**
         * Matches case-insensitively on either value or definition, using the default locale for
         * lowercasing. For example, "ca" keeps a card whose value is "Cat". An empty query
         * restores a fresh copy of the full original list.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            list.clear();
            if (charText.isEmpty()) {
                list = new ArrayList<Flashcard>(originalList);
            } else {
                for (Flashcard f : originalList) {
                    if (f.getValue().toLowerCase().contains(charText) || f.getDefinition().toLowerCase().contains(charText)) {
                        list.add(f);
                    }
                }
            }
            notifyDataSetChanged();
        }


        /**
         * Cached child views of one row, stored in the row's tag so that getView does not search
         * for them again.
         */
        class FlashcardHolder {
            CheckBox cb;
            TextView name, definition;
            RelativeLayout optionsLayout;
        }

    }

    /**
     * The positive button saves the card and closes the dialog, the negative button closes it, and
     * the neutral button saves while keeping the dialog open for the next card.
     */
    private void showAddFlashcardDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_fishcard_layout, null);
        final EditText nameEt = view.findViewById(R.id.dialog_name_et);
        final EditText definitionEt = view.findViewById(R.id.dialog_d_et);
        TextView titleTv = view.findViewById(R.id.dialog_title_tv);
        titleTv.setText(getResources().getString(R.string.add_flashcard));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)

                .setPositiveButton(getResources().getString(R.string.save_and_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveNewFlashcard(nameEt.getText().toString(), definitionEt.getText().toString());


                    }
                })

                .setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })
                .setNeutralButton(getResources().getString(R.string.save), null);

        //show dialog but make the save button not dismiss dialog
        AlertDialog dialog = builder.create();
        dialog.show();


        // The neutral button exists only after show(). Setting its click listener directly
        // bypasses the dialog's automatic dismiss, so the fields are cleared and focus goes back
        // to the name for the next entry.
        Button b = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNewFlashcard(nameEt.getText().toString(), definitionEt.getText().toString());
                nameEt.setText("");
                definitionEt.setText("");
                nameEt.requestFocus();


            }
        });
    }

    /**
     * Edits a card's text and lets the user move it to another pack in the same group.
     */
    private void showModifyFlashcardDialog(final Flashcard flashcard) {
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_flashcard_layout, null);
        final EditText nameEt = view.findViewById(R.id.dialog_name_et);
        final EditText definitionEt = view.findViewById(R.id.dialog_d_et);

        final Spinner spinner = view.findViewById(R.id.spinner);
        nameEt.setText(flashcard.getValue());
        definitionEt.setText(flashcard.getDefinition());

        TextView titleTv = view.findViewById(R.id.dialog_title_tv);
        titleTv.setText(getResources().getString(R.string.edit_flashcard));


        // Spinner positions match indexes in packs, and the save handler relies on this to read
        // the chosen pack's id. defaultPackSelected stays -1 when the current pack is not in the
        // list.
        final ArrayList<Pack> packs = new ArrayList<>(helper.getAllPacks(currentPack.getGroupId()));
        List<String> packNames = new ArrayList<>();
        int defaultPackSelected = -1;
        for (int i = 0; i < packs.size(); i++) {
            packNames.add(packs.get(i).getName());
            if (currentPack.getId() == packs.get(i).getId()) {
                defaultPackSelected = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, packNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        if (defaultPackSelected >= 0) {
            spinner.setSelection(defaultPackSelected);
        }
        // Copied into a final local so that the anonymous click handler can read it.
        final int finalDefaultPackSelected = defaultPackSelected;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)

                .setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEt.getText().toString();
                        String definition = definitionEt.getText().toString();
                        // Saves only when the name, the definition or the chosen pack differs. For
                        // example, picking another pack while leaving the text unchanged still
                        // saves, and the card then leaves this list, because the rebuild loads
                        // only currentPack's cards.
                        if (!flashcard.getValue().equals(name) || !flashcard.getDefinition().equals(definition) || spinner.getSelectedItemPosition() != finalDefaultPackSelected) {

                            flashcard.setValue(nameEt.getText().toString());
                            flashcard.setDefinition(definitionEt.getText().toString());
                            flashcard.setPackId(packs.get(spinner.getSelectedItemPosition()).getId());
                            helper.editFlashcard(flashcard);
                            setUpLV(lv.getFirstVisiblePosition());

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
     * Builds a new popup for each tap, holding the shared edit and delete items.
     */
    private void showFlashcardQuickAction(final Context context, final Flashcard flashcard, View v) {

        QuickAction quickAction = new QuickAction(context);
        quickAction.addActionItem(editItem);
        quickAction.addActionItem(deleteItem);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == ID_EDIT) {
                    showModifyFlashcardDialog(flashcard);

                } else if (actionId == ID_DELETE) {
                    // Deletion happens only in the confirm dialog's positive callback; the list is
                    // then rebuilt at the same scroll position.
                    new ConfirmDeleteDialog(context, new ConfirmDeleteDialog.IDialogCallback() {
                        @Override
                        public void onPositiveButtonClick() {
                            helper.deleteFlashcard(flashcard.getId());
                            int pos = lv.getFirstVisiblePosition();
                            setUpLV(pos);

                        }
                    });


                }


            }
        });

        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        quickAction.show(v);
    }

    /**
     * Both fields must be non-empty; text made only of spaces passes. After the insert, the list
     * is rebuilt with pos = count - 1: with 5 cards, the new one makes 6 and pos is 5, while a
     * first card gives 0 and stays at the top.
     */
    private void saveNewFlashcard(String name, String definition) {
        if (name != null && !name.isEmpty() && definition != null && !definition.isEmpty()) {
            helper.addFlashcard(new Flashcard(currentPack.getId(), name, definition, false));
            setUpLV(helper.getAllFlashcardsCount(currentPack.getId()) - 1);

        } else {
            // If either field is empty, nothing is saved and a short toast is shown.
            Toast.makeText(this, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
        }
    }


}
