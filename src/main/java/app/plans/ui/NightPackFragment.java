/*
 * Inflates the night pack layout and stores its plan list and no-plan label in static fields,
 * letting other code reach them without a fragment reference; a later onCreateView replaces them.
 * When the fragment attaches, any queued message is toasted once.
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

public class NightPackFragment extends Fragment {
    public static ListView nightListView;
    public static TextView nightNoPlanTextView;
    String pendingToastMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.night_pack,container,false);
        nightListView = view.findViewById(R.id.night_listView);
        nightNoPlanTextView = view.findViewById(R.id.night_pack_no_plan_textView);

        return view;

    }

    @Override
    public void onAttach(Activity activity) {
        // The toast uses the activity argument as its context; clearing the message afterward
        // keeps a reattach from repeating it.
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
