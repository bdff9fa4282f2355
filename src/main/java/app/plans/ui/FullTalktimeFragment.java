/*
 * Inflates the full-talktime plans layout and publishes its plan list and no-plan label through
 * static fields, so other code can fill or hide them without holding the fragment. When the
 * fragment attaches, any queued message is shown once as a long toast, before the superclass
 * attach runs.
 */
package app.plans.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import www.easymobilerecharge.com.easymobilerecharge.R;

public class FullTalktimeFragment extends Fragment {
    /**
     * Static, so each onCreateView overwrites it with the widget from the newest inflation, and it
     * refers only to the most recently created view.
     */
    public static TextView fullTalktimeNoPlanTextView;
    public static ListView fullTalktimeListView;
    String pendingToastMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.full_talktime_fragement, container, false);
        fullTalktimeListView = view.findViewById(R.id.full_talktime_listView);
        fullTalktimeNoPlanTextView =view.findViewById(R.id.full_talktime_no_plan_textView);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // TextUtils.isEmpty treats null and "" alike, so no toast appears until a message is set;
        // resetting to "" keeps a later attach from showing it again.
        if(!TextUtils.isEmpty(pendingToastMessage)) {
            Toast.makeText(activity, pendingToastMessage, Toast.LENGTH_LONG).show();
            pendingToastMessage = "";
        }
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
    }


}
