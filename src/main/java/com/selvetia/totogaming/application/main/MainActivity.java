/*
 * Hosts every screen in one fragment container. onCreate fills AppSession with the stored session,
 * translations and asset-loaded general config. It then starts DataManager and shows the live
 * championships screen first. The menu buttons and the fragments it hosts call show to push a
 * screen onto the back stack, and navigate maps a navigation id to a screen. A balance observer
 * keeps the header text in step with DataManager's balance for as long as the activity lives.
 */
package com.selvetia.totogaming.application.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import android.widget.TextView;

import com.selvetia.totogaming.application.deposit.DepositFragment;
import com.selvetia.totogaming.application.deposit.DepositPartnerFragment;
import com.selvetia.totogaming.application.insufficentfunds.InsufficientFundsFragment;
import com.selvetia.totogaming.application.live.championship.LiveChampionshipsFragment;
import com.selvetia.totogaming.application.myprofile.ProfileFragment;
import com.selvetia.totogaming.model.rest.data.response.config.GeneralConfig;
import com.loboki.sport.R;

import java.io.IOException;
import java.io.InputStream;

import app.core.AppSession;
import app.core.DataManager;
import app.util.CollectionUtils;
import app.util.JsonConverter;
import app.util.SportIconMapper;

/**
 * The launcher: loads the session and the general config, then shows the screens in its
 * container, with a menu row to reach them.
 */
public final class MainActivity extends FragmentActivity {

    /**
     * @param clearTask    starts a new task in place of the current one
     * @param deepLinkData passed on as the deep_link_data extra
     */
    public static void start(Activity activity, boolean clearTask, String deepLinkData) {
        // The deep link string is always put as an extra, even when null, so the started activity
        // can read the same key either way.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("deep_link_data", deepLinkData);
        if (clearTask) {
            // NEW_TASK with CLEAR_TASK finishes every activity in the current task, so this one
            // becomes the only screen and back leaves the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Session, translations and config are all set before DataManager starts and before any
        // fragment is created, so the first screen finds them filled.
        AppSession.getInstance().loadSession(this);
        AppSession.getInstance().setTranslations(CollectionUtils.parseStringMap(SportIconMapper.getTranslationsJson()));
        AppSession.getInstance().setGeneralConfig(loadGeneralConfig());
        DataManager.getInstance().start(this);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the container's fragment itself; replacing
        // it again would throw away that restored screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new LiveChampionshipsFragment()).commit();
        }
        findViewById(R.id.open_profile).setOnClickListener(v -> navigate(R.id.profile));
        findViewById(R.id.open_deposit).setOnClickListener(v -> show(new DepositFragment()));
        findViewById(R.id.open_partner_deposit).setOnClickListener(v -> show(new DepositPartnerFragment()));
        findViewById(R.id.open_insufficient_funds).setOnClickListener(v -> InsufficientFundsFragment.open(this));
        // Tied to the activity's lifecycle, so updates arrive only while it is started and the
        // observer is dropped on destroy; the string takes the sport, casino and poker balances in
        // that order.
        DataManager.getInstance().getBalance().observe(this, balance -> ((TextView) findViewById(R.id.balance)).setText(getString(
                R.string.text_balance, balance.getSportBalance(), balance.getCasinoBalance(), balance.getPokerBalance())));
    }

    private GeneralConfig loadGeneralConfig() {
        // try-with-resources closes the asset stream whether or not parsing succeeds.
        try (InputStream stream = getAssets().open("general_config.json")) {
            return JsonConverter.fromJson(stream, GeneralConfig.class);
        } catch (IOException e) {
            // A missing or unreadable config asset is rethrown unchecked, so onCreate fails rather
            // than running without a config.
            throw new IllegalStateException("general_config.json", e);
        }
    }

    public void show(Fragment fragment) {
        // Added to the back stack, so pressing back brings back the screen that was replaced.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens the screen of a navigation id that a view model posts.
     */
    public void navigate(int id) {
        // Any id other than R.id.profile is ignored and nothing opens.
        if (id == R.id.profile) {
            show(new ProfileFragment());
        }
    }
}
