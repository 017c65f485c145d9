/*
 * Lists the stored scan log entries in a vertical RecyclerView whose adapter is wrapped in
 * RecyclerViewMaterialAdapter. onCreate records the static handle, styles the action bar and calls
 * initView to load the log through ScanLog. Menu choices and Back finish this screen before
 * opening the next one. onDestroy clears the handle and removes notification 19.
 */
package co.selviza.android.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import co.selviza.android.Selviza;
import co.selviza.android.R;
import co.selviza.android.adapter.CardListScanAllAdapter;
import co.selviza.android.database.ScanLog;
import co.selviza.android.database.ScanLogDb;

import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScanLogActivity1 extends ActionBarActivity
{
    private Context context;
    List<ScanLogDb> scanListItem;
    ScanLog scan;
    RecyclerViewMaterialAdapter adapter;
    TextView info;
    /**
     * Static handle set in onCreate and cleared when it is destroyed.
     * ScanAllAppsActivity.clearActivityTop() uses it to finish this screen.
     */
    public static Activity scanLogActivity1;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_log_activity1);

        /*INTEGRATED GOOGLE ANALYTICS SNIPPET*/
        Selviza.tracker().setScreenName("ScanLogActivity");
        Selviza.tracker().send(new HitBuilders.ScreenViewBuilder().build());
        /*-----------------------------------------------------------------*/

        scanLogActivity1 = this;

        // Any exception during action bar setup, such as a missing bar, is swallowed, so the
        // screen still loads its list without the custom bar.
        try
        {
            ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            ab.setCustomView(R.layout.actionbar_layout);
            ab.setDisplayShowCustomEnabled(true);
        }
        catch (Exception ex)
        {
        }

        initView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Each handled item finishes this screen first, so it is not left behind the one it opens.
        // Every item, handled or not, is then passed on to super.
        switch (id)
        {
            case android.R.id.home:
                Intent homeIntent = new Intent(this, MainActivity.class);
                finish();
                startActivity(homeIntent);
                break;

            case R.id.about_us:
                Intent aboutus_intent = new Intent(this, AboutUsActivity.class);
                finish();
                startActivity(aboutus_intent);
                break;

            case R.id.faq:
                Intent faq_intent = new Intent(this, FaqActivity.class);
                finish();
                startActivity(faq_intent);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    public void initView()
    {
        recyclerView = (RecyclerView) findViewById(R.id.all_recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        Calendar.getInstance();
        info = (TextView) findViewById(R.id.wifi_notify);
        scanListItem = new ArrayList<ScanLogDb>();
        scanListItem.clear();
        scan = new ScanLog(getApplication());

        // The list built two lines earlier is replaced by whatever getAllFromDb returns, which may
        // be null.
        scanListItem = scan.getAllFromDb();

        if (scanListItem != null)
        {
            for (int k = 0; k < scanListItem.size(); k++)
            {
            }
        }
        // A null result shows the info text. A non-empty list hides it and installs the adapter.
        // An empty but non-null list changes neither, leaving the info view as the layout defines
        // it.
        if (scanListItem != null)
        {
            if (scanListItem.size() > 0)
            {
                // CardListScanAllAdapter supplies the cards, and the material wrapper adapts it to
                // the material view pager layout.
                adapter = new RecyclerViewMaterialAdapter(new CardListScanAllAdapter(ScanLogActivity1.this, scanListItem));
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                info.setVisibility(View.GONE);
            }
        }

        else
        {
            info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back always leads to MainActivity, whatever screen opened this one.
        Intent intent = new Intent(ScanLogActivity1.this, MainActivity.class);
        finish();
        startActivity(intent);

        super.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Only this instance clears the handle, so a newer ScanLogActivity1 keeps its own
        // reference.
        if (scanLogActivity1 == this)
        {
            scanLogActivity1 = null;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(19);
    }


}
