/*
 * Inflates the SMS plans layout and publishes its plan list and no-plan label through static
 * fields, which each onCreateView overwrites; unlike its sibling fragments it keeps no pending
 * toast message.
 */
package app.plans.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import www.easymobilerecharge.com.easymobilerecharge.R;

public class SmsFragment extends Fragment {
     public static ListView smsListView;
    public static TextView smsNoPlanTextView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sms_fragment,container,false);
        // Both lookups run against the freshly inflated view, so the fields point at this
        // fragment's latest layout.
        smsListView =  view.findViewById(R.id.sms_listView);
        smsNoPlanTextView = view.findViewById(R.id.sms_no_plan_textView);

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
    }


}
