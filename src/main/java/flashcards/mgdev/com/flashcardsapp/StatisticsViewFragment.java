/*
 * Shows a pack's name and its flashcard counts after a quiz, and lets the user restart the quiz on
 * all cards or only on unchecked ones. The two-argument constructor supplies the context, the pack
 * and a database helper. onCreateView binds the views and sets the name, while the counts are read
 * from the database in setUpViews whenever the page becomes visible. Both restart buttons retarget
 * the host activity's own Intent to QuizActivity, set KEY_OPTION_2 to 0 or 1, start it and finish
 * the current activity.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import flashcards.mgdev.com.flashcardsapp.db.MyDatabaseHelper;
import flashcards.mgdev.com.flashcardsapp.models.Pack;

public class StatisticsViewFragment extends Fragment {

    @BindView(R.id.stat_pack_name)
    TextView packNameTv;

    @BindView(R.id.stat_fc_count1)
    TextView count1;

    @BindView(R.id.stat_fc_count2)
    TextView count2;

    Pack pack;
    Context context;
    private MyDatabaseHelper helper;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Counts are queried when the page is shown rather than when it is created, so they
        // include checks made on earlier pages.
        if (isVisibleToUser) {
            setUpViews();
        }
    }

    public StatisticsViewFragment() {
    }

    @SuppressLint("ValidFragment")
    public StatisticsViewFragment(Context context, Pack pack) {
        this.context = context;
        this.pack = pack;
        helper = new MyDatabaseHelper(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.stat_fragment_layout,
                container, false);
        ButterKnife.bind(this, rootView);

        packNameTv.setText(pack.getName());

        return rootView;
    }

    public void setUpViews() {
        int allCount = helper.getAllFlashcardsCount(pack.getId());
        int checkedCount = helper.getCheckedFlashcardsCount(pack.getId());

        count1.setText(String.valueOf(allCount));
        // The second count is the number of cards not checked: for example, 20 cards with 15
        // checked shows 5.
        count2.setText(String.valueOf(allCount - checkedCount));
    }

    @OnClick(R.id.buttonOnceAgainAll)
    public void onClickBtn1() {
        // Reuses the Intent that started the host activity, so its other extras carry over and
        // only the target class and KEY_OPTION_2 change.
        Intent intent = getActivity().getIntent();
        intent.setClass(getActivity(), QuizActivity.class);
        intent.putExtra(SettingsActivity.KEY_OPTION_2, 0);
        startActivity(intent);
        getActivity().finish();
    }

    @OnClick(R.id.buttonOnceAgainOnlyUnchecked)
    public void onClickBtn2() {
        // When no unchecked cards remain, a toast is shown and no new quiz is started.
        if (helper.getUncheckedFlashcardsCount(pack.getId()) > 0) {
            Intent intent = getActivity().getIntent();
            intent.setClass(getActivity(), QuizActivity.class);
            intent.putExtra(SettingsActivity.KEY_OPTION_2, 1);
            startActivity(intent);
            getActivity().finish();
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_flashcards_to_repeat), Toast.LENGTH_LONG).show();
        }
    }
}
