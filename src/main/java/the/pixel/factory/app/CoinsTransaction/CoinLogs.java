/*
 * Shows a two-tab log screen under a toolbar titled "Logs", with earned coins on one page and
 * transfers on the other. onCreate binds the views, makes the back icon close the activity and
 * links the tab strip to the pager. addPages then builds the pager adapter with both fragments and
 * attaches it.
 */
package the.pixel.factory.app.CoinsTransaction;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import the.pixel.factory.app.CoinsTransaction.Adapters.MyPagerAdapter;
import the.pixel.factory.app.R;

public class CoinLogs extends AppCompatActivity {
    ViewPager viewPager;
    ImageView backicon;
    TextView toolbartitle;
    TabLayout tabLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_logs);
        viewPager = findViewById(R.id.mViewpager_ID);
        backicon = findViewById(R.id.backicon);
        toolbartitle = findViewById(R.id.toolbar_title);
        toolbartitle.setText("Logs");
        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout = findViewById(R.id.mTab_ID);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Linked before the pager has an adapter; TabLayout watches the pager and creates its tabs
        // once addPages sets one.
        tabLayout.setupWithViewPager(viewPager);
        addPages();

    }

    private void addPages() {

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // Fragments are handed to the adapter before it is attached to the pager, so both pages
        // exist when the pager first lays out.
        myPagerAdapter.addFragment(new EarnedFragment());
        myPagerAdapter.addFragment(new TransferFragment());


        viewPager.setAdapter(myPagerAdapter);
        // Keeps pages up to three positions away from the current one alive, so with two pages
        // neither fragment is torn down when swiping.
        viewPager.setOffscreenPageLimit(3);

    }
}
