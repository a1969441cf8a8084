package net.valmeria.mterm.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.realm.Sort;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.enumerations.OfflineTurnoverState;
import net.valmeria.mterm.provider.OfflineTurnoversHelper;
import net.valmeria.mterm.realm.Models.Turnover;
import net.valmeria.mterm.realm.Models.TurnoverRepository;

/**
 * The offline turnovers of this dealer and user, newest first; a tap shows one to correct or
 * delete it. Opened online, the unsent ones are submitted and the list follows.
 */
public class OfflineTurnoverListActivity extends BaseMTermActivity implements OfflineTurnoverDetailFragment.OfflineTurnoverListener {

    private ListView listView;
    private final List<Turnover> turnovers = new ArrayList<>();
    private ArrayAdapter<Turnover> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_turnover_list);
        final ResourceManager rm = ResourceManager.getInstance(this);
        setTitle(rm.getString(R.string.TITLE_OFFLINE_TURNOVER_OVERVIEW));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        listView = (ListView) findViewById(R.id.lvOfflineTurnovers);
        adapter = new ArrayAdapter<Turnover>(this, android.R.layout.simple_list_item_2, android.R.id.text1, turnovers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Turnover turnover = getItem(position);
                TextView title = (TextView) view.findViewById(android.R.id.text1);
                title.setText(turnover.getCustomerNumberOrCardNumber() + "   " + turnover.getAmount() + " " + turnover.getCurrencyID());
                title.setTypeface(rm.getOpenSansRegular());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getStateText(rm, turnover));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDetail(position);
            }
        });

        loadTurnovers();

        OfflineTurnoversHelper sender = new OfflineTurnoversHelper(this);
        sender.setCallback(new OfflineTurnoversHelper.OfflineTurnoverCallback() {
            @Override
            public void finished() {
                loadTurnovers();
            }
        });
        if (sender.itemsInQueue() > 0 && ValmeriaHelper.isConnectedToInternet(this)) {
            sender.startQueue();
            loadTurnovers();
        }
    }

    private static String getStateText(ResourceManager rm, Turnover turnover) {
        switch (OfflineTurnoverState.OfflineTurnoverStateForInt(turnover.getState())) {
            case UNTOUCHED:
                return rm.getString(R.string.LABEL_OFFLINE_TYPE_UNTOUCHED);
            case SENT:
                return rm.getString(R.string.LABEL_OFFLINE_TYPE_SEND);
            case FAILED:
                return rm.getString(R.string.LABEL_OFFLINE_TYPE_ERROR);
            case FINISHED:
                return rm.getString(R.string.LABEL_OFFLINE_TYPE_FINISHED);
            default:
                return OfflineTurnoverState.OfflineTurnoverStateForInt(turnover.getState()).toString();
        }
    }

    private void loadTurnovers() {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(this).getDealer();
        turnovers.clear();
        if (dealer != null) {
            turnovers.addAll(new TurnoverRepository().findAllTurnovers("recordTimeUTC", Sort.DESCENDING,
                    dealer.getDealerNumber(), UserManager.getInstance(this).getUsername()));
        }
        adapter.notifyDataSetChanged();
    }

    private void showDetail(int position) {
        Bundle arguments = new Bundle();
        arguments.putString(OfflineTurnoverDetailFragment.TURNOVER_ID, turnovers.get(position).getId());
        arguments.putInt(OfflineTurnoverDetailFragment.TURNOVER_POSITION, position);
        OfflineTurnoverDetailFragment detail = new OfflineTurnoverDetailFragment();
        detail.setArguments(arguments);
        detail.setOfflineTurnoverSignal(this);
        findViewById(R.id.flOfflineTurnoverDetail).setVisibility(View.VISIBLE);
        fragmentTransactionQueue.process(detail, R.id.flOfflineTurnoverDetail, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    }

    /**
     * A turnover was saved or deleted in the detail.
     */
    @Override
    public void notifyAdapter() {
        loadTurnovers();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
