/*
 * Shows one flashcard as a quiz page: front text, a hidden side revealed by tapping, a remembered
 * checkbox, an edit dialog and an optional speak button. The two-argument constructor supplies the
 * context, the display setting, the card and the page position. onCreateView binds the views,
 * picks the arrows, fills both sides and attaches listeners. The host activity must be a
 * QuizActivity, because it is cast to one for the speaker state and for speaking. Checkbox changes
 * and edits change the same Flashcard object in place and save it through
 * MyDatabaseHelper.editFlashcard.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import flashcards.mgdev.com.flashcardsapp.db.MyDatabaseHelper;
import flashcards.mgdev.com.flashcardsapp.models.Flashcard;

import java.util.Random;

public class ViewPagerFragment extends Fragment {
    @BindView(R.id.fragment_tv1)
    TextView tv1;

    @BindView(R.id.hint)
    TextView tv2;

    @BindView(R.id.znak_zapyt)
    TextView znakZapyt;

    @BindView(R.id.speaker_iv)
    ImageView speakerBtn;

    @BindView(R.id.edit_iv)
    ImageView editBtn;

    @BindView(R.id.fragment_cb)
    CheckBox cb;

    /**
     * Shared by the checkbox listener and the edit dialog: both change this object and then save
     * it whole.
     */
    private Flashcard flashcard;
    private int setting;
    private int position;
    private Context context;
    private MyDatabaseHelper helper;

    @SuppressLint("ValidFragment")
    public ViewPagerFragment(Context context, int setting, Flashcard flashcard, int position) {
        this.context = context;
        this.setting = setting;
        this.flashcard = flashcard;
        this.position = position;
        helper = new MyDatabaseHelper(context);
    }

    public ViewPagerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_page,
                container, false);

        ButterKnife.bind(this, rootView);

        // The first page (position 0 or less) gets only a right arrow; every later page gets both
        // a left and a right arrow.
        if (position <= 0) {
            tv1.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_quiz_arrow_right, 0);
        } else {
            tv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_quiz_arrow_left, 0,
                    R.drawable.ic_quiz_arrow_right, 0);
        }


        // The checked state is set before the listener is attached below, so showing the stored
        // value does not trigger a database write.
        cb.setChecked(flashcard.isRemembered());
        setUpFlashcard();

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModifyFlashcardDialog();
            }
        });

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                flashcard.setIsRemembered(isChecked);
                helper.editFlashcard(flashcard);
            }
        });

        // Hides the speak button when the host QuizActivity reports speaking as inactive.
        if (!((QuizActivity) getActivity()).isSpeakerActive()) {
            speakerBtn.setVisibility(View.GONE);
        }

        return rootView;
    }

    @OnClick(R.id.hint_layout)
    public void onHintClick() {
        // Swaps between the question-mark placeholder and the hidden text, so exactly one of them
        // shows after each tap.
        if (znakZapyt.getVisibility() == View.VISIBLE) {
            znakZapyt.setVisibility(View.GONE);
            tv2.setVisibility(View.VISIBLE);
        } else {
            znakZapyt.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.GONE);
        }
    }
    
    @OnClick(R.id.speaker_iv)
    public void onSpeakerClicked() {
        // Speaks the hidden side, which setUpFlashcard fills with either the value or the
        // definition.
        if (tv2.getText() != null) {
            ((QuizActivity) getActivity()).speak(tv2.getText().toString());
        }
    }


    // setting: 0 shows the value first, 1 the definition first, 2 picks one at random
    private void setUpFlashcard() {
        // Any setting other than 0, 1 or 2 leaves both texts as they were.
        switch (setting) {
            case 0:
                prepareValueOrder();
                break;
            case 1:
                prepareDefOrder();
                break;
            case 2:
                // A fresh random choice is made on every call, so redrawing after an edit can swap
                // which side is on the front.
                Random rnd = new Random();
                int number = rnd.nextInt(2);
                if (number == 0) {
                    prepareValueOrder();
                } else {
                    prepareDefOrder();
                }
                break;
        }
    }

    private void prepareValueOrder() {
        tv1.setText(flashcard.getValue());
        tv2.setText(flashcard.getDefinition());
    }

    /**
     * Reversed order: the definition goes on the front and the value becomes the hidden side.
     */
    private void prepareDefOrder() {
        tv2.setText(flashcard.getValue());
        tv1.setText(flashcard.getDefinition());
    }

    private void showModifyFlashcardDialog() {
        // Inflated with no parent because the AlertDialog provides the container for this view.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_edit_flashcard_layout, null);
        final EditText valueEt = dialogView.findViewById(R.id.dialog_name_et);
        final EditText definitionEt = dialogView.findViewById(R.id.dialog_d_et);
        LinearLayout packInfoLayout = dialogView.findViewById(R.id.pack_info_layout);
        valueEt.setText(flashcard.getValue());
        definitionEt.setText(flashcard.getDefinition());

        TextView title = dialogView.findViewById(R.id.dialog_title_tv);
        title.setText(getResources().getString(R.string.edit_flashcard));
        // Hides the pack section of the shared dialog layout, since only the value and definition
        // are edited here.
        packInfoLayout.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView)
                .setPositiveButton(getResources().getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String newValText = valueEt.getText().toString();
                                String newDefText = definitionEt.getText().toString();

                                // If both texts are unchanged, nothing is redrawn and nothing is
                                // written to the database.
                                boolean isTheSame =
                                        flashcard.getValue().equals(newValText) &&
                                                flashcard.getDefinition().equals(newDefText);

                                if (!isTheSame) {
                                    flashcard.setValue(valueEt.getText().toString());
                                    flashcard.setDefinition(definitionEt.getText().toString());
                                    // The page is redrawn before saving; under setting 2 this may
                                    // also flip the sides.
                                    setUpFlashcard();
                                    helper.editFlashcard(flashcard);
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.exit),
                        new DialogInterface.OnClickListener() {
                            // Empty handler: the dialog closes on the button press without saving
                            // anything.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        builder.create().show();
    }

}
