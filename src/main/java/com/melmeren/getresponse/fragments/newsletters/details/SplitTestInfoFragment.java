/*
 * Shows a split test's settings as text: the test type, whether the winner is sent automatically,
 * the sampling length and the winning criterion. It has no arguments and shows nothing until
 * refresh is called with a test, so its view fields must be bound before that call. Each helper
 * turns one field of the test into a string resource or a built string.
 */
package com.melmeren.getresponse.fragments.newsletters.details;

import android.widget.TextView;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.api.rest.models.SplitTest;
import com.melmeren.getresponse.api.rest.models.split_tests.ChooseWinning;
import com.melmeren.getresponse.api.rest.models.split_tests.WinningCriteria;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;
import com.melmeren.getresponse.fragments.base.details.RefreshableFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_splittest_info)
public class SplitTestInfoFragment extends BaseAAFragment implements RefreshableFragment<SplitTest>{

    @ViewById(R.id.type_of_test)
    TextView typeOfTest;

    @ViewById(R.id.test_type_of_send)
    TextView testTypeOfSend;

    @ViewById(R.id.test_length)
    TextView testLength;

    @ViewById(R.id.test_winner)
    TextView testWinner;

    @Override
    public void refresh(SplitTest splitTest) {
        typeOfTest.setText(getSplitTestTypeString(splitTest));
        testLength.setText(getSplitTestSamplingTime(splitTest));
        testWinner.setText(getSplitTestWinner(splitTest));
        testTypeOfSend.setText(getSplitTestSendTypeString(splitTest));
    }

    private int getSplitTestWinner(SplitTest splitTest){
        // Every criterion other than OPEN is shown as the highest click rate.
        return splitTest.getWinningCriteria().equals(WinningCriteria.OPEN) ? R.string.highest_open_rate : R.string.highest_click_rate;
    }

    private String getSplitTestSamplingTime(SplitTest splitTest){
        // Sampling time is in seconds and is cut to whole hours. For example, 93600 gives 26
        // hours, so hoursRes is 2 and days is 1. Under one hour gives an empty string, and zero
        // days leaves a leading space.
        int hours = splitTest.getSamplingTime()/60/60;
        int hoursRes = hours%24;
        int days = (hours-hoursRes)/24;
        StringBuilder builder = new StringBuilder();
        if(days > 0){
            builder.append(days);
            builder.append(" ");
            builder.append(getResources().getQuantityString(R.plurals.daysPlural, days));
        }
        if(hoursRes > 0){
            builder.append(" ");
            builder.append(hoursRes);
            builder.append(" ");
            builder.append(getResources().getQuantityString(R.plurals.hoursPlural, hoursRes));
        }
        return builder.toString();
    }

    private int getSplitTestSendTypeString(SplitTest splitTest){
        // Calling equals on the constant makes a null chooseWinning show "no" instead of throwing.
        return ChooseWinning.AUTOMATIC.equals(splitTest.getChooseWinning()) ?
                R.string.yes : R.string.no;
    }

    public int getSplitTestTypeString(SplitTest splitTest){
        switch (splitTest.getType()){
            case SUBJECT: return R.string.subject_line;
            // DAY and HOUR tests share the delivery-time label.
            case DAY:
            case HOUR: return R.string.delivery_time;
            case FROM_FIELD: return R.string.from_field;
            case CONTENT: return R.string.content;
            default: return R.string.other;
        }
    }
}
